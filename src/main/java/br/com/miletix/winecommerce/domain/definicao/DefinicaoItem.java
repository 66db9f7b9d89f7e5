package br.com.miletix.winecommerce.domain.definicao;

/**
 * Valor de uma definição de grade numa variante (ex.: "2018" para a definição "Safra").
 */
public class DefinicaoItem {

	private String valor;

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

	@Override
	public String toString() {
		return String.format("DefinicaoItem [valor=%s]", valor);
	}
}
