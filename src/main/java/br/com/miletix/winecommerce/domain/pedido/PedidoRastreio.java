/*
 * Holds one tracking record for an order: tracking URL and code, ERP and e-commerce order numbers,
 * Filial, value, dates and a StatusProcessamento. Equality and hashing use only filial, id, both
 * order numbers and the URL. The tracking code, value, completion flag, dates and status can
 * therefore change without changing a record's identity.
 */
package br.com.miletix.winecommerce.domain.pedido;

import br.com.miletix.winecommerce.domain.fila.StatusProcessamento;
import br.com.miletix.winecommerce.domain.filial.Filial;

import java.time.LocalDateTime;

public class PedidoRastreio {

    private Integer id;
    /**
     * Defaults to true for every new instance, so a record counts as complete unless
     * setEnvioCompleto(false) is called; being a Boolean, it can still be set to null.
     */
    private Boolean envioCompleto = true;
    private String urlRastreio;
    private LocalDateTime data;
    private Long numeroPedidoeEcommerce;
    private Long numeroPedidoErp;
    private Filial filial;
    /**
     * Primitive double, so it reads 0.0 rather than null when never set.
     */
    private double valor;
    private String codigoRastreio;
    private LocalDateTime dataProcessamento;
    private StatusProcessamento statusProcessamento;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Boolean getEnvioCompleto() {
        return envioCompleto;
    }

    public void setEnvioCompleto(Boolean envioCompleto) {
        this.envioCompleto = envioCompleto;
    }

    public String getUrlRastreio() {
        return urlRastreio;
    }

    public void setUrlRastreio(String urlRastreio) {
        this.urlRastreio = urlRastreio;
    }

    public LocalDateTime getData() {
        return data;
    }

    public void setData(LocalDateTime data) {
        this.data = data;
    }

    public Long getNumeroPedidoeEcommerce() {
        return numeroPedidoeEcommerce;
    }

    public void setNumeroPedidoeEcommerce(Long numeroPedidoeEcommerce) {
        this.numeroPedidoeEcommerce = numeroPedidoeEcommerce;
    }

    public Long getNumeroPedidoErp() {
        return numeroPedidoErp;
    }

    public void setNumeroPedidoErp(Long numeroPedidoErp) {
        this.numeroPedidoErp = numeroPedidoErp;
    }

    public Filial getFilial() {
        return filial;
    }

    public void setFilial(Filial filial) {
        this.filial = filial;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }

    public String getCodigoRastreio() {
        return codigoRastreio;
    }

    public void setCodigoRastreio(String codigoRastreio) {
        this.codigoRastreio = codigoRastreio;
    }

    public LocalDateTime getDataProcessamento() {
        return dataProcessamento;
    }

    public void setDataProcessamento(LocalDateTime dataProcessamento) {
        this.dataProcessamento = dataProcessamento;
    }

    public StatusProcessamento getStatusProcessamento() {
        return statusProcessamento;
    }

    public void setStatusProcessamento(StatusProcessamento statusProcessamento) {
        this.statusProcessamento = statusProcessamento;
    }

    /**
     * Mixes filial, id, ERP number, e-commerce number and URL, using 0 for nulls; these are the
     * same five fields equals compares.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((filial == null) ? 0 : filial.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((numeroPedidoErp == null) ? 0 : numeroPedidoErp.hashCode());
        result = prime * result + ((numeroPedidoeEcommerce == null) ? 0 : numeroPedidoeEcommerce.hashCode());
        result = prime * result + ((urlRastreio == null) ? 0 : urlRastreio.hashCode());
        return result;
    }

    /**
     * Null-safe comparison of five fields. Two records for the same order and URL that differ only
     * in codigoRastreio or statusProcessamento are equal, while a record with a null id never
     * equals one that has an id.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof PedidoRastreio)) {
            return false;
        }
        PedidoRastreio other = (PedidoRastreio) obj;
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
        if (numeroPedidoErp == null) {
            if (other.numeroPedidoErp != null) {
                return false;
            }
        } else if (!numeroPedidoErp.equals(other.numeroPedidoErp)) {
            return false;
        }
        if (numeroPedidoeEcommerce == null) {
            if (other.numeroPedidoeEcommerce != null) {
                return false;
            }
        } else if (!numeroPedidoeEcommerce.equals(other.numeroPedidoeEcommerce)) {
            return false;
        }
        if (urlRastreio == null) {
            if (other.urlRastreio != null) {
                return false;
            }
        } else if (!urlRastreio.equals(other.urlRastreio)) {
            return false;
        }
        return true;
    }

    /**
     * Omits dataProcessamento and statusProcessamento; valor is boxed for %s and prints as 0.0
     * when unset.
     */
    @Override
    public String toString() {
        return String.format(
                "PedidoRastreio [id=%s, envioCompleto=%s, urlRastreio=%s, data=%s, numeroPedidoeEcommerce=%s, numeroPedidoErp=%s, filial=%s, valor=%s, codigoRastreio=%s]",
                id, envioCompleto, urlRastreio, data, numeroPedidoeEcommerce, numeroPedidoErp, filial, valor,
                codigoRastreio);
    }
}
