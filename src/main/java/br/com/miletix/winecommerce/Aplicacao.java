package br.com.miletix.winecommerce;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Inicia o integrador: o contexto do Spring com o domínio, os repositórios e o cliente da loja.
 * Ao subir o contexto, todos os agendamentos gravados são iniciados, e as threads dos
 * agendamentos mantêm o processo vivo.
 */
public final class Aplicacao {

	private Aplicacao() {
	}

	public static void main(String[] args) {
		iniciar().registerShutdownHook();
	}

	public static AnnotationConfigApplicationContext iniciar() {
		return new AnnotationConfigApplicationContext(ContextDomainConfig.class, ContextRepositoryConfig.class,
				ContextApiConfig.class);
	}
}
