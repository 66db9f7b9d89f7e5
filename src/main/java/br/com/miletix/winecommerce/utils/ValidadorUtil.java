/*
 * Null and emptiness helpers, plus character checks that report whether text holds characters
 * outside an allowed set or inside a rejected set. The regex checks return false for empty text.
 */
package br.com.miletix.winecommerce.utils;

import java.util.Collection;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ValidadorUtil {

	private ValidadorUtil() {

	}

	public static <T> boolean isNull(final T value) {
		return Objects.isNull(value);
	}

	public static <T> boolean notNull(final T value) {
		return !isNull(value);
	}

	/**
	 * Null is neither empty nor notEmpty: both string overloads return false for it.
	 */
	public static boolean isEmpty(final String value) {
		return notNull(value) && value.isEmpty();
	}

	public static boolean notEmpty(final String value) {
		return notNull(value) && !value.isEmpty();
	}

	/**
	 * The collection must not be null, because this overload has no null guard.
	 */
	public static <T> boolean isEmpty(final Collection<T> list) {
		return list.isEmpty();
	}

	public static <T> boolean notEmpty(final Collection<T> list) {
		return !isEmpty(list);
	}
	
	public static boolean isSpecialCharactersAndNumberUrl(final CharSequence texto)  {
		
		if (texto.length() > 0) {
	        // True for any character other than lowercase a-z, '/' or '-': "vinhos/tinto-seco"
	        // passes, while "Vinhos" or "safra2020" is flagged.
	        String r = "[^a-z/-]";
	        Pattern p = Pattern.compile(r);
	        Matcher m = p.matcher(texto);
	        return m.find();
	    }
	   
		return false;

	}
	
	 public static boolean isSpecialCharactersAndNumber(final CharSequence texto)  {
		 
	        if (texto.length() > 0) {
	            // Letters, the listed Portuguese accented letters and whitespace are allowed, so
	            // "São Paulo" gives false and "Rua 10" gives true.
	            String r = "[^A-Za-záâãéêíóôõúçÁÂÃÊÉÍÓÔÕÚÇ\\s]";
	            Pattern p = Pattern.compile(r);
	            Matcher m = p.matcher(texto);
	            return m.find();
	        }
	       
	        return false;
	
	 }
	 
	 public static boolean urlPossuiCaracteresInvalido(final CharSequence texto) {
		
		
	   final  int len = texto.length();
	   
	   // The literal contains the backslash character twice. Any listed character, including '.',
	   // flags the text, so "vinho.tinto" returns true.
	   String caracteresInvalidos = "\\\\%#.?&*áàãâéêíîóôõúûüç,";
	   
		 for (int i = 0; i < len; i++) {
			 
			 if(caracteresInvalidos.contains(String.valueOf(texto.charAt(i)))){
				 return true;
			 }
		 }
		 
		 return false;
	   
	 }
	 
	 
	 public static boolean categoriaPossuiCaracteresInvalido(final CharSequence texto) {
		 		   
		   final  int len = texto.length();
		   
		   // Unlike the URL set, '.' and accented letters are allowed here, so "Vinhos Rosé"
		   // passes and "Tinto, seco" is flagged.
		   String caracteresInvalidos = "\\\\%#?&*,";
		   
			 for (int i = 0; i < len; i++) {
				 
				 if(caracteresInvalidos.contains(String.valueOf(texto.charAt(i)))){
					 return true;
				 }
			 }
			 
			 return false;
		   
		 }

}
