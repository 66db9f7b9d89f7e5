/*
 * Sends notifications, either from a Notificacao or from an integration pendency, and validates
 * e-mails.
 */
package br.com.miletix.winecommerce.domain.notificacao;

import br.com.miletix.winecommerce.domain.email.Email;
import br.com.miletix.winecommerce.domain.pendencia.PendenciaIntegracao;

public interface NotificacaoService {

	void notificar(final Notificacao notificacao);

	void validarEmail(final Email email);

	void notificar(final PendenciaIntegracao pendencia);
}
