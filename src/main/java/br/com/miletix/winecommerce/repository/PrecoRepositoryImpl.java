/*
 * Looks up the WinThor sales price row for one region and product and maps it into a Preco with
 * its seven sale prices and tax code. The lookup runs as a single query, and the result is empty
 * when no row matches.
 */
package br.com.miletix.winecommerce.repository;

import br.com.miletix.winecommerce.domain.preco.Preco;
import br.com.miletix.winecommerce.domain.preco.PrecoRepository;

import java.util.Optional;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Preços do WinThor: uma linha por região e produto, com as sete colunas de preço de venda.
 */
@Repository
public class PrecoRepositoryImpl implements PrecoRepository {

	private final JdbcTemplate jdbcTemplate;

	public PrecoRepositoryImpl(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	@Override
	public Optional<Preco> obterPreco(int numeroRegiao, Integer codigoProduto) {
		// When several rows share the region and product, only the first one the database returns
		// is kept; for example, region 1 and product 500 read the row with NUMERO_REGIAO = 1 and
		// CODIGO_PRODUTO = 500.
		return jdbcTemplate.query("SELECT CODIGO_PRODUTO, NUMERO_REGIAO, PRECO_VENDA1, PRECO_VENDA2, PRECO_VENDA3, PRECO_VENDA4,"
				+ " PRECO_VENDA5, PRECO_VENDA6, PRECO_VENDA7, CODIGO_TRIBUTACAO FROM PRECO"
				+ " WHERE NUMERO_REGIAO = ? AND CODIGO_PRODUTO = ?", (rs, linha) -> {
					Preco preco = new Preco();
					preco.setCodigo(rs.getInt("CODIGO_PRODUTO"));
					preco.setNumeroRegiao(rs.getInt("NUMERO_REGIAO"));
					preco.setPrecoVenda1(Colunas.real(rs, "PRECO_VENDA1"));
					preco.setPrecoVenda2(Colunas.real(rs, "PRECO_VENDA2"));
					preco.setPrecoVenda3(Colunas.real(rs, "PRECO_VENDA3"));
					preco.setPrecoVenda4(Colunas.real(rs, "PRECO_VENDA4"));
					preco.setPrecoVenda5(Colunas.real(rs, "PRECO_VENDA5"));
					preco.setPrecoVenda6(Colunas.real(rs, "PRECO_VENDA6"));
					preco.setPrecoVenda7(Colunas.real(rs, "PRECO_VENDA7"));
					// getInt turns a NULL tax code into 0.
					preco.setCodigoTributacao(rs.getInt("CODIGO_TRIBUTACAO"));
					return preco;
				}, numeroRegiao, codigoProduto).stream().findFirst();
	}
}
