/*
 * Checks that PendenciaService lists open pending records with and without filters, and that a
 * saved record is mailed to its branch. Before each test a fresh context is built from the base
 * data, and an EMAIL row for e-commerce branch 1 points at the GreenMail server's port. consulta
 * wraps the filters in a ConsultaPendencia, and codigos reduces a result to its ERP codes for
 * comparison.
 */
package br.com.miletix.winecommerce.domain.pendencia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.miletix.winecommerce.ContextoTeste;
import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Listagem das pendências abertas, com e sem filtros, e a pendência gravada que chega por e-mail à
 * filial, num servidor SMTP local.
 */
class PendenciaServiceTest {

	/**
	 * Port 0 with dynamicPort lets GreenMail pick a free port on the loopback address; the real
	 * port is read in iniciar.
	 */
	@RegisterExtension
	static GreenMailExtension smtp = new GreenMailExtension(
			new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());

	private AnnotationConfigApplicationContext contexto;
	private PendenciaService servico;

	@BeforeEach
	void iniciar() {
		contexto = ContextoTeste.iniciar("base/dados.sql");
		servico = contexto.getBean(PendenciaService.class);
		// The EMAIL row is inserted after the context starts, so the mail settings point at this
		// run's SMTP port.
		contexto.getBean(JdbcTemplate.class).update("INSERT INTO EMAIL (ID_FILIAL_ECOMMERCE, SERVIDOR, PORTA, USUARIO,"
				+ " DESTINATARIOS) VALUES (1, '127.0.0.1', ?, 'integrador@loja.test', 'compras@loja.test')",
				smtp.getSmtp().getPort());
	}

	@AfterEach
	void encerrar() {
		contexto.close();
	}

	@Test
	void semFiltroListaOsUltimos15DiasEComFiltroTodasAsAbertas() {
		// An empty filter object returns only 500.
		assertEquals(List.of(500L), codigos(consulta(new PendenciaIntegracao())));

		PendenciaIntegracao categoria = new PendenciaIntegracao();
		categoria.setTipoIntegracao(TipoIntegracao.CATEGORIA);
		// A category filter returns 600, which the empty filter above left out.
		assertEquals(List.of(600L), codigos(consulta(categoria)));

		ConsultaPendencia porFilial = new ConsultaPendencia().setFiltrosConsulta(new PendenciaIntegracao());
		porFilial.setCodFilial("1");
		// Filtering by branch returns both records, 500 before 600.
		assertEquals(List.of(500L, 600L), codigos(servico.listar(porFilial)));
	}

	@Test
	void pendenciaSalvaChegaAoEmailDaFilialEGravadaUmaVez() throws Exception {
		CatalogoPendencia catalogo = contexto.getBean(CatalogoPendeciaRepository.class).obter(101).get();
		// The same record is saved twice: the query below finds one row, yet two mails arrive, so
		// every save sends a mail.
		servico.salvar(pendencia(catalogo));
		servico.salvar(pendencia(catalogo));

		PendenciaIntegracao filtro = new PendenciaIntegracao();
		filtro.setCodigoErp(4011L);
		assertEquals(1, consulta(filtro).size());
		MimeMessage[] recebidas = smtp.getReceivedMessages();
		assertEquals(2, recebidas.length);
		assertEquals("compras@loja.test", recebidas[0].getAllRecipients()[0].toString());
		// The cast assumes a plain text body.
		String corpo = (String) recebidas[0].getContent();
		// The body is passed as the failure message, so a failing check shows what was received.
		assertTrue(corpo.contains("101 - " + catalogo.getDescricao()), corpo);
		assertTrue(corpo.contains("4011"), corpo);
	}

	private static PendenciaIntegracao pendencia(CatalogoPendencia catalogo) {
		PendenciaIntegracao pendencia = new PendenciaIntegracao();
		pendencia.setCatalogoPendencia(catalogo);
		pendencia.setTipoIntegracao(TipoIntegracao.PARAMETRIZACAO);
		pendencia.setCodigoErp(4011L);
		// The record belongs to e-commerce branch 1, the branch whose EMAIL row was inserted in
		// iniciar.
		pendencia.setFilialEcommerce(new FilialEcommerce(1));
		return pendencia;
	}

	private List<PendenciaIntegracao> consulta(PendenciaIntegracao filtros) {
		return servico.listar(new ConsultaPendencia().setFiltrosConsulta(filtros));
	}

	private static List<Long> codigos(List<PendenciaIntegracao> pendencias) {
		return pendencias.stream().map(PendenciaIntegracao::getCodigoErp).collect(Collectors.toList());
	}
}
