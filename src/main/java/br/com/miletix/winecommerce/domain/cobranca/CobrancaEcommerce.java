/*
 * Store payment method with the numeric id and the text code the store uses; equality needs both
 * to match.
 */
package br.com.miletix.winecommerce.domain.cobranca;

import java.util.Objects;

/**
 * Forma de cobrança da loja: o id e o código com que o e-commerce a identifica.
 */
public class CobrancaEcommerce {

	/**
	 * Primitive int, so an unset id reads 0 and takes part in equality as 0.
	 */
	private int id;
	private String codigo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, codigo);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		CobrancaEcommerce other = (CobrancaEcommerce) obj;
		// The same code under a different id is a different method.
		return id == other.id && Objects.equals(codigo, other.codigo);
	}

	@Override
	public String toString() {
		return String.format("CobrancaEcommerce [id=%s, codigo=%s]", id, codigo);
	}
}
