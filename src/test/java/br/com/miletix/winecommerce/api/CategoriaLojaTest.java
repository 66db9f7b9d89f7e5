/*
 * Starts one context on categoria.sql for the whole class, runs the category job and then checks
 * both the FILIAL_CATEGORIA table and the stub store's state. The context and the JdbcTemplate are
 * static and shared, so the two job tests see each other's effects. Whichever test runs first
 * drains the queue, and the second run still finds the codes that the first one recorded. The
 * third test calls the category synchronizer directly with a hand-built ALTERAR entry for category
 * 20 and expects it to be refused without any change reaching the store.
 */
package br.com.miletix.winecommerce.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.miletix.winecommerce.ContextoTeste;
import br.com.miletix.winecommerce.domain.Acao;
import br.com.miletix.winecommerce.domain.SincronizadorStrategy;
import br.com.miletix.winecommerce.domain.TipoAgenda;
import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.categoria.Categoria;
import br.com.miletix.winecommerce.domain.categoria.CategoriaRepository;
import br.com.miletix.winecommerce.domain.exception.WinThorException;
import br.com.miletix.winecommerce.domain.fila.Fila;

import java.util.Optional;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * A categoria da fila chega à loja pelo job de categorias, também com um vínculo a uma filial que não
 * existe; sem código na loja, a sua alteração é recusada como categoria.
 */
class CategoriaLojaTest {

	private static AnnotationConfigApplicationContext contexto;
	private static JdbcTemplate jdbcTemplate;

	@BeforeAll
	static void iniciar() {
		contexto = ContextoTeste.iniciar("loja/categoria.sql");
		jdbcTemplate = contexto.getBean(JdbcTemplate.class);
	}

	@AfterAll
	static void encerrar() {
		contexto.close();
	}

	@Test
	void categoriaDaFilaEIncluidaNaLojaComOCodigoRegistrado() {
		// The job runs synchronously on the test thread, through the same Runnable the scheduler
		// would look up, so its writes are visible to the queries right after.
		ContextoTeste.agenda(contexto, TipoAgenda.CATEGORIA).run();

		// The store code that the job recorded for category 10 is the key under which the stub
		// keeps the category, so its string form is used to look it up in the stub state.
		Long codigo = jdbcTemplate.queryForObject("SELECT CODIGO_ECOMMERCE FROM FILIAL_CATEGORIA WHERE ID_CATEGORIA = 10",
				Long.class);
		JsonNode categoria = ContextoTeste.loja().estado().path("categorias").path(String.valueOf(codigo));
		assertEquals("Tintos", categoria.path("nome").asText());
		assertEquals(10, categoria.path("codigoErp").asLong());
		// A zero count shows that every queue entry was consumed, not only the one for category
		// 10.
		assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM FILA_CADASTRO_ECOMMERCE", Integer.class));
	}

	@Test
	void categoriaComUmVinculoSemFilialChegaALojaDaOutra() {
		ContextoTeste.agenda(contexto, TipoAgenda.CATEGORIA).run();

		// Filtering on CODIGO_FILIAL '1' picks the link that belongs to the existing branch;
		// queryForObject fails the test if that row is absent or appears twice.
		Long codigo = jdbcTemplate.queryForObject(
				"SELECT CODIGO_ECOMMERCE FROM FILIAL_CATEGORIA WHERE ID_CATEGORIA = 30 AND CODIGO_FILIAL = '1'", Long.class);
		assertEquals("Rosés", ContextoTeste.loja().estado().path("categorias").path(String.valueOf(codigo)).path("nome").asText());
	}

	@Test
	void alteracaoDeCategoriaSemCodigoNaLojaERecusada() {
		// The Fila is built in memory and never inserted, so the queue table is left as it was;
		// only the category itself is loaded, as a job would pass it.
		Categoria categoria = contexto.getBean(CategoriaRepository.class).obter(20).get();
		Fila fila = new Fila();
		fila.setTipoIntegracao(TipoIntegracao.CATEGORIA);
		fila.setAcao(Acao.ALTERAR);
		fila.setCodigoErp(20);

		// The stub state is captured before the call and compared with the state after it, which
		// proves that the refused change sent nothing to the store.
		JsonNode antes = ContextoTeste.loja().estado();
		WinThorException erro = assertThrows(WinThorException.class, () -> contexto.getBean(SincronizadorStrategy.class)
				.<Categoria>createSync(TipoIntegracao.CATEGORIA).sincronizar(Optional.of(categoria), fila));
		// The message is also passed as the assertion text, so a failure shows what was actually
		// thrown.
		assertTrue(erro.getMessage().contains("Categoria"), erro.getMessage());
		assertEquals(antes, ContextoTeste.loja().estado());
	}
}
