/*
 * Stores SMTP settings in EMAIL rows, each tied to a FilialEcommerce by ID. TLS is kept as 'S'/'N'
 * text and read back with Colunas.sim. Reads return the branch as a FilialEcommerce built from the
 * ID alone, without loading it from its own table.
 */
package br.com.miletix.winecommerce.repository;

import br.com.miletix.winecommerce.domain.email.Email;
import br.com.miletix.winecommerce.domain.email.EmailRepository;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Optional;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

/**
 * Configurações de e-mail (SMTP e destinatários) de cada filial e-commerce.
 */
@org.springframework.stereotype.Repository
public class EmailRepositoryImpl implements EmailRepository {

	private static final String SELECT = "SELECT ID, ID_FILIAL_ECOMMERCE, SERVIDOR, PORTA, USUARIO, SENHA, TLS,"
			+ " DESTINATARIOS FROM EMAIL";

	private final JdbcTemplate jdbcTemplate;

	public EmailRepositoryImpl(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	@Override
	public Optional<Email> salvar(Email email) {
		KeyHolder chave = new GeneratedKeyHolder();
		jdbcTemplate.update(con -> {
			PreparedStatement ps = con.prepareStatement("INSERT INTO EMAIL (ID_FILIAL_ECOMMERCE, SERVIDOR, PORTA,"
					+ " USUARIO, SENHA, TLS, DESTINATARIOS) VALUES (?, ?, ?, ?, ?, ?, ?)", new String[] { "ID" });
			// The FilialEcommerce must be set, since its ID is read here.
			ps.setInt(1, email.getFilialEcommerce().getId());
			ps.setString(2, email.getServidor());
			ps.setInt(3, email.getPorta());
			ps.setString(4, email.getUsuario());
			ps.setString(5, email.getSenha());
			// Only "S" reads back as true, so true must be written as exactly "S".
			ps.setString(6, email.isTls() ? "S" : "N");
			ps.setString(7, email.getDestinatarios());
			return ps;
		}, chave);
		email.setId(chave.getKey().intValue());
		return Optional.of(email);
	}

	@Override
	public Optional<Email> alterar(Email email) {
		jdbcTemplate.update("UPDATE EMAIL SET ID_FILIAL_ECOMMERCE = ?, SERVIDOR = ?, PORTA = ?, USUARIO = ?, SENHA = ?,"
				+ " TLS = ?, DESTINATARIOS = ? WHERE ID = ?", email.getFilialEcommerce().getId(), email.getServidor(),
				email.getPorta(), email.getUsuario(), email.getSenha(), email.isTls() ? "S" : "N",
				email.getDestinatarios(), email.getId());
		// The row count is ignored; the argument is returned even when no row has that ID.
		return Optional.of(email);
	}

	@Override
	public Optional<Email> obter(Integer codEmail) {
		return jdbcTemplate.query(SELECT + " WHERE ID = ?", this::mapear, codEmail).stream().findFirst();
	}

	@Override
	public List<Email> listar() {
		return jdbcTemplate.query(SELECT + " ORDER BY ID", this::mapear);
	}

	@Override
	public Optional<Email> porFilial(FilialEcommerce filialEcommerce) {
		// A branch with several rows gets the lowest ID; a branch with none gives empty.
		return jdbcTemplate.query(SELECT + " WHERE ID_FILIAL_ECOMMERCE = ? ORDER BY ID", this::mapear,
				filialEcommerce.getId()).stream().findFirst();
	}

	private Email mapear(ResultSet rs, int linha) throws SQLException {
		Email email = new Email();
		email.setId(rs.getInt("ID"));
		// Only the ID is filled in; no other branch data is read.
		email.setFilialEcommerce(new FilialEcommerce(rs.getInt("ID_FILIAL_ECOMMERCE")));
		email.setServidor(rs.getString("SERVIDOR"));
		// getInt gives 0 for a null PORTA.
		email.setPorta(rs.getInt("PORTA"));
		email.setUsuario(rs.getString("USUARIO"));
		email.setSenha(rs.getString("SENHA"));
		email.setTls(Colunas.sim(rs, "TLS"));
		email.setDestinatarios(rs.getString("DESTINATARIOS"));
		return email;
	}
}
