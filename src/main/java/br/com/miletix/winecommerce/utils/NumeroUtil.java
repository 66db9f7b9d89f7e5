/*
 * Number helpers: parse strings to int or double, turning NumberFormatException into
 * WinThorException with the offending text; substitute a default when a boxed value is null; and
 * test prices or values for being zero or negative.
 */
package br.com.miletix.winecommerce.utils;

import br.com.miletix.winecommerce.domain.exception.PendenciaException;
import br.com.miletix.winecommerce.domain.exception.WinThorException;

import java.util.Objects;
import java.util.function.Supplier;

public final class NumeroUtil {

	private NumeroUtil() {
		
	}
	
	/**
	 * Integer.parseInt rejects null with NumberFormatException too, so a null input gives the
	 * message with the text null.
	 */
	public static int toInteger(String valor) throws WinThorException {
		try {
			return Integer.parseInt(valor);
		} catch (NumberFormatException exception) {
			throw new WinThorException("Não é possivel converter "+ valor + " para inteiro");
		}		
	}

	/**
	 * Double.parseDouble throws NullPointerException on null, which is not caught here and passes
	 * through unwrapped.
	 */
	public static double toDouble(String valor) {
		try {
			return Double.parseDouble(valor);
		} catch (NumberFormatException exception) {
			throw new WinThorException("Não é possivel converter "+ valor + " para real");
		}
	}
	
	public static Double isNull(Double value, double valueDefault) {
		return ValidadorUtil.isNull(value) ? valueDefault : value;
	}
	
	public static Float isNull(Float value, float valueDefault) {
		return ValidadorUtil.isNull(value) ? valueDefault : value;
	}
	
	public static Integer isNull(Integer value, int valueDefault) {
		return ValidadorUtil.isNull(value) ? valueDefault : value;
	}
	
	public static Long isNull(Long value, long valueDefault) {
		return ValidadorUtil.isNull(value) ? valueDefault : value;
	}
	
	public static boolean isMinorEqualZero(float precoVenda) {
		return precoVenda <= 0.0f;
	}

	/**
	 * A null and any value at or below zero, e.g. 0.0 or -1.5, both throw the supplier's
	 * exception; the supplier is called only on failure.
	 */
	public static void isNullOrZero(Double value, Supplier<PendenciaException> supplier) {
		if (Objects.isNull(value)) {
			throw supplier.get();
		}
		if (value <= 0.0d) {
			throw supplier.get();
		}
	}
}
