/*
 * Holds one product's record at one branch. It stores its own id, price, stock, e-commerce code
 * and last-update time, and gets everything else through its FilialProdutoMapping, which pairs a
 * Filial with a ProdutoEcommerce. The mapping must be set before calling the e-commerce branch,
 * variant, grid, merchandise or code getters, because each of them dereferences it.
 * getVariantesPrincipal either picks the product's principal variant or builds one from this
 * branch's price and stock. Identity rests on id alone.
 */
package br.com.miletix.winecommerce.domain.produto;

import br.com.miletix.winecommerce.domain.estoque.Estoque;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;
import br.com.miletix.winecommerce.domain.mercadoria.AbstractMercadoria;
import br.com.miletix.winecommerce.domain.mercadoria.AbstractMercadoriaEcommerce;
import br.com.miletix.winecommerce.domain.preco.Preco;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FilialProduto implements Serializable, FilialMercadoria {

    private static final Logger LOG = LoggerFactory.getLogger(FilialProduto.class);

    private static final long serialVersionUID = 1L;

    private Integer id;
    private Preco preco;
    private Estoque estoque;
    private Integer codigoEcommerce;

    private LocalDateTime ultimaAtualizacao;

    /**
     * Source for the branch and the e-commerce product; a null mapping makes every delegating
     * getter throw NullPointerException.
     */
    private FilialProdutoMapping mapping;

    /**
     * Orders variants by ascending id, so every variant being sorted needs a non-null id.
     */
    private final Comparator<Variante> comparator = (v1, v2) -> v1.getId().compareTo(v2.getId());

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public FilialProdutoMapping getMapping() {
        return mapping;
    }

    public void setMapping(FilialProdutoMapping mapping) {
        this.mapping = mapping;
    }

    @Override
    public Integer getCodigoEcommerce() {
        return codigoEcommerce;
    }

    public void setCodigoEcommerce(Integer codigoEcommerce) {
        this.codigoEcommerce = codigoEcommerce;
    }

    @Override
    public Preco getPreco() {
        return preco;
    }

    public void setPreco(Preco preco) {
        this.preco = preco;
    }

    @Override
    public Estoque getEstoque() {
        return estoque;
    }

    public void setEstoque(Estoque estoque) {
        this.estoque = estoque;
    }

    @Override
    public FilialEcommerce getFilialEcommerce() {
        LOG.debug("Filial winthor {}", mapping.getFilial());
        LOG.debug("Filial winthor e-commerce {}", mapping.getFilial().getFilialEcommerce());
        // Resolves the branch through mapping, then Filial, then its FilialEcommerce; the two
        // debug lines walk the same chain first.
        return mapping.getFilial().getFilialEcommerce();
    }

    @Override
    public boolean possuiGrade() {
        // The grid answer comes from the product's own flag, not from whether the variant set has
        // elements.
        return mapping.getProdutoEcommerce().isPossuiVariantes();
    }

    @Override
    public Set<Variante> getVariantes() {
        return mapping.getProdutoEcommerce().getVariantes();
    }

    @Override
    public AbstractMercadoriaEcommerce getMercadoriaEcommerce() {
        return mapping.getProdutoEcommerce();
    }

    public LocalDateTime getUltimaAtualizacao() {
        return ultimaAtualizacao;
    }

    public void setUltimaAtualizacao(LocalDateTime ultimaAtualizacao) {
        this.ultimaAtualizacao = ultimaAtualizacao;
    }

    @Override
    public AbstractMercadoria getMercadoria() {
        return mapping.getProdutoEcommerce().getMercadoria();
    }

    @Override
    public Variante getVariantesPrincipal() {

        // With no variants, a principal variant is built on the fly from this record's data, so
        // none is stored and each call returns a new instance.
        if (getVariantes().isEmpty()) {
            return getVariantePrincipal();
        }
        // Sorting before filtering makes the lowest-id principal win: if variants 7 and 3 are both
        // principal, 3 is returned. If no variant is principal, Optional.get throws
        // NoSuchElementException.
        return getVariantes().stream().sorted(comparator).filter(variante -> variante.isPrincipal()).findFirst().get();
    }

    public String getCodigoFilial() {
        return mapping.getFilial().getCodigo();
    }

    public long getCodigoProduto() {
        // The merchandise code passes through intValue() before widening to long, so the result
        // always lies in int range.
        return mapping.getProdutoEcommerce()
            .getMercadoria()
            .getCodigo()
            .intValue();
    }

    /**
     * The built variant takes its ERP code from the product code, its EAN and merchandise from the
     * product's merchandise, and price and stock from this branch. It is marked principal and
     * visible, and its id is left null.
     */
    private Variante getVariantePrincipal() {
        var variante = new Variante();
        variante.setCodigoErp(getCodigoProduto());
        variante.setCodigoEan(getMercadoria().getCodigoEan());
        variante.setMercadoria(getMercadoria());
        variante.setEstoque(getEstoque());
        variante.setPreco(getPreco());
        variante.setPrincipal(true);
        variante.setVisivel(true);
        return variante;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hash and equality use only id, so two records that both have a null id count as equal.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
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
        FilialProduto other = (FilialProduto) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return String.format(
            "FilialProduto [id=%s, preco=%s, estoque=%s, codigoEcommerce=%s, ultimaAtualizacao=%s]",
            id, preco, estoque, codigoEcommerce, ultimaAtualizacao);
    }
}
