/*
 * Identifies a WinThor payment plan by its nullable Integer number, with a toString that prints
 * only that number; equality is by identity.
 */
package br.com.miletix.winecommerce.domain.planopagamento;

import java.io.Serializable;

/**
 * Plano de pagamento do WinThor, identificado pelo seu número.
 */
public class PlanoPagamento implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer numero;

	public Integer getNumero() {
		return numero;
	}

	public void setNumero(Integer numero) {
		this.numero = numero;
	}

	@Override
	public String toString() {
		return String.format("PlanoPagamento [numero=%s]", numero);
	}
}
