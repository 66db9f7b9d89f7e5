/*
 * Exercises CidadeService.salvar on cidade/dados.sql through the three ways it resolves a city. A
 * match by IBGE code keeps the stored CODIGO and updates the description. A match by name and
 * state, with no IBGE code, returns the stored city unchanged. An unknown city gets a new row. All
 * tests share one context, so each one uses a different city and does not depend on the order in
 * which they run.
 */
package br.com.miletix.winecommerce.domain.cliente;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import br.com.miletix.winecommerce.ContextoTeste;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Salvar uma cidade: pelo código IBGE ela é atualizada, pelo nome e UF é mantida, e a que não
 * existe é incluída.
 */
class CidadeServiceTest {

	private static AnnotationConfigApplicationContext contexto;
	private static CidadeService servico;
	private static JdbcTemplate jdbc;

	@BeforeAll
	static void iniciar() {
		contexto = ContextoTeste.iniciar("cidade/dados.sql");
		servico = contexto.getBean(CidadeService.class);
		jdbc = contexto.getBean(JdbcTemplate.class);
	}

	@AfterAll
	static void encerrar() {
		contexto.close();
	}

	@Test
	void cidadeEncontradaPeloIbgeEhAtualizada() {
		// The code is read first so the test can prove that saving reused the existing row instead
		// of adding one.
		Integer codigo = jdbc.queryForObject("SELECT CODIGO FROM CIDADE WHERE CODIGO_IBGE = 3550308", Integer.class);

		Cidade salva = servico.salvar(cidade(3550308, "SÃO PAULO", "SP")).get();

		assertEquals(codigo, salva.getCodigo());
		assertEquals("SÃO PAULO", jdbc.queryForObject("SELECT DESCRICAO FROM CIDADE WHERE CODIGO_IBGE = 3550308",
				String.class));
	}

	@Test
	void cidadeEncontradaPeloNomeEhMantida() {
		Integer codigo = jdbc.queryForObject("SELECT CODIGO FROM CIDADE WHERE DESCRICAO = 'CAMPINAS'", Integer.class);

		// The input uses mixed case and has no IBGE code. The assertions expect the stored
		// upper-case description and a null IBGE code back, so the name match must ignore case and
		// the input must not overwrite the row.
		Cidade salva = servico.salvar(cidade(null, "Campinas", "SP")).get();

		assertEquals(codigo, salva.getCodigo());
		assertEquals("CAMPINAS", salva.getDescricao());
		assertNull(salva.getCodigoIbge());
		// Counting with UPPER catches a second Campinas row even if it was added with different
		// capitalisation.
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM CIDADE WHERE UPPER(DESCRICAO) = 'CAMPINAS'",
				Integer.class));
	}

	@Test
	void cidadeNovaEhIncluida() {
		Cidade salva = servico.salvar(cidade(3304557, "RIO DE JANEIRO", "RJ")).get();

		assertEquals("RIO DE JANEIRO", jdbc.queryForObject("SELECT DESCRICAO FROM CIDADE WHERE CODIGO = ?",
				String.class, salva.getCodigo()));
		// Both columns are read using the returned CODIGO, which ties the new row to the object
		// the service returned.
		assertEquals(3304557, jdbc.queryForObject("SELECT CODIGO_IBGE FROM CIDADE WHERE CODIGO = ?", Integer.class,
				salva.getCodigo()));
	}

	/**
	 * Builds an unsaved city holding only the IBGE code, description and state, and leaves CODIGO
	 * for the service to assign.
	 */
	private static Cidade cidade(Integer codigoIbge, String descricao, String uf) {
		Cidade cidade = new Cidade();
		cidade.setCodigoIbge(codigoIbge);
		cidade.setDescricao(descricao);
		cidade.setUf(uf);
		return cidade;
	}
}
