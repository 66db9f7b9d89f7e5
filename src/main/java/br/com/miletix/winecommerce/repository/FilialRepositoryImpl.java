/*
 * Reads WinThor branches together with their optional e-commerce branch, and links a branch to
 * one. Every read runs the shared SELECT with its own WHERE or ORDER BY and maps each row through
 * mapear. Lookups by a single key return the first matching row, or empty when there is none.
 */
package br.com.miletix.winecommerce.repository;

import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;
import br.com.miletix.winecommerce.domain.filial.FilialRepository;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Optional;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Filiais do WinThor, cada uma com a sua filial e-commerce quando houver.
 */
@org.springframework.stereotype.Repository
public class FilialRepositoryImpl implements FilialRepository {

	/**
	 * The LEFT JOIN keeps branches that have no ID_FILIAL_ECOMMERCE; for those rows every FE
	 * column comes back null.
	 */
	private static final String SELECT = "SELECT F.CODIGO, F.RAZAOSOCIAL, FE.ID, FE.LINK_LOJA, FE.TOKEN, FE.ATIVO"
			+ " FROM FILIAL F LEFT JOIN FILIAL_ECOMMERCE FE ON FE.ID = F.ID_FILIAL_ECOMMERCE";

	private final JdbcTemplate jdbcTemplate;

	public FilialRepositoryImpl(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	@Override
	public List<Filial> listar() {
		return jdbcTemplate.query(SELECT + " ORDER BY F.CODIGO", this::mapear);
	}

	@Override
	public Optional<Filial> obter(String codigo) {
		return jdbcTemplate.query(SELECT + " WHERE F.CODIGO = ?", this::mapear, codigo).stream().findFirst();
	}

	@Override
	public Optional<Filial> obterPorFilialEcommerce(FilialEcommerce filialEcommerce) {
		return jdbcTemplate.query(SELECT + " WHERE FE.ID = ?", this::mapear, filialEcommerce.getId()).stream()
				.findFirst();
	}

	@Override
	public void vincularFilialEcommerce(Optional<Filial> optFilial) {
		// An empty Optional writes nothing. The filial's e-commerce branch must be set, because
		// its id is the value stored on the FILIAL row matched by code.
		optFilial.ifPresent(filial -> jdbcTemplate.update("UPDATE FILIAL SET ID_FILIAL_ECOMMERCE = ? WHERE CODIGO = ?",
				filial.getFilialEcommerce().getId(), filial.getCodigo()));
	}

	/**
	 * Só as filiais ativas ligadas a uma filial e-commerce ativa.
	 */
	@Override
	public List<Filial> listarAtivas() {
		// Both ATIVO columns must equal 'S'. A branch whose join found no e-commerce row has a
		// null FE.ATIVO, so it is left out.
		return jdbcTemplate.query(SELECT + " WHERE F.ATIVO = 'S' AND FE.ATIVO = 'S' ORDER BY F.CODIGO", this::mapear);
	}

	private Filial mapear(ResultSet rs, int linha) throws SQLException {
		Filial filial = new Filial(rs.getString("CODIGO"));
		filial.setRazaosocial(rs.getString("RAZAOSOCIAL"));
		// ID is the e-commerce id from the join. When it is null, filialEcommerce stays unset.
		// Otherwise the same row is handed to FilialEcommerceRepositoryImpl.mapear.
		if (rs.getObject("ID") != null) {
			filial.setFilialEcommerce(FilialEcommerceRepositoryImpl.mapear(rs, linha));
		}
		return filial;
	}
}
