/*
 * Converts between domain values and WinThor codes: booleans to "S"/"N", person-type and sex
 * codes, and money between BigDecimal reais and long cents.
 */
package br.com.miletix.winecommerce.utils;

import br.com.miletix.winecommerce.domain.exception.WinThorException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Objects;

import org.apache.commons.lang3.Validate;

public final class WinThorUtil {

	private WinThorUtil() {

	}

	public static String toSimNao(boolean bloqueado) {
		return bloqueado ? "S" : "N";
	}

	public static String toTipo(String name) {
		// Any value other than exactly "FISICA" maps to "J".
		return name.equals("FISICA") ? "F" : "J";
	}

	public static boolean toBoolena(String bloqueado) {
		// Case-sensitive: only "S" gives true, so "s" gives false.
		return bloqueado.equals("S");
	}

	public static String toTipoPessoa(final String tipo) {
		return tipo.equals("F") ? "FISICA" : "JURIDICA";
	}

	public static String toTipoSexo(final String sexo) {
		return sexo.equals("F") ? "FEMININO" : "MASCULINO";
	}
	
	public static <T> boolean isNotNull(final T t) {
		return Objects.nonNull(t);
	}
	
	public static <T> void notNull(T t, String msg) {
		try {
			
			Validate.notNull(t, msg);
			
		}catch (NullPointerException e) {
			// Validate.notNull reports null with a NullPointerException carrying msg, which is
			// rethrown here as a WinThorException with the same text.
			throw new WinThorException(e.getMessage());
		}
	}

	public static Long toCents(BigDecimal valor) {
		// longValue drops any fraction: 12.345 becomes 1234.5 and then 1234.
		return valor.multiply(new BigDecimal(100)).longValue();
	}

	public static BigDecimal toReal(Long valorTotalItem) {
		// Keeps 100 decimal places, rounding away from zero; 1234 becomes 12.34 followed by zeros.
		return new BigDecimal(valorTotalItem).divide(new BigDecimal(100), 100, RoundingMode.UP);
	}
	
	/**
	 * Método responsável por formatar uma string no formato de telefone: (DDD)numero, sem hífens
	 */
	public static String formatarTelefone(final String telefone, final String codigoAreaTelefone) {
		
		// For example, "9999-8888" with area code "11" gives "(11)99998888".
		String numeroTelefone = telefone.replaceAll("-", "");
		return "(" + codigoAreaTelefone + ")" + numeroTelefone;
	}
	
	/**
	 * Remove aspas duplas da string; retorna "N/T" quando ela é nula,
	 * vazia ou fica em branco após a remoção
	 */
	public static String validarStringDefault(String str) {
		if(Objects.nonNull(str)&& !str.isEmpty()) {	
		str = str.replaceAll("\"", "");
		if(!str.trim().isEmpty())
		return str; 
			
		}
		
		return "N/T";
	}

}
