/*
 * Syncs entities of one integration type. SincronizadorStrategy selects an implementation by
 * comparing getTipoIntegracao.
 */
package br.com.miletix.winecommerce.domain;

import br.com.miletix.winecommerce.domain.exception.WinThorException;
import br.com.miletix.winecommerce.domain.fila.Fila;

import java.util.Objects;
import java.util.Optional;

public interface Sincronizador<T> {
	
	TipoIntegracao getTipoIntegracao();

	void sincronizar(final Optional<T> entidade, final Fila fila);
	
	/**
	 * Throws WinThorException only when the e-commerce code is null. The message uses the
	 * lowercase action and the type description, for example "Não é possivel alterar Preço".
	 */
	default void validarCodigoEcommerce(final Object codigoEcommerce, final Object codigoErp, final Acao acao, final TipoIntegracao tipo) {
		if (Objects.isNull(codigoEcommerce)) {
			throw new WinThorException("Não é possivel " + acao.name().toLowerCase() + " "
					+ tipo.toString() + ". Código e-commerce está nulo. Verifique se o produto " + codigoErp + " está integrado");
		}
	}
}
