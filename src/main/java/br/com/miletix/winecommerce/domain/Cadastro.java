/*
 * Adds to Registro a String flag read and written as enviaEcommerce.
 */
package br.com.miletix.winecommerce.domain;

public interface Cadastro extends Registro {
	
	String getEnviaEcommerce();
	void setEnviaEcommerce(String enviaEcommerce);

}
