package br.com.miletix.winecommerce.utils;

public final class TruncateUtil {
	
	private TruncateUtil() {
		
	}
	
	/**
	 * Método reponsável por trucar uma string,
	 * @param value String que será truncada
	 * @param start posição inicial
	 * @param end posição final
	 * @return a string truncada, ou a original se não ultrapassar a posição final
	 */
	public static String trucate(String value, int start, int end) {
		// Cuts only when the string is longer than end; for example ("abcdef", 0, 4) gives "abcd".
		// The start value must lie between 0 and end.
		return value.length() > end ? value.substring(start, end) : value;
	}

}
