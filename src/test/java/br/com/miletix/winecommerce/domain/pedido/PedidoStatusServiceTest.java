package br.com.miletix.winecommerce.domain.pedido;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import br.com.miletix.winecommerce.ContextoTeste;
import br.com.miletix.winecommerce.domain.TipoAgenda;
import br.com.miletix.winecommerce.domain.exception.PendenciaException;

import java.util.Map;
import java.util.concurrent.CompletionException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Situação dos pedidos entre o WinThor e a loja: o cancelamento na loja cancela o pedido do
 * WinThor e o não pago antigo é cancelado na loja, o pagamento aprovado marca o pedido como pago,
 * e as mudanças de status da fila chegam à loja, também as que vêm depois de uma que falha e as de
 * outra filial (as de cancelamento só pela sua agenda). Os serviços
 * são chamados como a agenda agendada os chama, sem o proxy, e as suas pendências ficam gravadas.
 */
class PedidoStatusServiceTest {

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
	void pedidoCanceladoNaLojaECanceladoNoWinthorEONaoPagoAntigoNaLojaEOComNotaGeraPendencia() {
		PedidoService servico = contexto.getBean(PedidoService.class);
		assertThrows(PendenciaException.class, servico::cancelar);
		PendenciaException segunda = assertThrows(PendenciaException.class, servico::cancelar);

		assertEquals(1, segunda.getPendecias().size());
		assertEquals(1, pendencias(129, 7203L));

		Map<String, Object> pedido = jdbc.queryForMap("SELECT * FROM PEDIDO WHERE NUMERO_PEDIDO_ECOMMERCE = 7201");
		assertEquals("C", pedido.get("POSICAO"));
		assertEquals("MOTIVO_CANCELAMENTO_ECOMMERCE", pedido.get("MOTIVO_CANCELAMENTO"));
		assertEquals("CANCELADO", jdbc.queryForObject("SELECT STATUS FROM PEDIDO_ECOMMERCE"
				+ " WHERE NUMERO_PEDIDO_ECOMMERCE = 7201 AND DATA_CANCELAMENTO IS NOT NULL", String.class));
		assertEquals("cancelled", statusNaLoja(7202));
	}

	@Test
	void pagamentoAprovadoNaLojaMarcaOPedidoComoPago() {
		ContextoTeste.agenda(contexto, TipoAgenda.PEDIDOS_FATURADOS).run();

		assertEquals("S", jdbc.queryForObject(
				"SELECT PEDIDO_PAGO FROM PEDIDO_INTEGRACAO WHERE NUMERO_PEDIDO_WEB = 7301", String.class));
		assertEquals("S", jdbc.queryForObject(
				"SELECT PEDIDO_PAGO FROM PEDIDO_TEMPORARIO WHERE NUMERO_PEDIDO_ECOMMERCE = 7301", String.class));
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM LOGS WHERE TIPO_INTEGRACAO = 'FATURAMENTO'"
				+ " AND TIPO_LOG = 'SUCESSO'", Integer.class));
	}

	@Test
	void mudancasDeStatusDaFilaChegamALojaCadaUmaPelaSuaAgendaEOPedidoSemNumeroDaLojaGeraPendencia() {
		// Depois da mudança que falha (o pedido sem número da loja), uma do 7501 na mesma filial e uma
		// do 7601 na filial 2, que vem depois da 1.
		jdbc.update("INSERT INTO FILA_STATUS_PEDIDO_ECOMMERCE (NUMERO_PEDIDO_ECOMMERCE, NUMERO_PEDIDO_ERP, CODIGO_FILIAL,"
				+ " STATUS_PEDIDO, STATUS_PROCESSAMENTO, TIPO_SINCRONIZACAO, DATA_INCLUSAO) SELECT 7501, NUMERO_PEDIDO, '1',"
				+ " 'ENVIADO', 'AGUARDANDO', 'STATUS', CURRENT_TIMESTAMP FROM PEDIDO WHERE NUMERO_PEDIDO_ECOMMERCE = 7501");
		jdbc.update("INSERT INTO FILIAL (CODIGO, RAZAOSOCIAL, ATIVO, ID_FILIAL_ECOMMERCE) VALUES ('2', 'Filial 2', 'S', 1)");
		jdbc.update("INSERT INTO PEDIDO (CODIGO_FILIAL, NUMERO_PEDIDO_ECOMMERCE, VALOR_TOTAL, POSICAO, TIPO_INTEGRADORA)"
				+ " VALUES ('2', 7601, 25, 'F', 'W')");
		jdbc.update("INSERT INTO FILA_STATUS_PEDIDO_ECOMMERCE (NUMERO_PEDIDO_ECOMMERCE, NUMERO_PEDIDO_ERP, CODIGO_FILIAL,"
				+ " STATUS_PEDIDO, STATUS_PROCESSAMENTO, TIPO_SINCRONIZACAO, DATA_INCLUSAO) SELECT 7601, NUMERO_PEDIDO, '2',"
				+ " 'ENTREGUE', 'AGUARDANDO', 'STATUS', CURRENT_TIMESTAMP FROM PEDIDO WHERE CODIGO_FILIAL = '2'");
		assertThrows(CompletionException.class, () -> contexto.getBean(PedidoStatusService.class)
				.iniciarSincronizacao(TipoAgenda.POSICAO_PEDIDO));

		assertEquals("packaged", statusNaLoja(7401));
		assertEquals("CONCLUIDO", statusDaFila(7401));
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM LOGS WHERE TIPO_INTEGRACAO = 'POSICAO_PEDIDO'"
				+ " AND MENSAGEM LIKE '%MONTAGEM%'", Integer.class));
		assertEquals("paymentApproved", statusNaLoja(7402));
		assertEquals("AGUARDANDO", statusDaFila(7402));
		assertEquals(1, pendencias(300, null));
		assertEquals("shipped", statusNaLoja(7501));
		assertEquals("CONCLUIDO", statusDaFila(7501));
		assertEquals("delivered", statusNaLoja(7601));
		assertEquals("CONCLUIDO", statusDaFila(7601));

		ContextoTeste.agenda(contexto, TipoAgenda.POSICAO_PEDIDO_CANCELADO).run();

		assertEquals("cancelled", statusNaLoja(7402));
		assertEquals("CONCLUIDO", statusDaFila(7402));
	}

	private static int pendencias(int catalogo, Long numeroPedidoEcommerce) {
		return jdbc.queryForObject("SELECT COUNT(*) FROM PENDENCIA_INTEGRACAO WHERE CODIGO_CATALOGO = ? AND CODIGO_ERP ="
				+ " (SELECT NUMERO_PEDIDO FROM PEDIDO WHERE NUMERO_PEDIDO_ECOMMERCE IS NOT DISTINCT FROM ?)",
				Integer.class, catalogo, numeroPedidoEcommerce);
	}

	private static String statusNaLoja(long numeroPedido) {
		return ContextoTeste.loja().estado().path("pedidos").path(String.valueOf(numeroPedido)).path("status").asText();
	}

	private static String statusDaFila(long numeroPedido) {
		return jdbc.queryForObject("SELECT STATUS_PROCESSAMENTO FROM FILA_STATUS_PEDIDO_ECOMMERCE"
				+ " WHERE NUMERO_PEDIDO_ECOMMERCE = ?", String.class, numeroPedido);
	}
}
