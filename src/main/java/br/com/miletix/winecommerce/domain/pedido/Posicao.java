/*
 * Single-letter order positions, each holding a Portuguese description that toString returns in
 * place of the constant name.
 */
package br.com.miletix.winecommerce.domain.pedido;

public enum Posicao {

	L("Liberado"),

	F("Faturado"),

	M("Montado"),

	P("Pend\u00eante"),

	B("Bloqueado"),

	C("Cancelado");

	private String descricao;

	private Posicao(String descricao) {
		this.descricao = descricao;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
