/*
 * Sets a branch product's base price and its variant prices, through two separate calls.
 */
package br.com.miletix.winecommerce.domain.preco;

import br.com.miletix.winecommerce.domain.produto.FilialProduto;

public interface PrecoProdutoService {
	
	void definirPrecoProduto(FilialProduto filialProduto);
	
	void definirPrecosVariantes(FilialProduto filialProduto);

}
