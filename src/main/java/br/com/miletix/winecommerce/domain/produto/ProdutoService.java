/*
 * Adds no members; it names the SincronizaMercadoria contract for products.
 */
package br.com.miletix.winecommerce.domain.produto;

import br.com.miletix.winecommerce.domain.mercadoria.SincronizaMercadoria;

public interface ProdutoService extends SincronizaMercadoria {

}
