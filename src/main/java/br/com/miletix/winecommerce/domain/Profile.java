package br.com.miletix.winecommerce.domain;

/**
 * Esta class Profile.java é responsável por classificar o tipo de 
 * configuração do sistema.
 * 
 *
 */
public class Profile {

	/**
	 * Name of the configuration profile used for tests.
	 */
	public static final String TESTE = "TESTE";

}
