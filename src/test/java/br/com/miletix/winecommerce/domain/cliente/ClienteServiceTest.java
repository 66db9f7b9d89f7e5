/*
 * Runs against a stub store loaded from jobs-pedido/loja.json and the jobs-pedido data script,
 * both shared by the two tests. The first test runs the customer job end to end. It then checks
 * the new WinThor customer, its link to the store, its delivery address and the last-search
 * timestamps in MONITORAMENTO. The second test calls ClienteService.sincronizar for one store code
 * and branch and checks that the existing customer is updated rather than duplicated. ultimaBusca
 * reads the timestamp kept for each integration type.
 */
package br.com.miletix.winecommerce.domain.cliente;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.miletix.winecommerce.ContextoTeste;
import br.com.miletix.winecommerce.domain.TipoAgenda;
import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.filial.FilialRepository;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Clientes da loja no WinThor: o cliente novo desde a última busca de clientes vira cliente do
 * WinThor com os padrões da filial, e o cliente buscado pelo código atualiza o já cadastrado.
 */
class ClienteServiceTest {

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
	void clienteNovoDaLojaViraClienteDoWinthorComOsPadroesDaFilial() {
		// A filial 0, ativa e sem data da última busca, vem antes da 1 e fica de fora sem pará-la.
		jdbc.update("INSERT INTO FILIAL (CODIGO, RAZAOSOCIAL, ATIVO, ID_FILIAL_ECOMMERCE) VALUES ('0', 'Filial 0', 'S', 1)");
		// The job runs synchronously, so every row it writes is visible to the queries that
		// follow.
		ContextoTeste.agenda(contexto, TipoAgenda.CLIENTE).run();

		Map<String, Object> cliente = jdbc.queryForMap("SELECT * FROM CLIENTE WHERE CNPJ_CPF = '529.982.247-25'");
		// Numeric columns are compared through Number because queryForMap returns whatever numeric
		// type the driver maps for each column.
		assertEquals(7, ((Number) cliente.get("CODIGO_RAMO_ATIVIDADE")).intValue());
		assertEquals(15, ((Number) cliente.get("CODIGO_USUARIO")).intValue());
		assertEquals("CART", cliente.get("CODIGO_COBRANCA"));
		assertEquals(3, ((Number) cliente.get("CODIGO_PAGAMENTO")).intValue());
		assertEquals(500, ((Number) cliente.get("LIMITE_CREDITO")).intValue());
		assertEquals(10, ((Number) cliente.get("CODIGO_PRACA")).intValue());
		assertEquals("N", cliente.get("CONTRIBUINTE"));
		assertEquals("S", cliente.get("CONSUMIDOR_FINAL"));
		// The link row for store customer 101 on branch 1 must hold the CODIGO just created;
		// comparing as Object avoids assuming its Java type.
		assertEquals(cliente.get("CODIGO"), jdbc.queryForObject(
				"SELECT CODIGO_CLIENTE FROM CLIENTE_ECOMMERCE WHERE CODIGO_ECOMMERCE = 101 AND CODIGO_FILIAL = '1'",
				Object.class));
		assertEquals("RUA DAS VIDEIRAS", jdbc.queryForObject("SELECT LOGRADOURO FROM ENDERECO_ENTREGA"
				+ " WHERE CODIGO_CLIENTE = ?", String.class, cliente.get("CODIGO")));
		// The customer search date moves to today, while the order search date keeps the value
		// from the data script, so the customer job must leave the order timestamp alone.
		assertEquals(LocalDate.now(), ultimaBusca("CLIENTE").toLocalDate());
		assertEquals(LocalDateTime.of(2024, 6, 1, 0, 0), ultimaBusca("PEDIDO"));
	}

	@Test
	void clienteBuscadoPeloCodigoAtualizaOClienteDoWinthor() {
		// Branch 1 is loaded through the repository, as the job would pass it.
		Filial filial = contexto.getBean(FilialRepository.class).obter("1").get();
		contexto.getBean(ClienteService.class).sincronizar(102, filial);

		Map<String, Object> cliente = jdbc.queryForMap("SELECT * FROM CLIENTE WHERE CNPJ_CPF = '11144477735'");
		assertEquals("AVENIDA IPIRANGA", cliente.get("ENDERECO_ENTREGA"));
		assertEquals("PORTO ALEGRE", cliente.get("MUNICIPIO_ENTREGA"));
		assertEquals(2, ((Number) cliente.get("CODIGO_RAMO_ATIVIDADE")).intValue());
		// LIKE '111%' counts every customer whose document starts with those digits, and finding
		// exactly one shows that no second customer was inserted.
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM CLIENTE WHERE CNPJ_CPF LIKE '111%'", Integer.class));
		assertEquals("90160-090", jdbc.queryForObject("SELECT CEP FROM ENDERECO_ENTREGA WHERE CODIGO_CLIENTE = ?",
				String.class, cliente.get("CODIGO")));
	}

	/**
	 * queryForObject fails the test if the type has no MONITORAMENTO row, or has more than one.
	 */
	private static LocalDateTime ultimaBusca(String tipoIntegracao) {
		return jdbc.queryForObject("SELECT DATA_ULTIMA_ATUALIZACAO FROM MONITORAMENTO WHERE TIPO_INTEGRACAO = ?",
				LocalDateTime.class, tipoIntegracao);
	}
}
