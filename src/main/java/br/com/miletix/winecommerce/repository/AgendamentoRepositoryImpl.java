/*
 * Maps AGENDAMENTO rows to Agendamento objects through a JdbcTemplate. Every read uses the shared
 * SELECT column list and mapear, which turns the stored TIPO_INTERVALO and TIPO_AGENDA text back
 * into enums through their of factories. Writes store those enums by name(), so both directions
 * must use the same spelling. Inserts let the database number the row and copy that key back into
 * the object.
 */
package br.com.miletix.winecommerce.repository;

import br.com.miletix.winecommerce.domain.TipoAgenda;
import br.com.miletix.winecommerce.domain.agendamento.Agendamento;
import br.com.miletix.winecommerce.domain.agendamento.AgendamentoRepository;
import br.com.miletix.winecommerce.domain.agendamento.TipoIntervalo;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Optional;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

/**
 * Agendamentos gravados: intervalo, tipo do intervalo e tipo de agenda.
 */
@org.springframework.stereotype.Repository
public class AgendamentoRepositoryImpl implements AgendamentoRepository {

	private static final String SELECT = "SELECT ID, INTERVALO, TIPO_INTERVALO, TIPO_AGENDA FROM AGENDAMENTO";

	private final JdbcTemplate jdbcTemplate;

	public AgendamentoRepositoryImpl(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	@Override
	public Optional<Agendamento> obter(TipoAgenda tipoAgenda) {
		// Several rows may share an agenda type; ordering by ID returns the lowest ID, and no
		// matching row gives an empty Optional.
		return jdbcTemplate.query(SELECT + " WHERE TIPO_AGENDA = ? ORDER BY ID", this::mapear, tipoAgenda.name())
				.stream().findFirst();
	}

	@Override
	public Optional<Agendamento> obter(Integer id) {
		return jdbcTemplate.query(SELECT + " WHERE ID = ?", this::mapear, id).stream().findFirst();
	}

	@Override
	public Optional<Agendamento> salvar(Agendamento agendamento) {
		// The column array asks the driver to return ID; chave.getKey() then holds it and it is
		// written into the same object that was passed in and returned.
		KeyHolder chave = new GeneratedKeyHolder();
		jdbcTemplate.update(con -> {
			PreparedStatement ps = con.prepareStatement(
					"INSERT INTO AGENDAMENTO (INTERVALO, TIPO_INTERVALO, TIPO_AGENDA) VALUES (?, ?, ?)",
					new String[] { "ID" });
			ps.setInt(1, agendamento.getIntervalo());
			ps.setString(2, agendamento.getTipoIntervalo().name());
			ps.setString(3, agendamento.getTipoAgenda().name());
			return ps;
		}, chave);
		agendamento.setId(chave.getKey().intValue());
		return Optional.of(agendamento);
	}

	/**
	 * Vazio quando o agendamento não existe.
	 */
	@Override
	public Optional<Agendamento> alterar(Agendamento agendamento) {
		int alterados = jdbcTemplate.update(
				"UPDATE AGENDAMENTO SET INTERVALO = ?, TIPO_INTERVALO = ?, TIPO_AGENDA = ? WHERE ID = ?",
				agendamento.getIntervalo(), agendamento.getTipoIntervalo().name(), agendamento.getTipoAgenda().name(),
				agendamento.getId());
		// update returns the affected-row count, which is zero when no row has the ID.
		return alterados > 0 ? Optional.of(agendamento) : Optional.empty();
	}

	@Override
	public List<Agendamento> listar() {
		return jdbcTemplate.query(SELECT + " ORDER BY ID", this::mapear);
	}

	@Override
	public void excluir(int id) {
		// Deleting an ID that does not exist affects zero rows and reports nothing.
		jdbcTemplate.update("DELETE FROM AGENDAMENTO WHERE ID = ?", id);
	}

	/**
	 * The row number is unused; all four SELECT columns must be present.
	 */
	private Agendamento mapear(ResultSet rs, int linha) throws SQLException {
		Agendamento agendamento = new Agendamento();
		agendamento.setId(rs.getInt("ID"));
		agendamento.setIntervalo(rs.getInt("INTERVALO"));
		agendamento.setTipoIntervalo(TipoIntervalo.of(rs.getString("TIPO_INTERVALO")));
		agendamento.setTipoAgenda(TipoAgenda.of(rs.getString("TIPO_AGENDA")));
		return agendamento;
	}
}
