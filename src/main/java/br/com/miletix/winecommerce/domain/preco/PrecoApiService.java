/*
 * Single operation that synchronizes a product's price, taking the product as its only input.
 */
package br.com.miletix.winecommerce.domain.preco;

import br.com.miletix.winecommerce.domain.produto.Produto;

public interface PrecoApiService {
	public void sincronizar(Produto produto);
}
