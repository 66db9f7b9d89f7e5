package br.com.miletix.winecommerce;

import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * Sobe o contexto como o programa, no perfil TESTE, sobre um H2 em memória com o schema e os
 * scripts de dados informados (recursos de teste).
 */
public final class ContextoTeste {

	private static final AtomicInteger BANCOS = new AtomicInteger();

	private ContextoTeste() {
	}

	public static AnnotationConfigApplicationContext iniciar(String... scripts) {
		String url = "jdbc:h2:mem:teste" + BANCOS.incrementAndGet() + ";MODE=Oracle;DB_CLOSE_DELAY=-1";
		ResourceDatabasePopulator populator = new ResourceDatabasePopulator(new ClassPathResource("schema.sql"));
		for (String script : scripts) {
			populator.addScript(new ClassPathResource(script));
		}
		populator.execute(new DriverManagerDataSource(url, "winthor", "winthor"));

		System.setProperty("spring.profiles.active", "TESTE");
		System.setProperty("dataSource.url", url);
		System.setProperty("winthor.db.ip", "127.0.0.1");
		System.setProperty("winthor.db.porta", "1521");
		System.setProperty("winthor.db.sid", "WINT");
		System.setProperty("withor.db.usuario", "winthor");
		System.setProperty("winthor.db.senha", "winthor");
		System.setProperty("winthor.apicishop.log.level", "INFO");
		System.setProperty("winthor.dir.layout", "src/main/resources/layout");
		System.setProperty("winthor.layout.email.nome", "layout-email.ftl");
		return new AnnotationConfigApplicationContext(ContextDomainConfig.class, ContextRepositoryConfig.class);
	}
}
