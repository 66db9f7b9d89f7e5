/*
 * Links a WinThor payment plan to a store payment plan for one e-commerce branch, so each mapping
 * belongs to a single branch.
 */
package br.com.miletix.winecommerce.domain.planopagamento;

import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;

/**
 * Liga um plano de pagamento do WinThor ao plano da loja de uma filial e-commerce.
 */
public class PlanoPagamentoIntegracao {

	/**
	 * Primitive int, so a mapping without an assigned id reads as 0 rather than null.
	 */
	private int id;
	private PlanoPagamento planoPagamento;
	private PlanoPagamentoEcommerce planoPagamentoEcommerce;
	private FilialEcommerce filialEcommerce;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public PlanoPagamento getPlanoPagamento() {
		return planoPagamento;
	}

	public void setPlanoPagamento(PlanoPagamento planoPagamento) {
		this.planoPagamento = planoPagamento;
	}

	public PlanoPagamentoEcommerce getPlanoPagamentoEcommerce() {
		return planoPagamentoEcommerce;
	}

	public void setPlanoPagamentoEcommerce(PlanoPagamentoEcommerce planoPagamentoEcommerce) {
		this.planoPagamentoEcommerce = planoPagamentoEcommerce;
	}

	public FilialEcommerce getFilialEcommerce() {
		return filialEcommerce;
	}

	public void setFilialEcommerce(FilialEcommerce filialEcommerce) {
		this.filialEcommerce = filialEcommerce;
	}
}
