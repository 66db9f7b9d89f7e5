/*
 * Holds one e-commerce order record for a Filial: its numbers, origin, raw JSON text, status, and
 * last update and cancellation times. It is a plain bean with no validation. Identity for equals
 * and hashCode rests only on filial, id and order number, so records that differ in status or
 * payload still match.
 */
package br.com.miletix.winecommerce.domain.pedido;

import br.com.miletix.winecommerce.domain.filial.Filial;

import java.time.LocalDateTime;

public class PedidoEcommerce {

    /**
     * Nullable; equals treats two null ids as matching, so unsaved records compare by filial and
     * order number alone.
     */
    private Integer id;
    private Long numeroPedidoEcommerce;
    private String numeroPedidoMarktplace;
    private String origemPedido;
    /**
     * Kept as text; nothing here parses or checks it.
     */
    private String pedidoJson;
    private Filial filial;
    private LocalDateTime ultimaAtualizacao;
    private LocalDateTime dataCancelamento;
    private StatusEcommerce status;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getNumeroPedidoEcommerce() {
        return numeroPedidoEcommerce;
    }

    public void setNumeroPedidoEcommerce(Long numeroPedidoEcommerce) {
        this.numeroPedidoEcommerce = numeroPedidoEcommerce;
    }

    public String getOrigemPedido() {
        return origemPedido;
    }

    public void setOrigemPedido(String origemPedido) {
        this.origemPedido = origemPedido;
    }

    public String getPedidoJson() {
        return pedidoJson;
    }

    public void setPedidoJson(String pedidoJson) {
        this.pedidoJson = pedidoJson;
    }

    public Filial getFilial() {
        return filial;
    }

    public void setFilial(Filial filial) {
        this.filial = filial;
    }

    public LocalDateTime getUltimaAtualizacao() {
        return ultimaAtualizacao;
    }

    public void setUltimaAtualizacao(LocalDateTime ultimaAtualizacao) {
        this.ultimaAtualizacao = ultimaAtualizacao;
    }

    public StatusEcommerce getStatus() {
        return status;
    }

    public void setStatus(StatusEcommerce status) {
        this.status = status;
    }

    public LocalDateTime getDataCancelamento() {
        return dataCancelamento;
    }

    public void setDataCancelamento(LocalDateTime dataCancelamento) {
        this.dataCancelamento = dataCancelamento;
    }

    public String getNumeroPedidoMarktplace() {
        return numeroPedidoMarktplace;
    }

    public void setNumeroPedidoMarktplace(String numeroPedidoMarktplace) {
        this.numeroPedidoMarktplace = numeroPedidoMarktplace;
    }

    /**
     * Mixes filial, id and order number in that order, using 0 for nulls; these are the same
     * fields equals compares, so equal records hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((filial == null) ? 0 : filial.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((numeroPedidoEcommerce == null) ? 0 : numeroPedidoEcommerce.hashCode());
        return result;
    }

    /**
     * Compares filial, id and order number with null-safe checks. Status, JSON, origin,
     * marketplace number and both dates are ignored, so a record moved to a new status still
     * equals its earlier copy, and a HashSet keeps only one of them.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof PedidoEcommerce)) {
            return false;
        }
        PedidoEcommerce other = (PedidoEcommerce) obj;
        if (filial == null) {
            if (other.filial != null) {
                return false;
            }
        } else if (!filial.equals(other.filial)) {
            return false;
        }
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!id.equals(other.id)) {
            return false;
        }
        if (numeroPedidoEcommerce == null) {
            if (other.numeroPedidoEcommerce != null) {
                return false;
            }
        } else if (!numeroPedidoEcommerce.equals(other.numeroPedidoEcommerce)) {
            return false;
        }
        return true;
    }

    /**
     * Includes the whole pedidoJson text, so the output grows with the payload;
     * numeroPedidoMarktplace is not printed.
     */
    @Override
    public String toString() {
        return "PedidoEcommerce [id=" + id + ", numeroPedidoEcommerce=" + numeroPedidoEcommerce + ", origemPedido="
                + origemPedido + ", pedidoJson=" + pedidoJson + ", filial=" + filial + ", ultimaAtualizacao="
                + ultimaAtualizacao + ", dataCancelamento=" + dataCancelamento + ", status=" + status + "]";
    }
}
