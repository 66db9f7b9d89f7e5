/*
 * WinThorException raised when configuration properties cannot be loaded; the three-argument form
 * also logs the message and cause at error level through a logger named after the given class.
 */
package br.com.miletix.winecommerce.propriedade;

import br.com.miletix.winecommerce.domain.exception.WinThorException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropertiesWinthorException extends WinThorException {

	private static final long serialVersionUID = 1L;
	private Logger logger;
	
	public PropertiesWinthorException(String mensagem, Throwable ex) {
		super(mensagem, ex);
	}
	
	public PropertiesWinthorException (Class<?> clazz, String mensagem, Throwable ex) {
		super(mensagem, ex);
		logger = LoggerFactory.getLogger(clazz);
		logger.error(mensagem,ex);
	}
}
