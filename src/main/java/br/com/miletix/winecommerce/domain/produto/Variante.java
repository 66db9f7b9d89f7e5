/*
 * One sellable variant of a product, carrying its own price, stock, ERP and EAN codes, up to two
 * definition items and visibility. FilialProduto picks the variant flagged principal, or builds
 * one when a product has none. Both code getters fill in a missing value on first read and keep
 * it: the ERP code becomes 0, and the EAN is taken from the merchandise. Identity rests on the ERP
 * code and id.
 */
package br.com.miletix.winecommerce.domain.produto;

import br.com.miletix.winecommerce.domain.definicao.DefinicaoItem;
import br.com.miletix.winecommerce.domain.estoque.Estoque;
import br.com.miletix.winecommerce.domain.mercadoria.AbstractMercadoria;
import br.com.miletix.winecommerce.domain.preco.Preco;

import java.math.BigInteger;
import java.util.Objects;

public final class Variante {

    private Integer id;
    private Preco preco;
    private Estoque estoque;
    private Long codigoErp;
    private Long codigoEan;
    private DefinicaoItem definicaoItem1;
    private DefinicaoItem definicaoItem2;
    private double percentualEstoque;

    private AbstractMercadoria mercadoria;
    private boolean visivel;
    /**
     * Starts false, so a variant counts as principal only when set explicitly.
     */
    private boolean principal = false;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public DefinicaoItem getDefinicaoItem1() {
        return definicaoItem1;
    }

    public void setDefinicaoItem1(DefinicaoItem definicaoItem1) {
        this.definicaoItem1 = definicaoItem1;
    }

    public DefinicaoItem getDefinicaoItem2() {
        return definicaoItem2;
    }

    public void setDefinicaoItem2(DefinicaoItem definicaoItem2) {
        this.definicaoItem2 = definicaoItem2;
    }

    public Preco getPreco() {
        return preco;
    }

    public void setPreco(Preco preco) {
        this.preco = preco;
    }

    public Estoque getEstoque() {
        return estoque;
    }

    public void setEstoque(Estoque estoque) {
        this.estoque = estoque;
    }

    public Long getCodigoErp() {
        if (Objects.isNull(codigoErp)) {
            // A missing ERP code becomes 0 and is stored. Before this getter runs, a variant with
            // a null code is not equal to one with code 0; afterwards it is.
            codigoErp = BigInteger.ZERO.longValue();
        }
        return codigoErp;
    }

    public void setCodigoErp(Long codigoErp) {
        this.codigoErp = codigoErp;
    }

    public AbstractMercadoria getMercadoria() {
        return mercadoria;
    }

    public void setMercadoria(AbstractMercadoria mercadoria) {
        this.mercadoria = mercadoria;
    }

    public boolean isVisivel() {
        return visivel;
    }

    public void setVisivel(boolean visivel) {
        this.visivel = visivel;
    }

    public double getPercentualEstoque() {
        return percentualEstoque;
    }

    public void setPercentualEstoque(double percentualEstoque) {
        this.percentualEstoque = percentualEstoque;
    }

    public boolean isPrincipal() {
        return principal;
    }

    public void setPrincipal(boolean principal) {
        this.principal = principal;
    }

    public Long getCodigoEan() {
        if (Objects.isNull(codigoEan)) {
            // Falls back to the merchandise EAN and caches it, so mercadoria must be set whenever
            // codigoEan is null.
            codigoEan = getMercadoria().getCodigoEan();
        }
        return codigoEan;
    }

    public void setCodigoEan(Long codigoEan) {
        this.codigoEan = codigoEan;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Reads the fields directly, so the lazy defaults of the getters do not apply here. A null
        // code hashes to 0, the same as Long 0.
        result = prime * result + ((codigoErp == null) ? 0 : codigoErp.hashCode());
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
        // Compares ERP code first, then id; two nulls in the same field count as equal.
        Variante other = (Variante) obj;
        if (codigoErp == null) {
            if (other.codigoErp != null)
                return false;
        } else if (!codigoErp.equals(other.codigoErp))
            return false;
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
            "Variante [id=%s, preco=%s, estoque=%s, codigoErp=%s, codigoEan=%s, definicaoItem1=%s, definicaoItem2=%s, percentualEstoque=%s, mercadoria=%s, visivel=%s, principal=%s]",
            id, preco, estoque, codigoErp, codigoEan, definicaoItem1, definicaoItem2, percentualEstoque, mercadoria, visivel,
            principal);
    }
}
