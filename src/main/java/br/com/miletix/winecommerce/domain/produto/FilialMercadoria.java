/*
 * Read-only contract for a product's data at one branch: price, stock, e-commerce branch and code,
 * variants, the two merchandise views, and whether it has a grid.
 */
package br.com.miletix.winecommerce.domain.produto;

import br.com.miletix.winecommerce.domain.estoque.Estoque;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;
import br.com.miletix.winecommerce.domain.mercadoria.AbstractMercadoria;
import br.com.miletix.winecommerce.domain.mercadoria.AbstractMercadoriaEcommerce;
import br.com.miletix.winecommerce.domain.preco.Preco;

import java.util.Set;

public interface FilialMercadoria {

    public Preco getPreco();

    public Estoque getEstoque();

    public FilialEcommerce getFilialEcommerce();

    public Integer getCodigoEcommerce();

    public Set<Variante> getVariantes();

    /**
     * FilialProduto returns the variant flagged principal, or builds one when the variant set is
     * empty.
     */
    public Variante getVariantesPrincipal();

    public AbstractMercadoriaEcommerce getMercadoriaEcommerce();

    public AbstractMercadoria getMercadoria();

    public boolean possuiGrade();
}
