/*
 * Manages the e-commerce stores in FILIAL_ECOMMERCE: link, token and active flag. The flag is
 * stored as 'S' or 'N'; salvar, alterar, ativar and desativar write it, and listarAtivos filters
 * on it. salvar inserts a row and takes the generated ID, while the other writes address a row by
 * ID.
 */
package br.com.miletix.winecommerce.repository;

import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerceRepository;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Optional;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

/**
 * Lojas das filiais no e-commerce: endereço, token e situação.
 */
@org.springframework.stereotype.Repository
public class FilialEcommerceRepositoryImpl implements FilialEcommerceRepository {

	private static final String SELECT = "SELECT ID, LINK_LOJA, TOKEN, ATIVO FROM FILIAL_ECOMMERCE";

	private final JdbcTemplate jdbcTemplate;

	public FilialEcommerceRepositoryImpl(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	@Override
	public List<FilialEcommerce> listar() {
		return jdbcTemplate.query(SELECT + " ORDER BY ID", FilialEcommerceRepositoryImpl::mapear);
	}

	@Override
	public List<FilialEcommerce> listarAtivos() {
		// Only rows with exactly 'S' count as active; any other value, NULL included, is left out.
		return jdbcTemplate.query(SELECT + " WHERE ATIVO = 'S' ORDER BY ID", FilialEcommerceRepositoryImpl::mapear);
	}

	@Override
	public Optional<FilialEcommerce> salvar(FilialEcommerce filial) {
		// Any id already on the object is ignored; the database generates a new one, which
		// replaces it.
		KeyHolder chave = new GeneratedKeyHolder();
		jdbcTemplate.update(con -> {
			PreparedStatement ps = con.prepareStatement(
					"INSERT INTO FILIAL_ECOMMERCE (LINK_LOJA, TOKEN, ATIVO) VALUES (?, ?, ?)", new String[] { "ID" });
			ps.setString(1, filial.getLinkLoja());
			ps.setString(2, filial.getToken());
			ps.setString(3, filial.isAtivo() ? "S" : "N");
			return ps;
		}, chave);
		// getKey expects one numeric key, which naming only ID in the prepared statement provides.
		filial.setId(chave.getKey().intValue());
		return Optional.of(filial);
	}

	@Override
	public Optional<FilialEcommerce> alterar(FilialEcommerce filialEcommerce) {
		// Returns the object even when no row has that ID, since the update count is not checked.
		jdbcTemplate.update("UPDATE FILIAL_ECOMMERCE SET LINK_LOJA = ?, TOKEN = ?, ATIVO = ? WHERE ID = ?",
				filialEcommerce.getLinkLoja(), filialEcommerce.getToken(), filialEcommerce.isAtivo() ? "S" : "N",
				filialEcommerce.getId());
		return Optional.of(filialEcommerce);
	}

	@Override
	public void ativar(int codigo) {
		// Affects nothing if the id does not exist.
		jdbcTemplate.update("UPDATE FILIAL_ECOMMERCE SET ATIVO = 'S' WHERE ID = ?", codigo);
	}

	@Override
	public void desativar(int codigo) {
		jdbcTemplate.update("UPDATE FILIAL_ECOMMERCE SET ATIVO = 'N' WHERE ID = ?", codigo);
	}

	@Override
	public Optional<FilialEcommerce> obter(int codigo) {
		return jdbcTemplate.query(SELECT + " WHERE ID = ?", FilialEcommerceRepositoryImpl::mapear, codigo).stream()
				.findFirst();
	}

	/**
	 * Lê as colunas ID, LINK_LOJA, TOKEN e ATIVO da filial e-commerce.
	 */
	static FilialEcommerce mapear(ResultSet rs, int linha) throws SQLException {
		// Static and package-private, so other code in this package can map FILIAL_ECOMMERCE rows.
		// The result set must hold all four columns under these names.
		FilialEcommerce filialEcommerce = new FilialEcommerce(rs.getInt("ID"));
		filialEcommerce.setLinkLoja(rs.getString("LINK_LOJA"));
		filialEcommerce.setToken(rs.getString("TOKEN"));
		filialEcommerce.setAtivo(Colunas.sim(rs, "ATIVO"));
		return filialEcommerce;
	}
}
