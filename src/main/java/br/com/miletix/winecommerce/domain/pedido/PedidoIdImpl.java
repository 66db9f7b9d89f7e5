/*
 * Implements the order key as ERP order number, Filial and sequence number, and also carries a
 * Produto that takes no part in equality, hashing or toString. The PedidoId number accessors are
 * aliases for the ERP number, so both views read and write one field.
 */
package br.com.miletix.winecommerce.domain.pedido;

import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.produto.Produto;

import java.io.Serializable;

public class PedidoIdImpl implements Serializable, PedidoId {

    private static final long serialVersionUID = 1L;
 
    private Long numeroPedidoErp;
    private Filial filial;

    private Long numeroSequencia;

    /**
     * Like filial, it is a non-transient field of a Serializable class, so serializing a key fails
     * unless its Produto and Filial can themselves be serialized.
     */
    private Produto produto;

    public PedidoIdImpl() {

    }

    /**
     * Leaves numeroSequencia and produto null; in equals, a null sequence matches only another
     * null sequence.
     */
    public PedidoIdImpl(Long numeroPedidoErp, Filial filial) {
        this.numeroPedidoErp = numeroPedidoErp;
        this.filial = filial;
    }

    public Long getNumeroPedidoErp() {
        return numeroPedidoErp;
    }

    public void setNumeroPedidoErp(Long numeroPedidoErp) {
        this.numeroPedidoErp = numeroPedidoErp;
    }

    @Override
    public Filial getFilial() {
        return filial;
    }

    @Override
    public void setFilial(Filial filial) {
        this.filial = filial;
    }

    @Override
    public Long getNumeroSequencia() {
        return numeroSequencia;
    }

    @Override
    public void setNumeroSequencia(Long numeroSequencia) {
        this.numeroSequencia = numeroSequencia;
    }

    /**
     * Returns the same field as getNumeroPedidoErp, and setNumeroPedido writes that same field.
     */
    @Override
    public Long getNumeroPedido() {
        return this.getNumeroPedidoErp();
    }

    @Override
    public void setNumeroPedido(Long numeroPedido) {
        this.setNumeroPedidoErp(numeroPedido);
    }

    public Produto getProduto() {
        return produto;
    }

    public void setProduto(Produto produto) {
        this.produto = produto;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((filial == null) ? 0 : filial.hashCode());
        result = prime * result + ((numeroPedidoErp == null) ? 0 : numeroPedidoErp.hashCode());
        result = prime * result + ((numeroSequencia == null) ? 0 : numeroSequencia.hashCode());
        return result;
    }

    /**
     * Equal only when filial, ERP number and sequence all match, with null matching null. Example:
     * new PedidoIdImpl(100L, f) differs from a key for order 100 and filial f that has sequence 1.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof PedidoIdImpl)) {
            return false;
        }
        PedidoIdImpl other = (PedidoIdImpl) obj;
        if (filial == null) {
            if (other.filial != null) {
                return false;
            }
        } else if (!filial.equals(other.filial)) {
            return false;
        }
        if (numeroPedidoErp == null) {
            if (other.numeroPedidoErp != null) {
                return false;
            }
        } else if (!numeroPedidoErp.equals(other.numeroPedidoErp)) {
            return false;
        }
        if (numeroSequencia == null) {
            if (other.numeroSequencia != null) {
                return false;
            }
        } else if (!numeroSequencia.equals(other.numeroSequencia)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return String.format("PedidoIdImpl [numeroPedidoErp=%s, filial=%s, numeroSequencia=%s]", numeroPedidoErp,
                filial, numeroSequencia);
    }

}
