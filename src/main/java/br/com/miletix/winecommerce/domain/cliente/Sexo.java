/*
 * Two-value sex enumeration with text parsing.
 */
package br.com.miletix.winecommerce.domain.cliente;

public enum Sexo {
	M,F;
	
	public static Sexo of(String sexo) {
	// Only exact "MASCULINO" maps to M; any other text gives F, and null throws
	// NullPointerException.
	return sexo.equals("MASCULINO") ? M : F;
	}
}
