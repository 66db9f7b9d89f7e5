package br.com.miletix.winecommerce.domain.preco;

/**
 * fatorConversao defaults to 0 here, while Preco turns any value of zero or less into 1.
 */
public class AbstractPreco {

	protected Float precoVenda;
	protected int fatorConversao = 0;
	
	public Float getPrecoVenda() {
		return precoVenda;
	}

	public int getFatorConversao() {
		return fatorConversao;
	}

	public void setFatorConversao(int fatorConversao) {
		this.fatorConversao = fatorConversao;
	}
}
