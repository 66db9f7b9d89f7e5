package br.com.miletix.winecommerce.domain.planopagamento;

/**
 * Plano de pagamento da loja, identificado pelo código do e-commerce.
 */
public class PlanoPagamentoEcommerce {

	private int codigo;

	public int getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}
}
