/*
 * Serializable value holding one cost-centre code. Two instances are equal exactly when their
 * codes are equal, with null counting as a value, and the hash comes from the same code so it
 * agrees with equals.
 */
package br.com.miletix.winecommerce.domain.vendedor;

import java.io.Serializable;
import java.util.Objects;

/**
 * Vendedor (RCA) do WinThor, encontrado pelo código do centro de custo.
 */
public class Vendedor implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Nullable; equals, hashCode and toString read only this field.
	 */
	private Integer codigoCentroCusto;

	public Integer getCodigoCentroCusto() {
		return codigoCentroCusto;
	}

	public void setCodigoCentroCusto(Integer codigoCentroCusto) {
		this.codigoCentroCusto = codigoCentroCusto;
	}

	@Override
	public int hashCode() {
		return Objects.hash(codigoCentroCusto);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		return Objects.equals(codigoCentroCusto, ((Vendedor) obj).codigoCentroCusto);
	}

	@Override
	public String toString() {
		return String.format("Vendedor [codigoCentroCusto=%s]", codigoCentroCusto);
	}
}
