/*
 * Holds one ERP parameter for a branch: the key name, the branch code and the raw string value.
 * The setters refuse blank input, and the key name converts to ChaveParamErp. The value can be
 * read as an int or a double through NumeroUtil. equals and hashCode compare all three fields.
 */
package br.com.miletix.winecommerce.domain.parametro;

import br.com.miletix.winecommerce.domain.exception.PendenciaException;
import br.com.miletix.winecommerce.utils.NumeroUtil;

import java.util.Objects;
import java.util.function.Supplier;

import org.apache.commons.lang3.Validate;

public class ParametroFilial {

	private String nome;
	private String codigoFilial;
	private String parametro;

	public String getNome() {
		return nome;
	}

	public void setNome(final String nome) {
		Validate.notBlank(nome, "Nome é obrigatório");
		this.nome = nome;
	}

	public String getParametro() {
		return parametro;
	}

	public void setParametro(final String parametro) {
		Validate.notBlank(parametro, "paramentro é obrigatório");
		this.parametro = parametro;
	}

	public String getCodigoFilial() {
		return codigoFilial;
	}

	public void setCodigoFilial(final String codigoFilial) {
		Validate.notBlank(codigoFilial, "paramentro é obrigatório");
		// Also rejects a branch code whose integer value is negative.
		Validate.isTrue(NumeroUtil.toInteger(codigoFilial) >= 0);
		this.codigoFilial = codigoFilial;
	}

	/**
	 * Parses parametro on every call, so a value that is missing or not numeric fails or converts
	 * here, depending on NumeroUtil.
	 */
	public int getParamentroToInt() {
		return NumeroUtil.toInteger(parametro);
	}

	public double getParamentroToDouble() {
		return NumeroUtil.toDouble(parametro);
	}

	public ChaveParamErp getFiltro() {
		// A null name gives NENHUM, while a name that is not a ChaveParamErp constant makes
		// valueOf throw IllegalArgumentException.
		return Objects.nonNull(nome) ? ChaveParamErp.valueOf(nome) : ChaveParamErp.NENHUM;
	}

	public void validar(final Supplier<PendenciaException> supThrow) {
		// Only a null parametro fails, because setParametro already rejects blanks, so this
		// catches a value that was never set.
		if (Objects.isNull(getParametro())) {
			throw supThrow.get();
		}
	}

	/**
	 * Combines all three fields with the usual 31 multiplier, with null counting as 0, to stay
	 * consistent with equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((codigoFilial == null) ? 0 : codigoFilial.hashCode());
		result = prime * result + ((nome == null) ? 0 : nome.hashCode());
		result = prime * result + ((parametro == null) ? 0 : parametro.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final ParametroFilial other = (ParametroFilial) obj;
		if (codigoFilial == null) {
			if (other.codigoFilial != null)
				return false;
		} else if (!codigoFilial.equals(other.codigoFilial))
			return false;
		if (nome == null) {
			if (other.nome != null)
				return false;
		} else if (!nome.equals(other.nome))
			return false;
		if (parametro == null) {
			if (other.parametro != null)
				return false;
		} else if (!parametro.equals(other.parametro))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "ParametroFilial [nome=" + nome + ", parametro=" + parametro + ", codigoFilial=" + codigoFilial + "]";
	}
}
