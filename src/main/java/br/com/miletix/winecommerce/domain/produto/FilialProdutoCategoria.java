/*
 * ProdutoEcommerce filters its set of these triples by the branch's e-commerce id. It uses them to
 * build that branch's category list and its category e-commerce codes.
 */
package br.com.miletix.winecommerce.domain.produto;

import br.com.miletix.winecommerce.domain.categoria.Categoria;
import br.com.miletix.winecommerce.domain.filial.Filial;

import java.io.Serializable;

/**
 * Essa classe cria um mapeamento com as categorias de produto em lojas montadas a partir de um relacionamento muitos para muitos entre produto ecommerce
 * e filial.
 */
public class FilialProdutoCategoria implements Serializable {

    private static final long serialVersionUID = 1L;

    private Filial filial;
    private ProdutoEcommerce produtoEcommerce;
    private Categoria categoria;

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

    public Categoria getCategoria() {
        return categoria;
    }

    public void setCategoria(Categoria categoria) {
        this.categoria = categoria;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash mixes all three fields in the same order equals compares them, so a Set keeps
        // at most one instance of each branch, product and category triple.
        result = prime * result + ((categoria == null) ? 0 : categoria.hashCode());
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
        // Fields are compared one by one, and two nulls in the same field count as equal. Any
        // mismatch ends the check with false.
        FilialProdutoCategoria other = (FilialProdutoCategoria) obj;
        if (categoria == null) {
            if (other.categoria != null)
                return false;
        } else if (!categoria.equals(other.categoria))
            return false;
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
        return String.format("FilialProdutoCategoria [filial=%s, produtoEcommerce=%s, categoria=%s]", filial, produtoEcommerce,
            categoria);
    }

}
