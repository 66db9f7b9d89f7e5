/*
 * Reads stock rows from ESTOQUE, one per product and branch, through named parameters. Every query
 * starts from SELECT, which already filters on :codigo, and each method adds a branch condition.
 * mapear turns the quantities and the financial cost into an Estoque.
 */
package br.com.miletix.winecommerce.repository;

import br.com.miletix.winecommerce.domain.estoque.Estoque;
import br.com.miletix.winecommerce.domain.estoque.EstoqueRepository;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Estoque do WinThor: uma linha por produto e filial.
 */
@Repository
public class EstoqueRepositoryImpl implements EstoqueRepository {

	private static final String SELECT = "SELECT CODIGO_PRODUTO, CODIGO_FILIAL, ESTOQUE_GERAL, ESTOQUE_RESERVADO,"
			+ " ESTOQUE_BLOQUEADO, CUSTO_FINANCEIRO FROM ESTOQUE WHERE CODIGO_PRODUTO = :codigo";

	private final NamedParameterJdbcTemplate jdbcTemplate;

	public EstoqueRepositoryImpl(NamedParameterJdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	@Override
	public Optional<Estoque> obter(long codigo, String codigoFilialWinthor) {
		// With more than one row for the pair, findFirst keeps the first one returned.
		return jdbcTemplate.query(SELECT + " AND CODIGO_FILIAL = :filial",
				Map.of("codigo", codigo, "filial", codigoFilialWinthor), this::mapear).stream().findFirst();
	}

	@Override
	public List<Estoque> pesquisar(Integer codigoProduto, String... codigoFilialWinthor) {
		// Wraps the varargs array in a fixed-size list and delegates to the list overload.
		return pesquisar(codigoProduto, Arrays.asList(codigoFilialWinthor));
	}

	/**
	 * O chamador informa o código do produto no primeiro parâmetro: as linhas desse produto nas
	 * filiais da lista.
	 */
	@Override
	public List<Estoque> pesquisar(Integer codigoProduto, List<String> filiais) {
		// NamedParameterJdbcTemplate expands the list into one placeholder per element, so ["1",
		// "2"] becomes IN (?, ?). Map.of throws NullPointerException on a null value, so
		// codigoProduto and filiais must not be null.
		return jdbcTemplate.query(SELECT + " AND CODIGO_FILIAL IN (:filiais)",
				Map.of("codigo", codigoProduto, "filiais", filiais), this::mapear);
	}

	private Estoque mapear(ResultSet rs, int linha) throws SQLException {
		Estoque estoque = new Estoque();
		estoque.setCodigo(rs.getLong("CODIGO_PRODUTO"));
		estoque.setCodigoFilial(rs.getString("CODIGO_FILIAL"));
		// A null quantity reads as 0 and a null cost as 0.0, since getLong and getDouble return
		// zero for SQL NULL.
		estoque.setEstoqueGeral(rs.getLong("ESTOQUE_GERAL"));
		estoque.setEstoqueReservado(rs.getLong("ESTOQUE_RESERVADO"));
		estoque.setEstoqueBloqueado(rs.getLong("ESTOQUE_BLOQUEADO"));
		estoque.setCustoFinanceiro(rs.getDouble("CUSTO_FINANCEIRO"));
		return estoque;
	}
}
