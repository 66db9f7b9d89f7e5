/*
 * Each test opens and closes its own context, so the logs, pending issues and queue rows of one
 * test never reach another. The log-cleaning test only counts LOGS after the job runs. The e-mail
 * test points branch 1's mail settings at the GreenMail server and expects the category job to
 * throw, leave one pending row and send a message. The last test runs the product job before the
 * category job, on the product script, and checks that only the category failure is recorded, with
 * no branch.
 */
package br.com.miletix.winecommerce.domain.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.miletix.winecommerce.ContextoTeste;
import br.com.miletix.winecommerce.domain.TipoAgenda;
import br.com.miletix.winecommerce.domain.exception.PendenciaException;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * O que os jobs deixam nos logs e nas pendências: o job de limpeza esvazia os logs, e uma validação
 * que falha num job vira a sua pendência e o e-mail à filial, num servidor SMTP local, sem levar
 * as filiais que a validação de outro job, ou de outro item, deixou.
 */
class LogPendenciaAgendaTest {

	@RegisterExtension
	static GreenMailExtension smtp = new GreenMailExtension(ServerSetupTest.SMTP.dynamicPort());

	@Test
	void limpezaDeLogsEsvaziaOsLogs() {
		try (AnnotationConfigApplicationContext contexto = ContextoTeste.iniciar("jobs/log-pendencia.sql")) {
			ContextoTeste.agenda(contexto, TipoAgenda.LIMPAR_LOG).run();

			assertEquals(0, contexto.getBean(JdbcTemplate.class).queryForObject("SELECT COUNT(*) FROM LOGS", Integer.class));
		}
	}

	@Test
	void categoriaSemNomeViraPendenciaEEmailDaFilial() throws Exception {
		try (AnnotationConfigApplicationContext contexto = ContextoTeste.iniciar("jobs/log-pendencia.sql")) {
			JdbcTemplate jdbcTemplate = contexto.getBean(JdbcTemplate.class);
			// Mail settings exist only in this test's database, so the other tests have nowhere to
			// send e-mail.
			jdbcTemplate.update("INSERT INTO EMAIL (ID_FILIAL_ECOMMERCE, SERVIDOR, PORTA, USUARIO, DESTINATARIOS)"
					+ " VALUES (1, '127.0.0.1', ?, 'integrador@loja.test', 'compras@loja.test')", smtp.getSmtp().getPort());

			// The job's run() throws, yet the assertions below still find the pending row and the
			// message, so both are written before the exception leaves the job.
			assertThrows(PendenciaException.class, ContextoTeste.agenda(contexto, TipoAgenda.CATEGORIA)::run);

			// The three columns are joined into one string, so catalogue 5, ERP code 30 and branch
			// 1 become "5 30 1". A single list comparison then checks all three values and that
			// there is exactly one row.
			assertEquals(List.of("5 30 1"), jdbcTemplate.queryForList(
					"SELECT CODIGO_CATALOGO || ' ' || CODIGO_ERP || ' ' || ID_FILIAL_ECOMMERCE FROM PENDENCIA_INTEGRACAO", String.class));
			MimeMessage[] recebidas = smtp.getReceivedMessages();
			assertTrue(recebidas.length > 0);
			assertEquals("compras@loja.test", recebidas[0].getAllRecipients()[0].toString());
			String corpo = (String) recebidas[0].getContent();
			// The body is passed as the assertion text, so a failure shows the whole e-mail.
			assertTrue(corpo.contains("5 - Nome da categoria não informado"), corpo);
		}
	}

	@Test
	void pendenciaNaoLevaAFilialDeOutraValidacao() {
		try (AnnotationConfigApplicationContext contexto = ContextoTeste.iniciar("jobs/produto.sql")) {
			JdbcTemplate jdbcTemplate = contexto.getBean(JdbcTemplate.class);
			jdbcTemplate.update("INSERT INTO CATEGORIA (ID, NOME, DESCRICAO, URL, ORDEM) VALUES (20, 'Brancos', 'Vinhos brancos', 'vinhos/brancos', 2)");
			// Queues an ALTERAR entry for the existing category 10 and an INCLUIR entry for
			// category 20, which was just inserted.
			jdbcTemplate.update("INSERT INTO FILA_CADASTRO_ECOMMERCE (TIPO_INTEGRACAO, ACAO, CODIGO_ERP) VALUES ('CATEGORIA', 'ALTERAR', 10)");
			jdbcTemplate.update("INSERT INTO FILA_CADASTRO_ECOMMERCE (TIPO_INTEGRACAO, ACAO, CODIGO_ERP) VALUES ('CATEGORIA', 'INCLUIR', 20)");

			// The product job runs first and must finish without throwing, so any branches its own
			// validation touched have already been seen when the category job fails.
			ContextoTeste.agenda(contexto, TipoAgenda.PRODUTO).run();
			assertThrows(PendenciaException.class, ContextoTeste.agenda(contexto, TipoAgenda.CATEGORIA)::run);

			// The single expected row is catalogue 1, ERP code 20 and a null branch: the failure
			// belongs to the new category and carries no branch. Arrays.asList is used because
			// List.of rejects null.
			assertEquals(List.of(Arrays.asList(1, 20L, null)), jdbcTemplate.query(
					"SELECT CODIGO_CATALOGO, CODIGO_ERP, ID_FILIAL_ECOMMERCE FROM PENDENCIA_INTEGRACAO",
					(linha, i) -> Arrays.asList(linha.getInt(1), linha.getLong(2), linha.getObject(3))));
		}
	}
}
