package br.com.miletix.winecommerce.domain.pedido;

import br.com.miletix.winecommerce.domain.filial.Filial;

/**
 * Pedido do ERP (id = número do pedido no WinThor) ligado ao seu número na loja, com a marca de
 * pagamento "S"/"N".
 */
public class PedidoIntegracao {

	private Long id;

	private Integer numeroPedidoWeb;

	private Filial filial;

	private String pedidoPago;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getNumeroPedidoWeb() {
		return numeroPedidoWeb;
	}

	public void setNumeroPedidoWeb(Integer numeroPedidoWeb) {
		this.numeroPedidoWeb = numeroPedidoWeb;
	}

	public Filial getFilial() {
		return filial;
	}

	public void setFilial(Filial filial) {
		this.filial = filial;
	}

	public String getPedidoPago() {
		return pedidoPago;
	}

	public void setPedidoPago(String pedidoPago) {
		this.pedidoPago = pedidoPago;
	}
}
