package br.com.miletix.winecommerce;

import org.springframework.aop.aspectj.annotation.AnnotationAwareAspectJAutoProxyCreator;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * Esta class é responsável pela configuração 
 * do contexto do Spring no pacote domain
 * 
 *
 */
@Configuration
@EnableScheduling
@EnableAspectJAutoProxy
@ComponentScan("br.com.miletix.winecommerce.domain")
public class ContextDomainConfig {
	
	/**
	 * Injetado pra que os pointCuts do aop funcionem aplicando
	 * sempre o CGLIB para criação do proxy dinâmico.
	 * 
	 * @return AnnotationAwareAspectJAutoProxyCreator
	 */
	@Bean
	public AnnotationAwareAspectJAutoProxyCreator annotationAwareAspectJAutoProxyCreator() {
		final AnnotationAwareAspectJAutoProxyCreator proxy = new AnnotationAwareAspectJAutoProxyCreator();
		// Forces class-based (CGLIB) proxies, so aspects also apply to beans that implement no
		// interface, and injection by concrete class still works.
		proxy.setProxyTargetClass(true);
		return proxy;
	}

}
