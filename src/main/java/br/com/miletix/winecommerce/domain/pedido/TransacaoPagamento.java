/*
 * Mutable holder of a payment transaction's data: gateway id, charge, number of installments,
 * interesse, payment condition and plan. Identity rests on only three of its seven fields.
 */
package br.com.miletix.winecommerce.domain.pedido;

import java.math.BigDecimal;

public class TransacaoPagamento {

	private int id;

	private int gatewayId;

	private String cobranca;

	private int quantidadePrestacoes;

	private BigDecimal interesse;

	private String condicaoPagamento;

	private String planoPagamento;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getGatewayId() {
		return gatewayId;
	}

	public void setGatewayId(int gatewayId) {
		this.gatewayId = gatewayId;
	}

	public String getCobranca() {
		return cobranca;
	}

	public void setCobranca(String cobranca) {
		this.cobranca = cobranca;
	}

	public int getQuantidadePrestacoes() {
		return quantidadePrestacoes;
	}

	public void setQuantidadePrestacoes(int quantidadePrestacoes) {
		this.quantidadePrestacoes = quantidadePrestacoes;
	}

	public BigDecimal getInteresse() {
		return interesse;
	}

	public void setInteresse(BigDecimal interesse) {
		this.interesse = interesse;
	}

	public String getCondicaoPagamento() {
		return condicaoPagamento;
	}

	public void setCondicaoPagamento(String condicaoPagamento) {
		this.condicaoPagamento = condicaoPagamento;
	}

	public String getPlanoPagamento() {
		return planoPagamento;
	}

	public void setPlanoPagamento(String planoPagamento) {
		this.planoPagamento = planoPagamento;
	}

	/**
	 * Mixes id, planoPagamento and quantidadePrestacoes, the same fields equals checks, with a
	 * null plan counting as 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		result = prime * result + ((planoPagamento == null) ? 0 : planoPagamento.hashCode());
		result = prime * result + quantidadePrestacoes;
		return result;
	}

	/**
	 * Ignores gatewayId, cobranca, interesse and condicaoPagamento, so two transactions with id 7,
	 * the same plan and 3 installments are equal even if their interesse differs; changing a
	 * compared field while an instance sits in a hash-based collection makes it unfindable.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null) {
			return false;
		}

		if (!(obj instanceof TransacaoPagamento)) {
			return false;
		}

		TransacaoPagamento other = (TransacaoPagamento) obj;

		if (id != other.id) {
			return false;
		}

		if (planoPagamento == null) {
			if (other.planoPagamento != null) {
				return false;
			}
		} else if (!planoPagamento.equals(other.planoPagamento)) {
			return false;
		}

		if (quantidadePrestacoes != other.quantidadePrestacoes) {
			return false;
		}

		return true;
	}

	/**
	 * Unlike equals, prints all seven fields.
	 */
	@Override
	public String toString() {
		return String.format(
				"TransacaoPagamento [id=%s, gatewayId=%s, cobranca=%s, quantidadePrestacoes=%s, interesse=%s, condicaoPagamento=%s, planoPagamento=%s]",
				id, gatewayId, cobranca, quantidadePrestacoes, interesse, condicaoPagamento, planoPagamento);
	}
}
