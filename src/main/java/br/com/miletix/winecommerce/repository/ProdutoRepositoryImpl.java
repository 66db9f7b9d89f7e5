/*
 * Reads product rows through a JdbcTemplate and maps each one to a Produto. listar returns every
 * row ordered by CODIGO, and obter returns the first row whose CODIGO matches. Both queries share
 * the SELECT column list and the mapear row mapper. mapear fills the codes and then calls
 * dimensoes for the four nullable measures. dimensoes is static, package-visible and takes an
 * AbstractMercadoria, so any code in the package that holds a result set with these column names
 * can fill the same fields.
 */
package br.com.miletix.winecommerce.repository;

import br.com.miletix.winecommerce.domain.mercadoria.AbstractMercadoria;
import br.com.miletix.winecommerce.domain.produto.Produto;
import br.com.miletix.winecommerce.domain.produto.ProdutoRepository;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Optional;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Produtos do WinThor: códigos e dimensões.
 */
@Repository
public class ProdutoRepositoryImpl implements ProdutoRepository {

	/**
	 * Both queries append their clause to this column list, and mapear and dimensoes read these
	 * exact names, so a column renamed here must be renamed there too.
	 */
	private static final String SELECT = "SELECT CODIGO, CODIGO_AUXILIAR, CODIGO_EAN, ALTURA, LARGURA, COMPRIMENTO, PESO_BRUTO"
			+ " FROM PRODUTO";

	private final JdbcTemplate jdbcTemplate;

	public ProdutoRepositoryImpl(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	@Override
	public List<Produto> listar() {
		return jdbcTemplate.query(SELECT + " ORDER BY CODIGO", this::mapear);
	}

	@Override
	public Optional<Produto> obter(int id) {
		// Using query instead of queryForObject means a missing code gives an empty Optional
		// rather than an EmptyResultDataAccessException; if several rows matched, only the first
		// would be kept.
		return jdbcTemplate.query(SELECT + " WHERE CODIGO = ?", this::mapear, id).stream().findFirst();
	}

	private Produto mapear(ResultSet rs, int linha) throws SQLException {
		Produto produto = new Produto();
		// getInt turns a null CODIGO into 0, following JDBC rules, while the two auxiliary codes
		// go through Colunas.longo.
		produto.setCodigo(rs.getInt("CODIGO"));
		produto.setCodigoAuxiliar(Colunas.longo(rs, "CODIGO_AUXILIAR"));
		produto.setCodigoEan(Colunas.longo(rs, "CODIGO_EAN"));
		dimensoes(produto, rs);
		return produto;
	}

	/**
	 * Lê as colunas ALTURA, LARGURA, COMPRIMENTO e PESO_BRUTO, que podem ser nulas.
	 */
	static void dimensoes(AbstractMercadoria mercadoria, ResultSet rs) throws SQLException {
		mercadoria.setAltura(Colunas.real(rs, "ALTURA"));
		mercadoria.setLargura(Colunas.real(rs, "LARGURA"));
		mercadoria.setComprimento(Colunas.real(rs, "COMPRIMENTO"));
		mercadoria.setPesoBruto(Colunas.real(rs, "PESO_BRUTO"));
	}
}
