/*
 * Runs the product job on SQL fixtures and checks what reached the store state and what stayed in
 * the queue, the pending table and the logs. Each test builds its own context from one or two
 * scripts, the second layered on the first to add failing items. naLoja reads the e-commerce code
 * the job wrote for an item and looks that code up under "produtos" in
 * ContextoTeste.loja().estado(). variantes indexes an item's variants by codigoErp, so
 * assertPrecoEstoque can check the price and stock of each one.
 */
package br.com.miletix.winecommerce.domain.mercadoria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import br.com.miletix.winecommerce.ContextoTeste;
import br.com.miletix.winecommerce.domain.TipoAgenda;
import br.com.miletix.winecommerce.domain.exception.PendenciaException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * O job de produtos leva à loja os itens da fila, com variantes, preço e estoque, e grava o código
 * de cada um na loja: pelos produtos, numa filial sem venda por embalagem, ou pelas embalagens, com
 * o preço de cada embalagem (FIL_PRECOPOREMBALAGEM 'S') ou o da tabela vezes o fator ('N').
 */
class AgendaMercadoriaTest {

	@Test
	void produtosDaFilaChegamALojaComVariantesPrecoEEstoque() {
		try (AnnotationConfigApplicationContext contexto = ContextoTeste.iniciar("jobs/produto.sql")) {
			// run is called directly, so with this fixture the job must finish without throwing.
			ContextoTeste.agenda(contexto, TipoAgenda.PRODUTO).run();

			JdbcTemplate jdbcTemplate = contexto.getBean(JdbcTemplate.class);
			String codigo = "SELECT CODIGO_ECOMMERCE FROM FILIAL_PRODUTO WHERE ID_PRODUTO_ECOMMERCE = ?";
			// Item 1001 has no variants and is checked on its own; item 2001 carries the variants
			// 2002 and 2003.
			assertPrecoEstoque(naLoja(jdbcTemplate, codigo, 1001), 12.5, 90);
			Map<Long, JsonNode> variantes = variantes(naLoja(jdbcTemplate, codigo, 2001));
			assertPrecoEstoque(variantes.get(2002L), 30, 40);
			assertPrecoEstoque(variantes.get(2003L), 35, 7);
			// An empty queue shows that every item was sent and then removed.
			assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM FILA_CADASTRO_ECOMMERCE", Integer.class));
		}
	}

	@ParameterizedTest
	@CsvSource({ "N, 20, 120", "S, 18, 100" })
	void embalagensDaFilaChegamALojaEASemVariantesFicaComPendencia(String precoPorEmbalagem, double garrafa, double caixa) {
		try (AnnotationConfigApplicationContext contexto = ContextoTeste.iniciar("jobs/embalagem.sql")) {
			// The parameter is inserted before the job runs, so the job reads it. With 'N' the box
			// costs 120, six times the bottle's 20; with 'S' each package keeps its own price (18
			// and 100).
			contexto.getBean(JdbcTemplate.class).update("INSERT INTO PARAMETRO_FILIAL (CODIGO_FILIAL, NOME, PARAMETRO)"
					+ " VALUES ('1', 'FIL_PRECOPOREMBALAGEM', ?)", precoPorEmbalagem);
			// The job throws PendenciaException for item 4001, yet the other packages are still
			// sent, as the assertions below show.
			assertThrows(PendenciaException.class, ContextoTeste.agenda(contexto, TipoAgenda.PRODUTO)::run);

			JdbcTemplate jdbcTemplate = contexto.getBean(JdbcTemplate.class);
			String codigo = "SELECT CODIGO_ECOMMERCE FROM FILIAL_EMBALAGEM WHERE ID_EMBALAGEM_ECOMMERCE = ?";
			Map<Long, JsonNode> variantes = variantes(naLoja(jdbcTemplate, codigo, 3001));
			assertPrecoEstoque(variantes.get(7890000030011L), garrafa, 60);
			assertPrecoEstoque(variantes.get(7890000030066L), caixa, 10);
			// Only 4001 stays in the queue, and it has a pending record with catalog 26.
			assertEquals(List.of(4001L), jdbcTemplate.queryForList("SELECT CODIGO_ERP FROM FILA_CADASTRO_ECOMMERCE", Long.class));
			assertEquals(List.of(26), jdbcTemplate.queryForList(
					"SELECT CODIGO_CATALOGO FROM PENDENCIA_INTEGRACAO WHERE TIPO_INTEGRACAO = 'EMBALAGEM'", Integer.class));
		}
	}

	/**
	 * Um item que falha fica na fila com a sua pendência ou o seu log, e o resto da fila segue.
	 */
	@Test
	void produtoQueFalhaFicaNaFilaComAPendenciaEOsOutrosSeguem() {
		try (AnnotationConfigApplicationContext contexto = ContextoTeste.iniciar("jobs/produto.sql", "jobs/produto-falhas.sql")) {
			assertThrows(PendenciaException.class, ContextoTeste.agenda(contexto, TipoAgenda.PRODUTO)::run);

			JdbcTemplate jdbcTemplate = contexto.getBean(JdbcTemplate.class);
			// ORDER BY ID keeps the queue order. Items 1201, 5001 and 1301 stay, but only 5001 and
			// 1301 have a pending record below.
			assertEquals(List.of(1201L, 5001L, 1301L),
					jdbcTemplate.queryForList("SELECT CODIGO_ERP FROM FILA_CADASTRO_ECOMMERCE ORDER BY ID", Long.class));
			// Joining the catalog and the ERP code into one string lets a single assertion check
			// both columns of every row.
			assertEquals(List.of("20 5001", "32 1301"), jdbcTemplate.queryForList(
					"SELECT CODIGO_CATALOGO || ' ' || CODIGO_ERP FROM PENDENCIA_INTEGRACAO ORDER BY CODIGO_CATALOGO", String.class));
			assertEquals("Recurso não encontrado 1", jdbcTemplate.queryForObject(
					"SELECT DESCRICAO || ' ' || ID_FILIAL_ECOMMERCE FROM PENDENCIA_INTEGRACAO WHERE CODIGO_CATALOGO = 32", String.class));
		}
	}

	/**
	 * Como no produto, com a filial de id acima de 127, a medida abaixo de 1 e o código auxiliar da
	 * embalagem inteiro na pendência.
	 */
	@Test
	void embalagemQueFalhaFicaNaFilaComAPendenciaEAsOutrasSeguem() {
		try (AnnotationConfigApplicationContext contexto = ContextoTeste.iniciar("jobs/embalagem.sql", "jobs/embalagem-falhas.sql")) {
			assertThrows(PendenciaException.class, ContextoTeste.agenda(contexto, TipoAgenda.PRODUTO)::run);

			JdbcTemplate jdbcTemplate = contexto.getBean(JdbcTemplate.class);
			assertEquals(List.of(4001L, 5201L, 5401L),
					jdbcTemplate.queryForList("SELECT CODIGO_ERP FROM FILA_CADASTRO_ECOMMERCE ORDER BY ID", Long.class));
			String codigo = "SELECT CODIGO_ECOMMERCE FROM FILIAL_EMBALAGEM WHERE ID_EMBALAGEM_ECOMMERCE = ?";
			// Package 5101 reaches the store with price 10 even though other items in the same run
			// fail.
			assertEquals(10, naLoja(jdbcTemplate, codigo, 5101).path("preco").asDouble());
			assertEquals(List.of("20 7890000052011", "26 7890000040011"), jdbcTemplate.queryForList(
					"SELECT CODIGO_CATALOGO || ' ' || CODIGO_ERP FROM PENDENCIA_INTEGRACAO ORDER BY CODIGO_CATALOGO", String.class));
			// Exactly one log detail mentions validarCodigoEcommerce.
			assertEquals(1, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM LOGS WHERE DETALHE LIKE '%validarCodigoEcommerce%'",
					Integer.class));
		}
	}

	/**
	 * O item na loja pelo código que o job gravou.
	 */
	private static JsonNode naLoja(JdbcTemplate jdbcTemplate, String codigo, int id) {
		// queryForObject throws when no row matches, so an item the job never coded fails the test
		// here.
		Long codigoEcommerce = jdbcTemplate.queryForObject(codigo, Long.class, id);
		// path returns a missing node instead of null, so an absent item shows up as a failed
		// value check, not a NullPointerException.
		return ContextoTeste.loja().estado().path("produtos").path(String.valueOf(codigoEcommerce));
	}

	private static Map<Long, JsonNode> variantes(JsonNode item) {
		Map<Long, JsonNode> variantes = new HashMap<>();
		// A variant whose codigoErp repeats replaces the earlier one. An item with no "variantes"
		// gives an empty map.
		item.path("variantes").forEach(variante -> variantes.put(variante.path("codigoErp").asLong(), variante));
		return variantes;
	}

	private static void assertPrecoEstoque(JsonNode item, double preco, long estoque) {
		// asDouble and asLong give 0 on a missing node, so a missing item fails on the price, not
		// with an exception.
		assertEquals(preco, item.path("preco").asDouble());
		assertEquals(estoque, item.path("estoque").asLong());
	}
}
