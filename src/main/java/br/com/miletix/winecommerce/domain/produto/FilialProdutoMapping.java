/*
 * Pairs a Filial with a ProdutoEcommerce. FilialProduto reaches its branch, its e-commerce branch
 * and the product's variants through this pair. ProdutoEcommerce gathers the mappings of its
 * branch records into a set, where pairs with equal branch and product collapse into one entry.
 */
package br.com.miletix.winecommerce.domain.produto;

import br.com.miletix.winecommerce.domain.filial.Filial;

import java.io.Serializable;

public class FilialProdutoMapping implements Serializable {

    private static final long serialVersionUID = 1L;

    private Filial filial;
    private ProdutoEcommerce produtoEcommerce;

    public Filial getFilial() {
        return filial;
    }

    public void setFilial(Filial filial) {
        this.filial = filial;
    }

    public ProdutoEcommerce getProdutoEcommerce() {
        return produtoEcommerce;
    }

    public void setProdutoEcommerce(ProdutoEcommerce produtoEcommerce) {
        this.produtoEcommerce = produtoEcommerce;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Equality and hash both depend on the branch and the product together, and treat nulls in
        // the same field as equal.
        result = prime * result + ((filial == null) ? 0 : filial.hashCode());
        result = prime * result + ((produtoEcommerce == null) ? 0 : produtoEcommerce.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        FilialProdutoMapping other = (FilialProdutoMapping) obj;
        if (filial == null) {
            if (other.filial != null)
                return false;
        } else if (!filial.equals(other.filial))
            return false;
        if (produtoEcommerce == null) {
            if (other.produtoEcommerce != null)
                return false;
        } else if (!produtoEcommerce.equals(other.produtoEcommerce))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return String.format("FilialProdutoMapping [filial=%s, produtoEcommerce=%s]", filial, produtoEcommerce);
    }
}
