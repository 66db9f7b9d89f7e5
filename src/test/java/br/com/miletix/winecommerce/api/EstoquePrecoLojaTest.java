package br.com.miletix.winecommerce.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.miletix.winecommerce.ContextoTeste;
import br.com.miletix.winecommerce.domain.TipoAgenda;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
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
		assertEquals(85, produtos.path("5001").path("estoque").asLong());
		assertEquals(40, produtos.path("5002").path("variantes").path("6001").path("estoque").asLong());
		assertEquals(6, produtos.path("5002").path("variantes").path("6002").path("estoque").asLong());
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

	private static int filaRestante(String tipo) {
		return contexto.getBean(JdbcTemplate.class)
				.queryForObject("SELECT COUNT(*) FROM FILA_ESTOQUE_PRECO WHERE TIPO_INTEGRACAO = ?", Integer.class, tipo);
	}
}
