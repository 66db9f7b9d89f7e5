/*
 * Starts one shared context, with the stub store preloaded from produtos.json plus the stock and
 * price script, and runs the stock and price jobs. It then checks the values the stub holds for
 * product 5001 at item level and for variants 6001 and 6002 of product 5002. filaRestante counts
 * what is left in FILA_ESTOQUE_PRECO for one integration type. The nested class starts a fresh
 * context for each of its tests, with the package scripts added. Because ContextoTeste.loja()
 * returns the stub of the most recently started context, the nested assertions read that context's
 * stub.
 */
package br.com.miletix.winecommerce.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.miletix.winecommerce.ContextoTeste;
import br.com.miletix.winecommerce.domain.TipoAgenda;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * O estoque e o preço de um produto da fila chegam à loja pelos jobs de estoque e de preço: no
 * item, sem grade, ou em cada variante.
 */
class EstoquePrecoLojaTest {

	private static AnnotationConfigApplicationContext contexto;

	@BeforeAll
	static void iniciar() {
		contexto = ContextoTeste.iniciarComLoja("loja/produtos.json", "loja/estoque-preco.sql");
	}

	@AfterAll
	static void encerrar() {
		contexto.close();
	}

	@Test
	void estoqueDoProdutoChegaALoja() {
		ContextoTeste.agenda(contexto, TipoAgenda.ESTOQUE).run();

		JsonNode produtos = ContextoTeste.loja().estado().path("produtos");
		// An item without variants holds estoque directly, while an item with variants holds one
		// value per variant under "variantes", keyed by the variant code.
		assertEquals(85, produtos.path("5001").path("estoque").asLong());
		assertEquals(40, produtos.path("5002").path("variantes").path("6001").path("estoque").asLong());
		assertEquals(6, produtos.path("5002").path("variantes").path("6002").path("estoque").asLong());
		// Only ESTOQUE entries are counted, so price entries that are still waiting do not affect
		// this check, whichever order the tests run in.
		assertEquals(0, filaRestante("ESTOQUE"));
	}

	@Test
	void precoDoProdutoChegaALoja() {
		ContextoTeste.agenda(contexto, TipoAgenda.PRECO).run();

		JsonNode produtos = ContextoTeste.loja().estado().path("produtos");
		assertEquals(12.5, produtos.path("5001").path("preco").asDouble());
		assertEquals(30.0, produtos.path("5002").path("variantes").path("6001").path("preco").asDouble());
		assertEquals(35.0, produtos.path("5002").path("variantes").path("6002").path("preco").asDouble());
		assertEquals(0, filaRestante("PRECO"));
	}

	/**
	 * Always queries the outer shared context; the nested tests use fila instead, which queries
	 * their own context.
	 */
	private static int filaRestante(String tipo) {
		return contexto.getBean(JdbcTemplate.class)
				.queryForObject("SELECT COUNT(*) FROM FILA_ESTOQUE_PRECO WHERE TIPO_INTEGRACAO = ?", Integer.class, tipo);
	}

	/**
	 * Numa filial que vende por embalagem, a embalagem sem filial ou ainda fora da loja fica na fila, e
	 * as seguintes chegam à loja. Cada caso sobe o seu contexto, depois dos casos acima.
	 */
	@Nested
	class PorEmbalagem {

		@Test
		void embalagemForaDaLojaNaoImpedeOEstoqueDasSeguintes() {
			// try-with-resources closes the context, and the close event triggers the listener
			// that ContextoTeste registered to stop this context's stub.
			try (AnnotationConfigApplicationContext embalagens = iniciar()) {
				ContextoTeste.agenda(embalagens, TipoAgenda.ESTOQUE).run();

				assertEquals(85, ContextoTeste.loja().estado().path("produtos").path("5001").path("estoque").asLong());
				// The two entries left, ordered by ID, are the packages that could not be sent.
				// Since 5001 still received 85, those failures did not stop the entries after
				// them.
				assertEquals(List.of(3002, 3001), fila(embalagens, "ESTOQUE"));
			}
		}

		@Test
		void embalagemSemFilialOuForaDaLojaNaoImpedeOPrecoDasSeguintes() {
			try (AnnotationConfigApplicationContext embalagens = iniciar()) {
				ContextoTeste.agenda(embalagens, TipoAgenda.PRECO).run();

				assertEquals(12.5, ContextoTeste.loja().estado().path("produtos").path("5001").path("preco").asDouble());
				// The same check for price: 3002 and 3001 remain queued while 5001 still gets
				// 12.5.
				assertEquals(List.of(3002, 3001), fila(embalagens, "PRECO"));
			}
		}

		private AnnotationConfigApplicationContext iniciar() {
			return ContextoTeste.iniciarComLoja("loja/produtos.json", "jobs/embalagem.sql", "loja/estoque-preco-embalagem.sql");
		}

		/**
		 * Ordering by ID ties the expected list to the order in which the script inserted the
		 * rows, not to the codes.
		 */
		private List<Integer> fila(AnnotationConfigApplicationContext embalagens, String tipo) {
			return embalagens.getBean(JdbcTemplate.class).queryForList(
					"SELECT CODIGO FROM FILA_ESTOQUE_PRECO WHERE TIPO_INTEGRACAO = ? ORDER BY ID", Integer.class, tipo);
		}
	}
}
