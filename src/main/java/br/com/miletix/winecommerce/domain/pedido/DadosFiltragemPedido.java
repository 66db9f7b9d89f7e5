/*
 * Mutable holder of order filter criteria: branch code, start date and time, e-commerce code and
 * order status. No field has a default or any validation, so a criterion left unset stays null and
 * the consumer decides how a null is handled.
 */
package br.com.miletix.winecommerce.domain.pedido;

import java.time.LocalDateTime;

public class DadosFiltragemPedido {

	private String codigoFilial;

	private LocalDateTime dataInicial;

	private Long codigoEcommerce;

	private String statusPedido;

	public String getCodigoFilial() {
		return codigoFilial;
	}

	public void setCodigoFilial(String codigoFilial) {
		this.codigoFilial = codigoFilial;
	}

	public LocalDateTime getDataInicial() {
		return dataInicial;
	}

	public void setDataInicial(LocalDateTime dataInicial) {
		this.dataInicial = dataInicial;
	}

	public Long getCodigoEcommerce() {
		return codigoEcommerce;
	}

	public void setCodigoEcommerce(Long codigoEcommerce) {
		this.codigoEcommerce = codigoEcommerce;
	}

	public String getStatusPedido() {
		return statusPedido;
	}

	public void setStatusPedido(String statusPedido) {
		this.statusPedido = statusPedido;
	}

}
