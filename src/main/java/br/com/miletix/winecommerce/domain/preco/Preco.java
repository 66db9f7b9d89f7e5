/*
 * Holds a product's price in a region, with seven price tables, a tax code and a conversion
 * factor. getPrecoVenda takes the table chosen by tipoPrecoVenda and multiplies it by the
 * conversion factor, unless setPrecoVenda supplied an explicit price. The table getters store 0
 * back in place of null, and getFatorConversao stores 1 in place of a null or non-positive factor.
 * Identity for equals and hashCode rests on code, tax code and region.
 */
package br.com.miletix.winecommerce.domain.preco;

import br.com.miletix.winecommerce.utils.NumeroUtil;

import java.math.BigDecimal;
import java.util.Objects;

import org.apache.commons.lang3.Validate;

public class Preco {

	private Integer codigo;
	private int numeroRegiao;
	private Float precoVenda;
	/**
	 * True only while the last setPrecoVenda call got a non-null value; passing null turns table
	 * computation back on.
	 */
	private boolean precoInformado;
	private Float precoVenda1;
	private Float precoVenda2;
	private Float precoVenda3;
	private Float precoVenda4;
	private Float precoVenda5;
	private Float precoVenda6;
	private Float precoVenda7;
	private Integer codigoTributacao;
	/**
	 * Boxed, although its setter takes an int; the getter normalizes it before use.
	 */
	private Integer fatorConversao;
	private TipoPrecoVenda tipoPrecoVenda;

	public Integer getCodigo() {
		return codigo;
	}

	public void setCodigo(Integer codigo) {
		Validate.notNull(codigo, "Código é obrigatório");
		Validate.isTrue(codigo > 0, "Código inválido");
		this.codigo = codigo;
	}

	public Integer getNumeroRegiao() {
		return numeroRegiao;
	}

	public void setNumeroRegiao(Integer numeroRegiao) {
		// Unboxes the argument into an int field, so passing null throws a NullPointerException.
		this.numeroRegiao = numeroRegiao;

	}

	public float getPrecoVenda1() {	
	
		// Writes the defaulted value back, so after the first read the field is 0.0 instead of
		// null, and toString shows 0.0 from then on.
		precoVenda1 = validarPreco(precoVenda1);		
		return precoVenda1;
	}

	public void setPrecoVenda1(Float precoVenda1) {
		this.precoVenda1 = precoVenda1;
	}

	public float getPrecoVenda2() {
		precoVenda2 = validarPreco(precoVenda2);		
		return precoVenda2;
	}

	public void setPrecoVenda2(Float precoVenda2) {
		this.precoVenda2 = precoVenda2;
	}

	public float getPrecoVenda3() {
		precoVenda3 = validarPreco(precoVenda3);		
		return precoVenda3;
	}

	public void setPrecoVenda3(Float precoVenda3) {
		this.precoVenda3 = precoVenda3;
	}

	public float getPrecoVenda4() {
		precoVenda4 = validarPreco(precoVenda4);		
		return precoVenda4;
	}

	public void setPrecoVenda4(Float precoVenda4) {	
		this.precoVenda4 = precoVenda4;
	}

	public float getPrecoVenda5() {
		precoVenda5 = validarPreco(precoVenda5);		
		return precoVenda5;
	}

	public void setPrecoVenda5(Float precoVenda5) {
		this.precoVenda5 = precoVenda5;
	}

	public float getPrecoVenda6() {
		precoVenda6 = validarPreco(precoVenda6);		
		return precoVenda6;
	}

	public void setPrecoVenda6(Float precoVenda6) {
		this.precoVenda6 = precoVenda6;
	}

	public float getPrecoVenda7() {
		precoVenda7 = validarPreco(precoVenda7);		
		return precoVenda7;
	}

	public void setPrecoVenda7(Float precoVenda7) {
		this.precoVenda7 = precoVenda7;
	}

	public Integer getCodigoTributacao() {
		return codigoTributacao;
	}

	public void setCodigoTributacao(Integer codigoTributacao) {
		Validate.notNull(codigoTributacao, "Código de tributação é obrigatório");
		Validate.isTrue(codigoTributacao > 0, "Código de tributação inválido");
		this.codigoTributacao = codigoTributacao;
	}

	public int getFatorConversao() {
		
		// A factor of null, 0 or -3 becomes 1 and is stored, so after setFatorConversao(0) this
		// getter returns 1.
		if (Objects.isNull(fatorConversao) || fatorConversao <= 0) {
			fatorConversao = 1;
		}
		
		return fatorConversao;
	}

	public void setFatorConversao(int fatorConversao) {
		this.fatorConversao = fatorConversao;
	}

	/**
	 * Calls getPrecoVenda, so with no explicit price it computes the table price first and judges
	 * that result.
	 */
	public boolean validar() {

		return !NumeroUtil.isMinorEqualZero(this.getPrecoVenda());
	}

	/**
	 * Recomputed on every call from the selected table, unless setPrecoVenda gave a price of its
	 * own. Example: PVENDA3 with precoVenda3 = 12.5 and factor 6 gives 75.0.
	 */
	public float getPrecoVenda() {

		if (!precoInformado)
			obterPrecoTabela();
		// Unboxes precoVenda; with no explicit price it has just been assigned by the switch,
		// which covers all seven constants.
		return precoVenda;
	}

	public void setPrecoVenda(Float precoVenda) {
		this.precoVenda = precoVenda;
		this.precoInformado = Objects.nonNull(precoVenda);
	}

	public void setTipoPrecoVenda(TipoPrecoVenda tipoPrecoVenda) {
		this.tipoPrecoVenda = tipoPrecoVenda;
	}

	public TipoPrecoVenda getTipoPrecoVenda() {
		return tipoPrecoVenda;
	}

	private void obterPrecoTabela() {

		// Switching on a null tipoPrecoVenda throws a NullPointerException, so the type must be
		// set before getPrecoVenda is called without an explicit price.
		switch (tipoPrecoVenda) {
		case PVENDA1:
			// The float times int product is a float; for example, an unset precoVenda1 gives 0 ×
			// factor = 0.0.
			precoVenda = getPrecoVenda1() * getFatorConversao();
			break;
		case PVENDA2:
			precoVenda = getPrecoVenda2() * getFatorConversao();
			break;
		case PVENDA3:
			precoVenda = getPrecoVenda3() * getFatorConversao();
			break;
		case PVENDA4:
			precoVenda = getPrecoVenda4() * getFatorConversao();
			break;
		case PVENDA5:
			precoVenda = getPrecoVenda5() * getFatorConversao();
			break;
		case PVENDA6:
			precoVenda = getPrecoVenda6() * getFatorConversao();
			break;
		case PVENDA7:
			precoVenda = getPrecoVenda7() * getFatorConversao();
			break;
		}		
	}

	/**
	 * The parameter shadows the field; null becomes 0.0f, and any other value, including
	 * negatives, passes through unchanged.
	 */
	private Float validarPreco(Float precoVenda) {

		if (Objects.isNull(precoVenda)) {
			return BigDecimal.ZERO.floatValue();
		}

		return precoVenda;
	}

	/**
	 * Combines codigo, codigoTributacao and numeroRegiao, the same fields equals compares; the
	 * prices and the factor play no part in identity.
	 */
	@Override
	public int hashCode() {

		final int prime = 31;
		int result = 1;
		result = prime * result + ((codigo == null) ? 0 : codigo.hashCode());
		result = prime * result + ((codigoTributacao == null) ? 0 : codigoTributacao.hashCode());
		result = prime * result + (numeroRegiao);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// instanceof lets subclass instances compare equal to a Preco, unlike the class comparison
		// in Praca.
		if (!(obj instanceof Preco))
			return false;
		Preco other = (Preco) obj;
		if (codigo == null) {
			if (other.codigo != null)
				return false;
		} else if (!codigo.equals(other.codigo))
			return false;
		if (codigoTributacao == null) {
			if (other.codigoTributacao != null)
				return false;
		} else if (!codigoTributacao.equals(other.codigoTributacao))
			return false;
		if (numeroRegiao != other.numeroRegiao)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return String.format("Preco [codigo=%s, numeroRegiao=%s, precoVenda=%s, precoVenda1=%s, precoVenda2=%s, precoVenda3=%s, precoVenda4=%s, precoVenda5=%s, precoVenda6=%s, precoVenda7=%s, codigoTributacao=%s]", codigo, numeroRegiao, precoVenda, precoVenda1, precoVenda2, precoVenda3, precoVenda4, precoVenda5, precoVenda6, precoVenda7, codigoTributacao);
	}
}
