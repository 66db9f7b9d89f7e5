/*
 * Identifies a WinThor carrier by its code, a primitive int that defaults to 0, and prints that
 * code in toString for logs.
 */
package br.com.miletix.winecommerce.domain.transportadora;

import java.io.Serializable;

/**
 * Transportadora do WinThor, identificada pelo seu código.
 */
public class Transportadora implements Serializable {

	private static final long serialVersionUID = 1L;

	private int codigoWt;

	public int getCodigoWt() {
		return codigoWt;
	}

	public void setCodigoWt(int codigoWt) {
		this.codigoWt = codigoWt;
	}

	@Override
	public String toString() {
		return String.format("Transportadora [codigoWt=%s]", codigoWt);
	}
}
