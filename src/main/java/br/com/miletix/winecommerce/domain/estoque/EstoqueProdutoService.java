/*
 * Sets stock for a product-branch record, with one method for the product and one for its
 * variants.
 */
package br.com.miletix.winecommerce.domain.estoque;

import br.com.miletix.winecommerce.domain.produto.FilialProduto;

public interface EstoqueProdutoService {
    void definirEstoqueProduto(FilialProduto filialProduto);
    void definirEstoquesVariantes(FilialProduto filialProduto);
}
