/*
 * Entry point for merchandise sync, and it adds nothing to SincronizaCadastro.
 */
package br.com.miletix.winecommerce.domain.mercadoria;

import br.com.miletix.winecommerce.domain.SincronizaCadastro;

public interface MercadoriaService extends SincronizaCadastro {

}
