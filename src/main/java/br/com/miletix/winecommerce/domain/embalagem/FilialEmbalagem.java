/*
 * Per-filial record of a packaging item that holds its price, stock, e-commerce code and last
 * update, and reaches the packaging and its filial through a FilialEmbalagemMapping. Most
 * FilialMercadoria accessors go through the mapping, so mapping must be set before calling
 * getFilialEcommerce, getVariantes, getMercadoria or possuiGrade. getVariantesPrincipal picks the
 * principal variant in ascending id order, or builds one from this record when the packaging has
 * no variants. Equality and hashing rest on id alone.
 */
package br.com.miletix.winecommerce.domain.embalagem;

import br.com.miletix.winecommerce.domain.estoque.Estoque;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;
import br.com.miletix.winecommerce.domain.mercadoria.AbstractMercadoria;
import br.com.miletix.winecommerce.domain.mercadoria.AbstractMercadoriaEcommerce;
import br.com.miletix.winecommerce.domain.preco.Preco;
import br.com.miletix.winecommerce.domain.produto.FilialMercadoria;
import br.com.miletix.winecommerce.domain.produto.Variante;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.Set;

public class FilialEmbalagem implements Serializable, FilialMercadoria {

    private static final long serialVersionUID = 1L;

    private Preco preco;

    private Estoque estoque;

    private FilialEmbalagemMapping mapping;
    
    private LocalDateTime ultimaAtualizacao;
    
    /**
     * Orders variants by id; the intersection cast makes the lambda Serializable, so this record
     * can still be serialized with the field set.
     */
    private Comparator<Variante> comparator = (Comparator<Variante> & Serializable) (v1, v2) -> v1.getId().compareTo(v2.getId());

    private Integer id;
    
    /**
     * These three are plain values with no link to mapping in this class; getCodigoProduto and the
     * synthetic variant read from mapping instead.
     */
    private Integer embalagemId;
    
    private String codFilial;
    
    private Long codAuxiliar;
    
    private Integer codigoEcommerce;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public FilialEmbalagemMapping getMapping() {
        return mapping;
    }

    public void setMapping(final FilialEmbalagemMapping mapping) {
        this.mapping = mapping;
    }
    
    @Override
    public Integer getCodigoEcommerce() {
        return codigoEcommerce;
    }
    
    public void setCodigoEcommerce(final Integer codigoEcommerce) {
        this.codigoEcommerce = codigoEcommerce;
    }

    @Override
    public Preco getPreco() {
        return preco;
    }

    public void setPreco(final Preco preco) {
        this.preco = preco;
    }

    @Override
    public Estoque getEstoque() {
        return estoque;
    }

    public void setEstoque(final Estoque estoque) {
        this.estoque = estoque;
    }

    @Override
    public FilialEcommerce getFilialEcommerce() {
        return mapping.getFilial().getFilialEcommerce();
    }

    @Override
    public Set<Variante> getVariantes() {
        return mapping.getEmbalagemEcommerce().getVariantes();
    }

    public LocalDateTime getUltimaAtualizacao() {
        return ultimaAtualizacao;
    }
    
    public void setUltimaAtualizacao(LocalDateTime ultimaAtualizacao) {
        this.ultimaAtualizacao = ultimaAtualizacao;
    }
    
    @Override
    public AbstractMercadoriaEcommerce getMercadoriaEcommerce() {
        return mapping.getEmbalagemEcommerce();
    }

    @Override
    public AbstractMercadoria getMercadoria() {
        return mapping.getEmbalagem();
    }

    @Override
    public boolean possuiGrade() {
        return mapping.getEmbalagemEcommerce().isPossuiVariantes();
    }

    @Override
    public Variante getVariantesPrincipal() {
        // With no variants, a synthetic principal variant is returned instead of failing.
        if (getVariantes().isEmpty()) {
            return getVariantePrincipal();
        }

        // Among the variants sorted by ascending id, returns the first one flagged principal;
        // get() throws NoSuchElementException when none is flagged.
        return getVariantes().stream().sorted(comparator).filter(variante -> variante.isPrincipal()).findFirst().get();
    }

    private Variante getVariantePrincipal() {
        // Built fresh on each call from this record's price and stock plus the packaging's
        // auxiliary code and EAN, and marked principal and visible; it has no id and is not added
        // to any set.
        Variante variante = new Variante();
        variante.setCodigoErp(getMapping().getEmbalagem().getCodigoAuxiliar());
        variante.setCodigoEan(getMercadoria().getCodigoEan());
        variante.setMercadoria(getMercadoria());
        variante.setEstoque(getEstoque());
        variante.setPreco(getPreco());
        variante.setPrincipal(Boolean.TRUE);
        variante.setVisivel(Boolean.TRUE);

        return variante;
    }

    public long getCodigoProduto() {
        // Follows mapping to the packaging's product and returns that product's code.
        return mapping.getEmbalagem().getProduto().getCodigo();
    }

    public Comparator<Variante> getComparator() {
        return comparator;
    }

    public void setComparator(final Comparator<Variante> comparator) {
        // Replacing the comparator changes which principal variant is chosen when several are
        // flagged, and a comparator that is not serializable makes serializing this record fail.
        this.comparator = comparator;
    }

    public Integer getEmbalagemId() {
        return embalagemId;
    }
    
    public void setEmbalagemId(Integer embalagemId) {
        this.embalagemId = embalagemId;
    }

    public String getCodFilial() {
        return codFilial;
    }

    public void setCodFilial(String codFilial) {
        this.codFilial = codFilial;
    }

    public Long getCodAuxiliar() {
        return codAuxiliar;
    }

    public void setCodAuxiliar(Long codAuxiliar) {
        this.codAuxiliar = codAuxiliar;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only id is hashed, matching equals; a null id yields 31*1+0 = 31, and every record with
        // a null id compares equal to the others.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact same class, so a subclass instance never compares equal.
        if (getClass() != obj.getClass()) {
            return false;
        }
        FilialEmbalagem other = (FilialEmbalagem) obj;
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!id.equals(other.id)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // embalagemId, codFilial and codAuxiliar are left out, while mapping is printed in full.
        return String.format("FilialEmbalagem [id=%s, preco=%s, estoque=%s, codigoEcommerce=%s, mapping=%s, ultimaAtualizacao=%s]", id, preco, estoque,
                codigoEcommerce, mapping, ultimaAtualizacao);
    }

}
