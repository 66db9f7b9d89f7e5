package br.com.miletix.winecommerce.domain.pedido;

/**
 * Tipo de venda do pedido no ERP; getTipo() devolve o código gravado.
 */
public enum TipoVenda {

	W("W");

	private String tipo;

	private TipoVenda(String tipo) {
		this.tipo = tipo;
	}

	public String getTipo() {
		return tipo;
	}
}
