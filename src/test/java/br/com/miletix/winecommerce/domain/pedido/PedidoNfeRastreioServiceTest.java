package br.com.miletix.winecommerce.domain.pedido;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.miletix.winecommerce.ContextoTeste;
import br.com.miletix.winecommerce.domain.TipoAgenda;
import br.com.miletix.winecommerce.domain.exception.PendenciaException;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import com.fasterxml.jackson.databind.JsonNode;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * Nota fiscal e rastreio dos pedidos na loja: a nota da fila chega à loja com a URL da filial (a
 * sem chave e a da filial sem URL não são enviadas, e viram pendências), a URL de rastreio chega
 * com o código (a inválida vira a pendência 33, que chega por e-mail à filial), e o rastreio é
 * listado com o valor do pedido e alterado na loja.
 */
class PedidoNfeRastreioServiceTest {

	@RegisterExtension
	static GreenMailExtension smtp = new GreenMailExtension(ServerSetupTest.SMTP.dynamicPort());

	private static AnnotationConfigApplicationContext contexto;
	private static JdbcTemplate jdbc;

	@BeforeAll
	static void iniciar() {
		contexto = ContextoTeste.iniciarComLoja("jobs-pedido/loja.json", "jobs-pedido/dados.sql");
		jdbc = contexto.getBean(JdbcTemplate.class);
	}

	@AfterAll
	static void encerrar() {
		contexto.close();
	}

	@Test
	void notaFiscalDaFilaChegaALojaEASemChaveNao() {
		ContextoTeste.agenda(contexto, TipoAgenda.PEDIDOS_NFE).run();

		JsonNode nota = pedidoNaLoja(7501).path("notaFiscal");
		assertEquals("35240612345678000190550010000005011000005010", nota.path("chave").asText());
		assertEquals(501, nota.path("numero").asInt());
		assertEquals("https://nfe.exemplo.com.br/consulta", nota.path("url").asText());
		assertEquals(0, filaDeNotas());
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM PEDIDO_RASTREIO WHERE NUMERO_PEDIDO_ECOMMERCE = 7501"
				+ " AND ENVIO_COMPLETO = 'S'", Integer.class));
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM LOGS WHERE TIPO_INTEGRACAO = 'NFE'"
				+ " AND TIPO_LOG = 'SUCESSO'", Integer.class));

		// Uma nota por execução: o serviço guarda o item da fila em processamento num campo só.
		notaNaFila(7502);
		ContextoTeste.agenda(contexto, TipoAgenda.PEDIDOS_NFE).run();

		assertFalse(pedidoNaLoja(7502).has("notaFiscal"));
		assertEquals(1, filaDeNotas());
		assertEquals(1, pendenciasDaNota(202, 7502));

		// Sem a URL das notas da filial, a nota do 7203 também não é enviada.
		jdbc.update("DELETE FROM FILIAL_CONFIGURACAO WHERE VALOR = 'https://nfe.exemplo.com.br/consulta'");
		notaNaFila(7203);
		ContextoTeste.agenda(contexto, TipoAgenda.PEDIDOS_NFE).run();

		assertFalse(pedidoNaLoja(7203).has("notaFiscal"));
		assertEquals(2, filaDeNotas());
		assertEquals(1, pendenciasDaNota(201, 7203));
	}

	@Test
	void urlDeRastreioHttpsChegaALojaComOCodigoEAInvalidaViraPendencia33() {
		jdbc.update("INSERT INTO EMAIL (ID_FILIAL_ECOMMERCE, SERVIDOR, PORTA, USUARIO, DESTINATARIOS)"
				+ " VALUES (1, '127.0.0.1', ?, 'integrador@loja.test', 'compras@loja.test')", smtp.getSmtp().getPort());
		// Como o agendamento o chama: a agenda agendada é o objeto, não o proxy, e chama o serviço.
		assertThrows(PendenciaException.class, contexto.getBean(PedidoCodigoRastreioService.class)::iniciarEnvio);

		String url = "https://rastreio.exemplo.com.br/objetos/BR123456789";
		assertEquals(url, pedidoNaLoja(7601).path("rastreio").path("url").asText());
		assertEquals(url, jdbc.queryForObject("SELECT URL_RASTREIO FROM PEDIDO_RASTREIO"
				+ " WHERE NUMERO_PEDIDO_ECOMMERCE = 7601 AND STATUS_PROCESSAMENTO = 'CONCLUIDO'", String.class));
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM LOGS WHERE TIPO_INTEGRACAO = 'ENVIO_URL'"
				+ " AND TIPO_LOG = 'SUCESSO'", Integer.class));
		assertEquals(List.of("33 7603 1 FALHA_API"), jdbc.queryForList("SELECT P.CODIGO_CATALOGO || ' ' || P.CODIGO_PED_WEB"
				+ " || ' ' || P.ID_FILIAL_ECOMMERCE || ' ' || R.STATUS_PROCESSAMENTO FROM PENDENCIA_INTEGRACAO P"
				+ " JOIN PEDIDO_RASTREIO R ON R.NUMERO_PEDIDO_ECOMMERCE = P.CODIGO_PED_WEB", String.class));
		assertTrue(smtp.getReceivedMessages().length > 0);
	}

	@Test
	void rastreioListadoComOValorDoPedidoEAlteradoNaLoja() {
		PedidoRastreioService servico = contexto.getBean(PedidoRastreioService.class);
		PedidoRastreio rastreio = servico.listar().stream()
				.filter(r -> Long.valueOf(7602).equals(r.getNumeroPedidoeEcommerce())).findFirst().get();
		assertEquals(99.9, rastreio.getValor());

		rastreio.setUrlRastreio("https://rastreio.exemplo.com.br/objetos/BR987654321");
		rastreio.setCodigoRastreio("BR987654321");
		servico.alterar(rastreio);

		assertEquals("BR987654321", pedidoNaLoja(7602).path("rastreio").path("codigo").asText());
		assertEquals("BR987654321", jdbc.queryForObject(
				"SELECT CODIGO_RASTREIO FROM PEDIDO_RASTREIO WHERE NUMERO_PEDIDO_ECOMMERCE = 7602", String.class));
	}

	private static void notaNaFila(long numeroPedido) {
		jdbc.update("INSERT INTO FILA_PEDIDO_ECOMMERCE (NUMERO_PEDIDO, CODIGO_FILIAL, TIPO_PEDIDO)"
				+ " SELECT NUMERO_PEDIDO, CODIGO_FILIAL, 'NFE' FROM PEDIDO WHERE NUMERO_PEDIDO_ECOMMERCE = ?", numeroPedido);
	}

	private static int pendenciasDaNota(int catalogo, long numeroPedido) {
		return jdbc.queryForObject("SELECT COUNT(*) FROM PENDENCIA_INTEGRACAO WHERE CODIGO_CATALOGO = ?"
				+ " AND CODIGO_PED_WEB = ?", Integer.class, catalogo, numeroPedido);
	}

	private static int filaDeNotas() {
		return jdbc.queryForObject("SELECT COUNT(*) FROM FILA_PEDIDO_ECOMMERCE", Integer.class);
	}

	private static JsonNode pedidoNaLoja(long numeroPedido) {
		return ContextoTeste.loja().estado().path("pedidos").path(String.valueOf(numeroPedido));
	}
}
