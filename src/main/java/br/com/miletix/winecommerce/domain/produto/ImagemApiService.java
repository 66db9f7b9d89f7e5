/*
 * Contract for saving an image URL at an order position for a product code in one e-commerce
 * branch.
 */
package br.com.miletix.winecommerce.domain.produto;

import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;

public interface ImagemApiService {

    public void salvar(int codigoProduto, int ordem, String url, FilialEcommerce filialEcommerce);
}
