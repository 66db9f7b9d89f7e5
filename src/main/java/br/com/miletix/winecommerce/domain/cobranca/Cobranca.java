/*
 * WinThor billing method reduced to its text code; equality and hash use only that code.
 */
package br.com.miletix.winecommerce.domain.cobranca;

import java.io.Serializable;
import java.util.Objects;

/**
 * Cobrança do WinThor, identificada pelo seu código (texto).
 */
public class Cobranca implements Serializable {

	private static final long serialVersionUID = 1L;

	private String codigo;

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	@Override
	public int hashCode() {
		return Objects.hash(codigo);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		// Exact, case-sensitive match, so "BK" and "bk" differ; two instances with null codes are
		// equal.
		return Objects.equals(codigo, ((Cobranca) obj).codigo);
	}

	@Override
	public String toString() {
		return String.format("Cobranca [codigo=%s]", codigo);
	}
}
