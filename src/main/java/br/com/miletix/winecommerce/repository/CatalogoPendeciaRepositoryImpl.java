/*
 * Reads and writes CATALOGO_PENDENCIA rows by CODIGO. The caller supplies CODIGO, and inserir
 * writes it as given instead of taking a generated key.
 */
package br.com.miletix.winecommerce.repository;

import br.com.miletix.winecommerce.domain.pendencia.CatalogoPendeciaRepository;
import br.com.miletix.winecommerce.domain.pendencia.CatalogoPendencia;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Optional;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Catálogo de pendências: código e descrição.
 */
@org.springframework.stereotype.Repository
public class CatalogoPendeciaRepositoryImpl implements CatalogoPendeciaRepository {

	private final JdbcTemplate jdbcTemplate;

	public CatalogoPendeciaRepositoryImpl(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	@Override
	public Optional<CatalogoPendencia> obter(int codigo) {
		// Empty when no row matches. With several matches, the first row the database returns is
		// used, because there is no ORDER BY.
		return jdbcTemplate.query("SELECT CODIGO, DESCRICAO FROM CATALOGO_PENDENCIA WHERE CODIGO = ?", this::mapear,
				codigo).stream().findFirst();
	}

	@Override
	public Optional<CatalogoPendencia> alterar(CatalogoPendencia catalogoPendencia) {
		// The affected-row count is ignored, so the argument is returned even when no row has that
		// code.
		jdbcTemplate.update("UPDATE CATALOGO_PENDENCIA SET DESCRICAO = ? WHERE CODIGO = ?",
				catalogoPendencia.getDescricao(), catalogoPendencia.getCodigo());
		return Optional.of(catalogoPendencia);
	}

	@Override
	public Optional<CatalogoPendencia> inserir(CatalogoPendencia catalogoPendencia) {
		jdbcTemplate.update("INSERT INTO CATALOGO_PENDENCIA (CODIGO, DESCRICAO) VALUES (?, ?)",
				catalogoPendencia.getCodigo(), catalogoPendencia.getDescricao());
		return Optional.of(catalogoPendencia);
	}

	/**
	 * The row number is unused; only CODIGO and DESCRICAO are read.
	 */
	private CatalogoPendencia mapear(ResultSet rs, int linha) throws SQLException {
		CatalogoPendencia catalogo = new CatalogoPendencia();
		catalogo.setCodigo(rs.getInt("CODIGO"));
		catalogo.setDescricao(rs.getString("DESCRICAO"));
		return catalogo;
	}
}
