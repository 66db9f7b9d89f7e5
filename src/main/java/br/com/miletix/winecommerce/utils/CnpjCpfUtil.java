/*
 * Formats Brazilian taxpayer numbers: macara strips '.', '/' and '-' and then applies the CPF mask
 * for 11 characters or the CNPJ mask for 14, rejecting any other length.
 */
package br.com.miletix.winecommerce.utils;

import org.apache.commons.lang3.Validate;

public final class CnpjCpfUtil {

	private CnpjCpfUtil() {
		
	}
	
	public static String macara(String documento) {
		return isCpf(documento) ?  toCpf(documento) : toCnpj(documento);
	}
	
	private static String toCpf(String cpf) {
		cpf = removeMascaras(cpf);

		String cpfMasc = "";
		cpfMasc += cpf.substring(0, 3) + ".";
		cpfMasc += cpf.substring(3, 6) + ".";
		cpfMasc += cpf.substring(6, 9) + "-";
		// e.g. 12345678901 becomes 123.456.789-01; only the length is checked, not that the
		// characters are digits.
		cpfMasc += cpf.substring(9, 11);
		
		return cpfMasc;
	}

	private static String toCnpj(String cnpj) {
		cnpj = removeMascaras(cnpj);
		
		String cnpjMasc = "";
		cnpjMasc += cnpj.substring(0, 2) + ".";
		cnpjMasc += cnpj.substring(2, 5) + ".";
		cnpjMasc += cnpj.substring(5, 8) + "/";
		cnpjMasc += cnpj.substring(8, 12) + "-";
		cnpjMasc += cnpj.substring(12, 14);
		
		return cnpjMasc;
	}
	
	private static boolean isCpf(String documento) {
		int length = removeMascaras(documento).length();
		// Validate.isTrue throws IllegalArgumentException, so e.g. a 12-character input never
		// reaches the substring calls.
		Validate.isTrue(length == 11 || length == 14, "CNPJ OU CPF Inválido");
		return length == 11;
	}
	
	public static String removeMascaras(String documento) {
		return documento.replace(".", "").replace("/", "").replace("-", "");
	}
}
