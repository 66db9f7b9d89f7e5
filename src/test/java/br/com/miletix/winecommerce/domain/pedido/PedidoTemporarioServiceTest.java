/*
 * Checks the order flow from the store into the ERP. It pulls released orders into temporary
 * orders, imports temporary ones, imports one order by number, and changes an order's items in the
 * store. One context is shared by every test, so database rows and store state carry over from
 * test to test. Each test works on its own order numbers (7001, 7101/7102, 7003, 7701). The
 * helpers read back the import flag, the count of ERP orders and the store state of order 7701.
 */
package br.com.miletix.winecommerce.domain.pedido;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.miletix.winecommerce.ContextoTeste;
import br.com.miletix.winecommerce.domain.TipoAgenda;
import br.com.miletix.winecommerce.domain.exception.PendenciaException;
import br.com.miletix.winecommerce.domain.filial.FilialRepository;
import br.com.miletix.winecommerce.domain.pendencia.ConsultaPendencia;
import br.com.miletix.winecommerce.domain.pendencia.PendenciaIntegracao;
import br.com.miletix.winecommerce.domain.pendencia.PendenciaService;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Pedidos da loja no WinThor: o pedido liberado vira pedido temporário, o temporário vira pedido do
 * WinThor (o que tem produto que o WinThor não conhece fica por importar, com a pendência 126 da sua
 * filial, cujo texto não cresce de uma importação para a outra), o pedido buscado pelo número é
 * importado, e os itens de um pedido do WinThor, um deles variante, são alterados na loja.
 */
class PedidoTemporarioServiceTest {

	private static AnnotationConfigApplicationContext contexto;
	private static JdbcTemplate jdbc;

	@BeforeAll
	static void iniciar() {
		// Builds the context with the store state from loja.json and the rows from dados.sql.
		contexto = ContextoTeste.iniciarComLoja("jobs-pedido/loja.json", "jobs-pedido/dados.sql");
		jdbc = contexto.getBean(JdbcTemplate.class);
	}

	@AfterAll
	static void encerrar() {
		contexto.close();
	}

	@Test
	void pedidoLiberadoNaLojaViraPedidoTemporario() {
		// A filial 0, ativa e sem data da última busca, vem antes da 1 e fica de fora sem pará-la.
		jdbc.update("INSERT INTO FILIAL (CODIGO, RAZAOSOCIAL, ATIVO, ID_FILIAL_ECOMMERCE) VALUES ('0', 'Filial 0', 'S', 1)");
		// The run reads MONITORAMENTO, so the branch inserted above is in place when the job
		// starts.
		ContextoTeste.agenda(contexto, TipoAgenda.SINCRONIZAR_PEDIDOS).run();

		Map<String, Object> pedido = jdbc.queryForMap(
				"SELECT * FROM PEDIDO_TEMPORARIO WHERE NUMERO_PEDIDO_ECOMMERCE = 7001");
		assertEquals("S", pedido.get("PEDIDO_PAGO"));
		assertEquals("N", pedido.get("IMPORTADO"));
		// The column comes back as some Number subtype, so it is compared through intValue.
		assertEquals(15, ((Number) pedido.get("CODIGO_USUARIO")).intValue());
		assertEquals(2, jdbc.queryForObject("SELECT QUANTIDADE FROM ITEM_PEDIDO_TEMPORARIO"
				+ " WHERE NUMERO_PEDIDO_ECOMMERCE = 7001 AND CODIGO_PRODUTO = 1001", Integer.class));
		assertEquals("PAGAMENTO_APROVADO", jdbc.queryForObject(
				"SELECT STATUS FROM PEDIDO_ECOMMERCE WHERE NUMERO_PEDIDO_ECOMMERCE = 7001", String.class));
		// Only the date is compared, because the job stamps the time at run time.
		assertEquals(LocalDate.now(), jdbc.queryForObject("SELECT DATA_ULTIMA_ATUALIZACAO FROM MONITORAMENTO"
				+ " WHERE TIPO_INTEGRACAO = 'PEDIDO'", LocalDateTime.class).toLocalDate());
	}

	@Test
	void pedidoTemporarioViraPedidoDoWinthorSeOWinthorTemOsProdutos() {
		// The job runs twice, and each run throws for order 7102. The second run is what the
		// single unchanged description checked below relies on.
		assertThrows(PendenciaException.class, ContextoTeste.agenda(contexto, TipoAgenda.IMPORTAR_PEDIDOS)::run);
		assertThrows(PendenciaException.class, ContextoTeste.agenda(contexto, TipoAgenda.IMPORTAR_PEDIDOS)::run);

		// The IMPORTADO = 'S' condition makes queryForObject throw if 7101 was not imported.
		Long numeroPedidoErp = jdbc.queryForObject("SELECT NUMERO_PEDIDO_ERP FROM PEDIDO_TEMPORARIO"
				+ " WHERE NUMERO_PEDIDO_ECOMMERCE = 7101 AND IMPORTADO = 'S'", Long.class);
		// compareTo ignores scale, so 50 and 50.00 count as equal, where equals would not.
		assertEquals(0, new BigDecimal("50").compareTo(jdbc.queryForObject(
				"SELECT VALOR_TOTAL FROM PEDIDO WHERE NUMERO_PEDIDO = ? AND NUMERO_PEDIDO_ECOMMERCE = 7101",
				BigDecimal.class, numeroPedidoErp)));

		assertEquals("N", importado(7102));
		assertEquals(0, pedidosDoWinthor(7102));
		ConsultaPendencia porFilial = new ConsultaPendencia().setFiltrosConsulta(new PendenciaIntegracao());
		porFilial.setCodFilial("1");
		List<PendenciaIntegracao> pendencias = contexto.getBean(PendenciaService.class).listar(porFilial).stream()
				.filter(p -> p.getCatalogoPendencia().getCodigo() == 126 && p.getCodigoPedWeb() == 7102).toList();
		assertEquals(1, pendencias.size());
		// After two imports the description still holds one line, so it does not grow from one run
		// to the next.
		assertEquals(" - Produto 9999 não cadastrado no WinThor", pendencias.get(0).getDescricao());
	}

	@Test
	void pedidoBuscadoPeloNumeroEImportado() {
		PedidoTemporarioService servico = contexto.getBean(PedidoTemporarioService.class);
		// The order is fetched first and only then imported; importa works on the temporary order
		// that sincronizar wrote.
		servico.sincronizar(7003, "1");
		servico.importa(7003, "1");

		assertEquals("S", importado(7003));
		assertEquals(1, pedidosDoWinthor(7003));
		// Exactly one successful import log mentions 7003.
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM LOGS WHERE ACAO = 'IMPORTAR' AND TIPO_LOG = 'SUCESSO'"
				+ " AND MENSAGEM LIKE '%7003%'", Integer.class));
	}

	@Test
	void itensDoPedidoSaoAlteradosNaLoja() {
		PedidoService servico = contexto.getBean(PedidoService.class);
		Long numeroPedidoErp = jdbc.queryForObject(
				"SELECT NUMERO_PEDIDO FROM PEDIDO WHERE NUMERO_PEDIDO_ECOMMERCE = 7701", Long.class);
		// The id pairs the ERP order number with branch "1"; both lookups fail the test through
		// get() if the row is missing.
		PedidoIdImpl id = new PedidoIdImpl(numeroPedidoErp, contexto.getBean(FilialRepository.class).obter("1").get());
		Pedido pedido = contexto.getBean(PedidoRepository.class).obter(id).get();
		ItemPedido vinhoTinto = pedido.getItemPedido().get(0);
		vinhoTinto.setQuantidade(new BigDecimal("3"));
		vinhoTinto.setPrecoJustado(new BigDecimal("11.5"));
		pedido.setItensAlterados(List.of(vinhoTinto));

		// Only the items set through setItensAlterados are sent; Optional.of needs a non-null
		// order.
		servico.adicionarItem(Optional.of(pedido));
		JsonNode itens = pedidoNaLoja().path("itens");
		assertEquals(3, itens.path("1001").path("quantidade").asInt());
		assertEquals(11.5, itens.path("1001").path("precoAjustado").asDouble());

		// O 2003 é uma variante do produto e-commerce 2001.
		pedido.setItensAlterados(List.of(pedido.getItemPedido().get(1), pedido.getItemPedido().get(2)));
		// The items are picked by index, so this relies on the order in which the repository
		// returns them.
		servico.removerItem(Optional.of(pedido));
		assertFalse(pedidoNaLoja().path("itens").has("2001"));
		assertFalse(pedidoNaLoja().path("itens").has("2003"));
		// Removing items leaves the order flagged as being changed in the store until
		// finalizarAlteracao clears the flag.
		assertTrue(pedidoNaLoja().path("emAlteracao").asBoolean());

		servico.finalizarAlteracao(numeroPedidoErp, "1");
		assertFalse(pedidoNaLoja().path("emAlteracao").asBoolean());
	}

	private static String importado(long numeroPedidoEcommerce) {
		return jdbc.queryForObject("SELECT IMPORTADO FROM PEDIDO_TEMPORARIO WHERE NUMERO_PEDIDO_ECOMMERCE = ?",
				String.class, numeroPedidoEcommerce);
	}

	private static int pedidosDoWinthor(long numeroPedidoEcommerce) {
		return jdbc.queryForObject("SELECT COUNT(*) FROM PEDIDO WHERE NUMERO_PEDIDO_ECOMMERCE = ?", Integer.class,
				numeroPedidoEcommerce);
	}

	/**
	 * The helper always reads order 7701, the one the item test changes.
	 */
	private static JsonNode pedidoNaLoja() {
		return ContextoTeste.loja().estado().path("pedidos").path("7701");
	}
}
