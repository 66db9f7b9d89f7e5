/*
 * Each constant pairs a TipoVenda with an int code; tipo() delegates to that TipoVenda's
 * getTipo(), and codigo() returns the code.
 */
package br.com.miletix.winecommerce.domain.pedido;

public enum TipoIntegradora {

	W(TipoVenda.W, 25);

	private TipoVenda tipoVenda;

	private int codigo;

	private TipoIntegradora(TipoVenda tipoVenda, int codigo) {
		this.tipoVenda = tipoVenda;
		this.codigo = codigo;
	}

	public String tipo() {
		return tipoVenda.getTipo();
	}

	public int codigo() {
		return codigo;
	}
}
