/*
 * Holds one order, adding to AbstractPedido a composite key, totals, dates, invoice and
 * transaction numbers, a link to its PedidoTemporario, a cancellation reason and two item lists.
 * The key is created lazily by getId, and both setId variants and getNumeroPedidoErp go through
 * it, so every id access touches that one shared key object. Equality and hashing start from the
 * superclass result and then add only the invoice number, sale transaction number, posicao and
 * total.
 */
package br.com.miletix.winecommerce.domain.pedido;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;

public class Pedido extends AbstractPedido {

    private static final long serialVersionUID = 1L;
    /**
     * Starts null; getId fills it on first access, but toString reads the field directly, so it
     * prints null until some id accessor or setter has run.
     */
    private PedidoIdImpl id;
    private Long numeroPedidoEcommerce;
    private BigDecimal valorTotal;
    private LocalDateTime dataEntrega;
    private Posicao posicao;
    private Long numeroTransacaoVenda;
    private Long numeroNota;
    private LocalDateTime dataFaturamento;
    private PedidoTemporario pedidoTemporario;
    private MotivoCancelamento motivoCancelamento;

    private Integer codigoFuncionario;
    
    private List<ItemPedido> itemPedido;
    
    private List<ItemPedido> itensAlterados;

    /**
     * Never returns null: when no key is set, an empty PedidoIdImpl is created and kept, so later
     * calls and setId(PedidoId) change that same instance.
     */
    @Override
    public PedidoIdImpl getId() {
        if (Objects.isNull(this.id)) {
            this.id = new PedidoIdImpl();
        } 
        return id;
    }

    public void setId(PedidoIdImpl id) {
        this.id = id;
    }
    
    /**
     * Copies filial and order number into the current key instead of replacing it, creating the
     * key first if needed; the source's sequence number is not copied. Example: a key with
     * sequence 3 that receives an id for order 100 becomes order 100 with sequence 3.
     */
    @Override
    protected void setId(PedidoId id) {
        getId().setFilial(id.getFilial());
        getId().setNumeroPedidoErp(id.getNumeroPedido());
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }

    public LocalDateTime getDataEntrega() {
        return dataEntrega;
    }

    public void setDataEntrega(LocalDateTime dataEntrega) {
        this.dataEntrega = dataEntrega;
    }

    public Posicao getPosicao() {
        return posicao;
    }

    public void setPosicao(Posicao posicao) {
        this.posicao = posicao;
    }

    public Long getNumeroTransacaoVenda() {
        return numeroTransacaoVenda;
    }

    public void setNumeroTransacaoVenda(Long numeroTransacaoVenda) {
        this.numeroTransacaoVenda = numeroTransacaoVenda;
    }

    public Long getNumeroNota() {
        return numeroNota;
    }

    public void setNumeroNota(Long numeroNota) {
        this.numeroNota = numeroNota;
    }

    public LocalDateTime getDataFaturamento() {
        return dataFaturamento;
    }

    public void setDataFaturamento(LocalDateTime dataFaturamento) {
        this.dataFaturamento = dataFaturamento;
    }

    public PedidoTemporario getPedidoTemporario() {
        return pedidoTemporario;
    }

    public void setPedidoTemporario(PedidoTemporario pedidoTemporario) {
        this.pedidoTemporario = pedidoTemporario;
    }

    @Override
    public Long getNumeroPedidoEcommerce() {
        return numeroPedidoEcommerce;
    }

    @Override
    public void setNumeroPedidoEcommerce(Long numeroPedidoEcommerce) {
        this.numeroPedidoEcommerce = numeroPedidoEcommerce;
    }

    /**
     * Reads through getId, so on a fresh order it creates an empty key and returns null rather
     * than throwing.
     */
    @Override
    public Long getNumeroPedidoErp() {
        return getId().getNumeroPedidoErp();
    }

    public MotivoCancelamento getMotivoCancelamento() {
        return motivoCancelamento;
    }

    public void setMotivoCancelamento(MotivoCancelamento motivoCancelamento) {
        this.motivoCancelamento = motivoCancelamento;
    }

    public Integer getCodigoFuncionario() {
        return codigoFuncionario;
    } 

    public void setCodigoFuncionario(Integer codigoFuncionario) {
        this.codigoFuncionario = codigoFuncionario;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller alter this order;
     * it stays null unless setItemPedido is called.
     */
    public List<ItemPedido> getItemPedido() {
        return itemPedido;
    }

    public void setItemPedido(List<ItemPedido> itemPedido) {
        this.itemPedido = itemPedido;
    }

    /**
     * Same as getItemPedido: the stored list, not a copy, and null unless set.
     */
    public List<ItemPedido> getItensAlterados() {
        return itensAlterados;
    }

    public void setItensAlterados(List<ItemPedido> itensAlterados) {
        this.itensAlterados = itensAlterados;
    }
    /**
     * Starts from the superclass hash and mixes in the same four fields that equals compares,
     * using 0 for null. BigDecimal hashing depends on scale, so totals of 10.0 and 10.00 hash
     * differently, which matches equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((numeroNota == null) ? 0 : numeroNota.hashCode());
        result = prime * result + ((numeroTransacaoVenda == null) ? 0 : numeroTransacaoVenda.hashCode());
        result = prime * result + ((posicao == null) ? 0 : posicao.hashCode());
        result = prime * result + ((valorTotal == null) ? 0 : valorTotal.hashCode());
        return result;
    }

    /**
     * Checks the superclass first, then the invoice number, the transaction number, posicao by
     * reference and the total with BigDecimal.equals, which treats 10.0 and 10.00 as different.
     * The other fields of this class, including id, dates and item lists, are not compared here.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (!(obj instanceof Pedido)) {
            return false;
        }
        Pedido other = (Pedido) obj;
        if (numeroNota == null) {
            if (other.numeroNota != null) {
                return false;
            }
        } else if (!numeroNota.equals(other.numeroNota)) {
            return false;
        }
        if (numeroTransacaoVenda == null) {
            if (other.numeroTransacaoVenda != null) {
                return false;
            }
        } else if (!numeroTransacaoVenda.equals(other.numeroTransacaoVenda)) {
            return false;
        }
        if (posicao != other.posicao) {
            return false;
        }
        if (valorTotal == null) {
            if (other.valorTotal != null) {
                return false;
            }
        } else if (!valorTotal.equals(other.valorTotal)) {
            return false;
        }
        return true;
    }

    /**
     * Values after pedidoTemporario come from fields inherited through the superclass chain, not
     * from getters; numeroPedidoEcommerce, motivoCancelamento, codigoFuncionario and both item
     * lists are left out.
     */
    @Override
    public String toString() {
        return String.format(
                "Pedido [id=%s, valorTotal=%s, dataEntrega=%s, posicao=%s, numeroTransacaoVenda=%s, numeroNota=%s, dataFaturamento=%s, pedidoTemporario=%s, numeroPedidoErp=%s, cliente=%s, importado=%s, condicaoVenda=%s, valorFrete=%s, cobranca=%s, planoPagamento=%s, data=%s, vendedor=%s, praca=%s, transportadora=%s, tipoVenda=%s, pedidoPago=%s, codigoIntegradora=%s, tipoIntegradora=%s, numeroCarregamento=%s]",
                id, valorTotal, dataEntrega, posicao, numeroTransacaoVenda, numeroNota, dataFaturamento,
                pedidoTemporario, numeroPedidoErp, cliente, importado, condicaoVenda, valorFrete, cobranca,
                planoPagamento, data, vendedor, praca, transportadora, tipoVenda, pedidoPago, codigoIntegradora,
                tipoIntegradora, numeroCarregamento);
    }
}
