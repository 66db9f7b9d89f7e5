/*
 * Checks URL strings; when a check fails, Validate.isTrue throws IllegalArgumentException with the
 * given message.
 */
package br.com.miletix.winecommerce.utils;

import org.apache.commons.lang3.Validate;
import org.apache.commons.validator.routines.UrlValidator;

public final class ValidadorUrlUtil {	
	
	
	private ValidadorUrlUtil() {
		
	}
	
	
	public static void validate(final String url, final String mensagem) {		
		UrlValidator urlValidator = new UrlValidator();		
		Validate.isTrue(urlValidator.isValid(url), mensagem);	
					
	}
	
	public static void validateHttps(final String url, final String mensagem) {		
		// Accepts "HTTPS" in any case, only as the prefix.
		Validate.isTrue(url.toUpperCase().startsWith("HTTPS"), mensagem);		
		// The full UrlValidator syntax check runs only after the prefix test passes.
		validate(url,  mensagem + ". Deverá iniciar com protocolo https");		
	}
	
	public static boolean urlValida(String url){
		
		if(url.toUpperCase().contains("HTTP"))
			return true;
		
		return false;
	}
}
