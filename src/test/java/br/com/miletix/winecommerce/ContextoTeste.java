package br.com.miletix.winecommerce;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

import br.com.miletix.winecommerce.domain.TipoAgenda;
import br.com.miletix.winecommerce.domain.agendamento.Agendamento;
import br.com.miletix.winecommerce.domain.agendamento.AgendamentoStrategy;
import br.com.miletix.winecommerce.domain.agendamento.TipoIntervalo;
import loja.LojaStub;

/**
 * Sobe o contexto pelo {@link Aplicacao}, no perfil TESTE, sobre um H2 em memória com o schema e os
 * scripts de dados informados (recursos de teste), com a loja substituta numa porta livre: toda
 * filial e-commerce dos dados passa a apontar para ela, com o token {@value #TOKEN}.
 */
public final class ContextoTeste {

	public static final String TOKEN = "token-teste";

	private static final AtomicInteger BANCOS = new AtomicInteger();
	private static LojaStub loja;

	private ContextoTeste() {
	}

	public static AnnotationConfigApplicationContext iniciar(String... scripts) {
		return iniciarComLoja(null, scripts);
	}

	/**
	 * Como {@link #iniciar(String...)}, com os clientes e pedidos da loja lidos do arquivo JSON
	 * informado (recurso de teste).
	 */
	public static AnnotationConfigApplicationContext iniciarComLoja(String arquivoLoja, String... scripts) {
		String url = "jdbc:h2:mem:teste" + BANCOS.incrementAndGet() + ";MODE=Oracle;DB_CLOSE_DELAY=-1";
		DriverManagerDataSource dataSource = new DriverManagerDataSource(url, "winthor", "winthor");
		ResourceDatabasePopulator populator = new ResourceDatabasePopulator(new ClassPathResource("schema.sql"));
		for (String script : scripts) {
			populator.addScript(new ClassPathResource(script));
		}
		populator.execute(dataSource);

		try {
			loja = new LojaStub(TOKEN, arquivoLoja == null ? null : new ClassPathResource(arquivoLoja).getFile().toPath());
			int porta = loja.iniciar(0);
			new JdbcTemplate(dataSource).update("UPDATE FILIAL_ECOMMERCE SET LINK_LOJA = ?, TOKEN = ?",
					"http://127.0.0.1:" + porta, TOKEN);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}

		System.setProperty("spring.profiles.active", "TESTE");
		System.setProperty("dataSource.url", url);
		System.setProperty("winthor.db.ip", "127.0.0.1");
		System.setProperty("winthor.db.porta", "1521");
		System.setProperty("winthor.db.sid", "WINT");
		System.setProperty("winthor.db.usuario", "winthor");
		System.setProperty("winthor.db.senha", "winthor");
		System.setProperty("winthor.apicishop.log.level", "INFO");
		System.setProperty("winthor.dir.layout", "src/main/resources/layout");
		System.setProperty("winthor.layout.email.nome", "layout-email.ftl");
		AnnotationConfigApplicationContext contexto = Aplicacao.iniciar();
		LojaStub lojaDoContexto = loja;
		contexto.addApplicationListener((ContextClosedEvent evento) -> lojaDoContexto.parar());
		return contexto;
	}

	/**
	 * A agenda do tipo informado, achada como o agendamento a acha: o seu run() é a entrada do job.
	 */
	public static Runnable agenda(ApplicationContext contexto, TipoAgenda tipo) {
		return (Runnable) contexto.getBean(AgendamentoStrategy.class).get(new Agendamento(1, TipoIntervalo.MINUTOS, tipo));
	}

	/**
	 * A loja substituta do último contexto iniciado.
	 */
	public static LojaStub loja() {
		return loja;
	}
}
