/*
 * Makes the packaging service a SincronizaMercadoria without adding any operations of its own.
 */
package br.com.miletix.winecommerce.domain.embalagem;

import br.com.miletix.winecommerce.domain.mercadoria.SincronizaMercadoria;

public interface EmbalagemService extends SincronizaMercadoria {
}
