/*
 * Holds one product's stock quantities and financial cost at a branch and derives from them the
 * quantity offered to e-commerce. Quantity getters turn a null field into zero. The calcular
 * methods store their result in estoqueDisponivel, and getEstoqueDisponivelCalculado reads it
 * back, never below zero. A calcular method must therefore run first, or the result is zero.
 * Identity depends only on mapping.
 */
package br.com.miletix.winecommerce.domain.estoque;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Objects;

import org.apache.commons.lang3.Validate;

public class Estoque {
	private Long codigo;
	private String codigoFilial;
	private Long estoqueGeral;
	private Long estoqueReservado;
	private Long estoqueBloqueado;
	private double custoFinanceiro;
	/**
	 * Result of the last calcular call; null until one runs.
	 */
	private Long estoqueDisponivel;
	private FilialEstoqueMapping mapping;

	public Long getCodigo() {
		return this.codigo;
	}

	public void setCodigo(long codigo) {
		this.codigo = codigo;
	}

	public String getCodigoFilial() {
		return this.codigoFilial;
	}

	public void setCodigoFilial(String codigoFilial) {
		this.codigoFilial = codigoFilial;
	}

	public long getEstoqueGeral() {
		return this.validarEstoque(this.estoqueGeral);
	}

	public void setEstoqueGeral(long estoqueGeral) {
		this.estoqueGeral = estoqueGeral;
	}

	public long getEstoqueReservado() {
		return this.validarEstoque(this.estoqueReservado);
	}

	public void setEstoqueReservado(long estoqueReservado) {
		if (Objects.isNull(estoqueReservado)) {
			estoqueReservado = BigInteger.ZERO.longValue();
		} else {
			this.estoqueReservado = estoqueReservado;
		}
	}

	public long getEstoqueBloqueado() {
		return this.validarEstoque(this.estoqueBloqueado);
	}

	public void setEstoqueBloqueado(long estoqueBloqueado) {
		if (Objects.isNull(estoqueBloqueado)) {
			estoqueBloqueado = BigInteger.ZERO.longValue();
		} else {
			this.estoqueBloqueado = estoqueBloqueado;
		}
	}

	public double getCustoFinanceiro() {
		return this.custoFinanceiro;
	}

	public void setCustoFinanceiro(double custoFinanceiro) {
		this.custoFinanceiro = custoFinanceiro;
	}

	/**
	 * Reads the stored result, storing 0 if none was computed, and clamps negatives: a stored -5
	 * returns 0.
	 */
	public long getEstoqueDisponivelCalculado() {
		if (Objects.isNull(estoqueDisponivel)) {
			estoqueDisponivel = BigInteger.ZERO.longValue();
		}
		return Math.max(this.estoqueDisponivel.longValue(), 0);
	}

	/**
	 * Subtracts reserved and blocked from general stock, applies the percentage and drops any
	 * fraction. General 100, reserved 10, blocked 5 at 50 gives 0.5 × 85 = 42.5, stored as 42. A
	 * negative difference stays negative here.
	 */
	public void calcularEstoqueDisponivel(double percentualEcommerce) {
		if (Objects.isNull(percentualEcommerce)) {
			percentualEcommerce = BigInteger.ZERO.longValue();
		}
		BigDecimal percentualDisponivel = BigDecimal.valueOf(percentualEcommerce / 100);
		this.estoqueDisponivel = this.getEstoqueGeral() - (this.getEstoqueReservado() + this.getEstoqueBloqueado());
		this.estoqueDisponivel = percentualDisponivel.multiply(BigDecimal.valueOf(this.estoqueDisponivel)).longValue();
	}

	/**
	 * Long division truncates: 42 at factor 6 gives 7, and 45 also gives 7. A factor of zero
	 * throws ArithmeticException.
	 */
	public void calcularEstoqueDisponivelEmbalagem(double percentualEcommerce, Integer fatorConversao) {
		this.calcularEstoqueDisponivel(percentualEcommerce);
		this.estoqueDisponivel = this.estoqueDisponivel / fatorConversao;
	}

	/**
	 * Uses the given quantity instead of the stored fields and divides before applying the
	 * percentage. 100 units at factor 12 give 8, and 50 percent of that gives 4. A zero factor
	 * throws ArithmeticException.
	 */
	public void calcularEstoqueDisponivelVarianteEmbalagem(long qtEstoque, double percentualEstoque, int fatorConversao) {
		if (Objects.isNull(percentualEstoque)) {
			percentualEstoque = BigInteger.ZERO.longValue();
		}

		if (Objects.isNull(qtEstoque)) {
			qtEstoque = BigInteger.ZERO.longValue();
		}

		if (Objects.isNull(fatorConversao)) {
			fatorConversao = BigInteger.ZERO.intValue();
		}

		BigDecimal percentualDisponivel = BigDecimal.valueOf(percentualEstoque / 100);
		this.estoqueDisponivel = percentualDisponivel.multiply(BigDecimal.valueOf(qtEstoque / fatorConversao))
				.longValue();
	}

	/**
	 * Throws IllegalArgumentException, naming the product code, when the cost is zero or negative.
	 */
	public void validarCusto() {
		Validate.notNull(this.getCustoFinanceiro(), "Produto " + this.getCodigo() + " está sem custo financeito");
		Validate.isTrue(this.getCustoFinanceiro() > 0, "Produto " + this.getCodigo() + " está sem custo financeito");
	}

	/**
	 * Maps a null quantity to 0, so getters and the subtraction never unbox null.
	 */
	private Long validarEstoque(Long estoque) {
		if (Objects.isNull(estoque)) {
			return BigDecimal.ZERO.longValue();
		}
		return estoque;
	}

	public FilialEstoqueMapping getMapping() {
		return this.mapping;
	}

	public void setMapping(FilialEstoqueMapping mapping) {
		this.mapping = mapping;
	}

	/**
	 * Uses mapping only, matching equals, so two records with the same mapping but different
	 * quantities compare equal and hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mapping == null) ? 0 : mapping.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Estoque other = (Estoque) obj;
		if (mapping == null) {
			if (other.mapping != null)
				return false;
		} else if (!mapping.equals(other.mapping))
			return false;
		return true;
	}

	/**
	 * Prints raw fields, so unset quantities show as null rather than the 0 the getters return.
	 */
	@Override
	public String toString() {
		return String.format(
				"Estoque [codigo=%s, codigoFilial=%s, estoqueGeral=%s, estoqueReservado=%s, estoqueBloqueado=%s, custoFinanceiro=%s, estoqueDisponivel=%s, mapping=%s]",
				codigo, codigoFilial, estoqueGeral, estoqueReservado, estoqueBloqueado, custoFinanceiro,
				estoqueDisponivel, mapping);
	}
}
