/*
 * Stores and queries integration log rows in LOGS. Every write goes through salvar(Log). The error
 * and message helpers first build a Log with novo and then call it; salvar fills in a missing date
 * and copies the generated ID back onto the object. Reads share the SELECT column list and mapear,
 * which rebuilds enums from their stored names and sets the branches only as id or code
 * references. listar(ConsultaLog) joins optional filters into a paged query that puts the newest
 * rows first.
 */
package br.com.miletix.winecommerce.repository;

import br.com.miletix.winecommerce.domain.Acao;
import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.exception.WinThorException;
import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;
import br.com.miletix.winecommerce.domain.log.ConsultaLog;
import br.com.miletix.winecommerce.domain.log.Log;
import br.com.miletix.winecommerce.domain.log.LogRepository;
import br.com.miletix.winecommerce.domain.log.TipoLog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;

/**
 * Logs das integrações, com a filial e-commerce e a filial do WinThor quando houver.
 */
@org.springframework.stereotype.Repository
public class LogRepositoryImpl implements LogRepository {

	/**
	 * Rows per page in listar(ConsultaLog); the OFFSET there is a multiple of this value.
	 */
	private static final int TAMANHO_PAGINA = 50;

	private static final String SELECT = "SELECT ID, MENSAGEM, DETALHE, CODIGO_WINTHOR, CODIGO_ECOMMERCE, DATA, ACAO,"
			+ " TIPO_INTEGRACAO, TIPO_LOG, ID_FILIAL_ECOMMERCE, FILIAL_WINTHOR FROM LOGS";
	/**
	 * The text format that filtrar expects for the "dataInicial" value: day/month/year, then
	 * hours:minutes.
	 */
	private static final DateTimeFormatter FORMATO_DATA = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");

	private final NamedParameterJdbcTemplate jdbcTemplate;

	public LogRepositoryImpl(NamedParameterJdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	@Override
	public void salvarErroApiCiashop(Log log) {
		salvar(log);
	}

	/**
	 * Um log nulo é ignorado; sem data, grava a data atual.
	 */
	@Override
	public void salvar(Log log) {
		if (Objects.isNull(log)) {
			return;
		}
		if (Objects.isNull(log.getData())) {
			// The date is set on the caller's Log before the insert, so the object and the row
			// hold the same value.
			log.setData(LocalDateTime.now());
		}
		// Enums are stored by name() and branches by their id or code, each one null when absent,
		// which is what mapear reads back.
		MapSqlParameterSource parametros = new MapSqlParameterSource()
				.addValue("mensagem", log.getMensagem())
				.addValue("detalhe", log.getDetalhe())
				.addValue("codigoWinthor", log.getCodigoWinthor())
				.addValue("codigoEcommerce", log.getCodigoEcommerce())
				.addValue("data", log.getData())
				.addValue("acao", nome(log.getAcao()))
				.addValue("tipoIntegracao", nome(log.getTipoIntegracao()))
				.addValue("tipoLog", nome(log.getTipoLog()))
				.addValue("filialEcommerce", log.getFilialEcommerce() == null ? null : log.getFilialEcommerce().getId())
				.addValue("filialWinthor", log.getFilialWinthor() == null ? null : log.getFilialWinthor().getCodigo());
		// The holder, together with the "ID" key column, lets the generated id be copied onto the
		// log after the insert.
		GeneratedKeyHolder chave = new GeneratedKeyHolder();
		jdbcTemplate.update("INSERT INTO LOGS (MENSAGEM, DETALHE, CODIGO_WINTHOR, CODIGO_ECOMMERCE, DATA, ACAO,"
				+ " TIPO_INTEGRACAO, TIPO_LOG, ID_FILIAL_ECOMMERCE, FILIAL_WINTHOR) VALUES (:mensagem, :detalhe,"
				+ " :codigoWinthor, :codigoEcommerce, :data, :acao, :tipoIntegracao, :tipoLog, :filialEcommerce,"
				+ " :filialWinthor)", parametros, chave, new String[] { "ID" });
		// From here on the caller's Log carries its database id.
		log.setId(chave.getKey().intValue());
	}

	/**
	 * Builds an ERRO log from the exception's message and detail, saves it and returns it with its
	 * generated id. A non-null codigoEcommerce becomes the id of a bare FilialEcommerce.
	 */
	@Override
	public Log salvarErro(WinThorException error, TipoIntegracao tipoIntegracao, Integer codigoEcommerce) {
		Log log = novo(tipoIntegracao, error.getMessage(), TipoLog.ERRO, codigoEcommerce);
		log.setDetalhe(error.getDetalhe());
		salvar(log);
		return log;
	}

	/**
	 * O último argumento é o id da filial e-commerce.
	 */
	@Override
	public void salvarLog(TipoIntegracao tipoIntegracao, String erro, Acao acao, TipoLog tipoLog,
			Integer codigoEcommerce) {
		// novo sets the integration type, message, log type and branch; only the action is added
		// here.
		Log log = novo(tipoIntegracao, erro, tipoLog, codigoEcommerce);
		log.setAcao(acao);
		salvar(log);
	}

	@Override
	public Log obter(Integer id) {
		// Returns null, not an empty Optional, when no row has this id.
		return jdbcTemplate.query(SELECT + " WHERE ID = :id", new MapSqlParameterSource("id", id), this::mapear)
				.stream().findFirst().orElse(null);
	}

	/**
	 * Chave "dataInicial" (dd/MM/yyyy HH:mm): os logs dessa data em diante.
	 */
	@Override
	public List<Log> filtrar(Map<String, String> filtro) {
		MapSqlParameterSource parametros = new MapSqlParameterSource();
		String sql = SELECT;
		// Without this key every log is returned. A value that does not follow FORMATO_DATA makes
		// LocalDateTime.parse throw DateTimeParseException.
		if (Objects.nonNull(filtro.get("dataInicial"))) {
			sql += " WHERE DATA >= :dataInicial";
			parametros.addValue("dataInicial", LocalDateTime.parse(filtro.get("dataInicial"), FORMATO_DATA));
		}
		// ID DESC breaks ties between logs with the same DATA, so the later insert comes first.
		return jdbcTemplate.query(sql + " ORDER BY DATA DESC, ID DESC", parametros, this::mapear);
	}

	@Override
	public void excluirTodos() {
		// Deletes every row; there is no condition.
		jdbcTemplate.getJdbcTemplate().update("DELETE FROM LOGS");
	}

	@Override
	public List<Log> listar() {
		return jdbcTemplate.query(SELECT + " ORDER BY DATA DESC, ID DESC", this::mapear);
	}

	@Override
	public void salvar(NullPointerException e) {
		// Only the message (the exception's toString) and the ERRO type are set. salvar then
		// supplies the date.
		Log log = new Log();
		log.setMensagem(e.toString());
		log.setTipoLog(TipoLog.ERRO);
		salvar(log);
	}

	/**
	 * Filtra pelo tipo de integração, tipo de log, ação e filial e-commerce do filtro e pelo período;
	 * a página 0 ou 1 é a primeira.
	 */
	@Override
	public List<Log> listar(ConsultaLog consulta) {
		// "WHERE 1 = 1" lets every optional condition start with " AND ", whichever filters are
		// present.
		StringBuilder sql = new StringBuilder(SELECT).append(" WHERE 1 = 1");
		MapSqlParameterSource parametros = new MapSqlParameterSource();
		Log filtro = consulta.getFiltro();
		if (Objects.nonNull(filtro)) {
			// Each condition is added only when its value is non-null, so a null field in the
			// filter does not restrict the result.
			condicao(sql, parametros, "TIPO_INTEGRACAO", "tipoIntegracao", nome(filtro.getTipoIntegracao()));
			condicao(sql, parametros, "TIPO_LOG", "tipoLog", nome(filtro.getTipoLog()));
			condicao(sql, parametros, "ACAO", "acao", nome(filtro.getAcao()));
			if (Objects.nonNull(filtro.getFilialEcommerce())) {
				condicao(sql, parametros, "ID_FILIAL_ECOMMERCE", "filialEcommerce", filtro.getFilialEcommerce().getId());
			}
		}
		// Both ends of the period are inclusive.
		if (Objects.nonNull(consulta.getDtInicio())) {
			sql.append(" AND DATA >= :dtInicio");
			parametros.addValue("dtInicio", consulta.getDtInicio());
		}
		if (Objects.nonNull(consulta.getDtFim())) {
			sql.append(" AND DATA <= :dtFim");
			parametros.addValue("dtFim", consulta.getDtFim());
		}
		sql.append(" ORDER BY DATA DESC, ID DESC OFFSET :inicio ROWS FETCH NEXT :tamanho ROWS ONLY");
		// Page 3 skips (3 - 1) * 50 = 100 rows. Page 1, page 0 or a negative page gives max(...,
		// 0) * 50 = 0.
		parametros.addValue("inicio", Math.max(consulta.getPaginaAtual() - 1, 0) * TAMANHO_PAGINA);
		parametros.addValue("tamanho", TAMANHO_PAGINA);
		return jdbcTemplate.query(sql.toString(), parametros, this::mapear);
	}

	private void condicao(StringBuilder sql, MapSqlParameterSource parametros, String coluna, String parametro,
			Object valor) {
		// The column and parameter names are joined in as text; only the value is bound.
		if (Objects.nonNull(valor)) {
			sql.append(" AND ").append(coluna).append(" = :").append(parametro);
			parametros.addValue(parametro, valor);
		}
	}

	private Log novo(TipoIntegracao tipoIntegracao, String mensagem, TipoLog tipoLog, Integer filialEcommerce) {
		Log log = new Log();
		// The integration type is set through setTipoIntegracaoConsulta, the same setter that
		// mapear uses.
		log.setTipoIntegracaoConsulta(tipoIntegracao);
		log.setMensagem(mensagem);
		log.setTipoLog(tipoLog);
		if (Objects.nonNull(filialEcommerce)) {
			// This FilialEcommerce carries only the id.
			log.setFilialEcommerce(new FilialEcommerce(filialEcommerce));
		}
		return log;
	}

	private static String nome(Enum<?> valor) {
		// null stays null, so an absent enum is stored as SQL NULL.
		return valor == null ? null : valor.name();
	}

	private Log mapear(ResultSet rs, int linha) throws SQLException {
		Log log = new Log();
		log.setId(rs.getInt("ID"));
		// A blank MENSAGEM leaves the message unset instead of copying the blank text.
		if (StringUtils.isNotBlank(rs.getString("MENSAGEM"))) {
			log.setMensagem(rs.getString("MENSAGEM"));
		}
		log.setDetalhe(rs.getString("DETALHE"));
		// getObject with Long.class keeps a SQL NULL as null instead of turning it into 0.
		log.setCodigoWinthor(rs.getObject("CODIGO_WINTHOR", Long.class));
		// The CODIGO_ECOMMERCE column is read into setCodigoCiashop.
		log.setCodigoCiashop(rs.getObject("CODIGO_ECOMMERCE", Long.class));
		log.setData(rs.getObject("DATA", LocalDateTime.class));
		if (Objects.nonNull(rs.getString("ACAO"))) {
			log.setAcao(Acao.of(rs.getString("ACAO")));
		}
		log.setTipoIntegracaoConsulta(rs.getString("TIPO_INTEGRACAO") == null ? null
				: TipoIntegracao.of(rs.getString("TIPO_INTEGRACAO")));
		// TipoLog.valueOf throws IllegalArgumentException for text that is not a constant name.
		log.setTipoLog(rs.getString("TIPO_LOG") == null ? null : TipoLog.valueOf(rs.getString("TIPO_LOG")));
		if (Objects.nonNull(rs.getObject("ID_FILIAL_ECOMMERCE"))) {
			// Only the id is filled in; no other branch data is loaded.
			log.setFilialEcommerce(new FilialEcommerce(rs.getInt("ID_FILIAL_ECOMMERCE")));
		}
		if (Objects.nonNull(rs.getString("FILIAL_WINTHOR"))) {
			log.setFilialWinthor(new Filial(rs.getString("FILIAL_WINTHOR")));
		}
		return log;
	}
}
