package br.com.miletix.winecommerce;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * Esta class é responsável pela configuração 
 * do contexto do Spring no pacote api,
 * o cliente HTTP da loja de e-commerce.
 *
 */
@Configuration
@ComponentScan("br.com.miletix.winecommerce.api")
public class ContextApiConfig {

}
