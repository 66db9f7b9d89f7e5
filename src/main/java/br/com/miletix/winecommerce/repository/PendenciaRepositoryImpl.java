/*
 * Stores integration problems in PENDENCIA_INTEGRACAO and reads them joined to their catalogue
 * description. Deletion is logical: rows get EXCLUIDO = 'S', and the shared SELECT filters those
 * out, so deleted rows never appear in a listing. salvar first looks for an open row with the same
 * catalogue, type, ERP code, web order and store branch through obterAberta. If one exists, it is
 * updated in place, so repeated reports of one problem keep a single row with the latest text and
 * time.
 */
package br.com.miletix.winecommerce.repository;

import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;
import br.com.miletix.winecommerce.domain.pendencia.CatalogoPendencia;
import br.com.miletix.winecommerce.domain.pendencia.ConsultaPendencia;
import br.com.miletix.winecommerce.domain.pendencia.PendenciaIntegracao;
import br.com.miletix.winecommerce.domain.pendencia.PendenciaRepository;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;

/**
 * Pendências de integração. Uma pendência ainda aberta com o mesmo catálogo, tipo, código ERP,
 * pedido web e filial é atualizada em vez de gravada de novo.
 */
@org.springframework.stereotype.Repository
public class PendenciaRepositoryImpl implements PendenciaRepository {

	/**
	 * Fixed number of rows per page in listar.
	 */
	private static final int TAMANHO_PAGINA = 50;

	/**
	 * LEFT JOIN, so a pendency whose catalogue code has no CATALOGO_PENDENCIA row is still listed,
	 * with a null catalogue description.
	 */
	private static final String SELECT = "SELECT P.ID, P.CODIGO_CATALOGO, P.DESCRICAO, P.DT_HORA_REGISTRO,"
			+ " P.TIPO_INTEGRACAO, P.EXCLUIDO, P.CODIGO_ERP, P.CODIGO_PED_WEB, P.ID_FILIAL_ECOMMERCE, P.FILIAL_WINTHOR,"
			+ " P.CGC_CLIENTE, C.DESCRICAO AS DESCRICAO_CATALOGO FROM PENDENCIA_INTEGRACAO P"
			+ " LEFT JOIN CATALOGO_PENDENCIA C ON C.CODIGO = P.CODIGO_CATALOGO WHERE P.EXCLUIDO = 'N'";

	private final NamedParameterJdbcTemplate jdbcTemplate;

	public PendenciaRepositoryImpl(NamedParameterJdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/**
	 * Filtros: id, tipo de integração e código ERP da pendência modelo, período e código da filial
	 * (do WinThor ou ligada à filial e-commerce); a página 0 ou 1 é a primeira.
	 */
	@Override
	public List<PendenciaIntegracao> listar(ConsultaPendencia consulta) {
		StringBuilder sql = new StringBuilder(SELECT);
		MapSqlParameterSource parametros = new MapSqlParameterSource();
		// A PendenciaIntegracao serves as the filter template; only its id, type and ERP code are
		// read.
		PendenciaIntegracao filtros = consulta.getFiltrosConsulta();
		if (Objects.nonNull(filtros.getId())) {
			sql.append(" AND P.ID = :id");
			parametros.addValue("id", filtros.getId());
		}
		if (Objects.nonNull(filtros.getTipoIntegracao())) {
			sql.append(" AND P.TIPO_INTEGRACAO = :tipo");
			parametros.addValue("tipo", filtros.getTipoIntegracao().name());
		}
		// An ERP code of zero or below is treated as no filter.
		if (Objects.nonNull(filtros.getCodigoErp()) && filtros.getCodigoErp() > 0) {
			sql.append(" AND P.CODIGO_ERP = :codigoErp");
			parametros.addValue("codigoErp", filtros.getCodigoErp());
		}
		if (Objects.nonNull(consulta.getDtInicio())) {
			sql.append(" AND P.DT_HORA_REGISTRO >= :dtInicio");
			parametros.addValue("dtInicio", consulta.getDtInicio());
		}
		if (Objects.nonNull(consulta.getDtFim())) {
			sql.append(" AND P.DT_HORA_REGISTRO <= :dtFim");
			parametros.addValue("dtFim", consulta.getDtFim());
		}
		if (Objects.nonNull(consulta.getCodFilial())) {
			// The same named parameter fills both placeholders, so one value matches either the
			// WinThor branch column or any store branch linked to that WinThor code.
			sql.append(" AND (P.FILIAL_WINTHOR = :codFilial OR P.ID_FILIAL_ECOMMERCE IN"
					+ " (SELECT ID_FILIAL_ECOMMERCE FROM FILIAL WHERE CODIGO = :codFilial))");
			parametros.addValue("codFilial", consulta.getCodFilial());
		}
		// Newest first, with ID as tie-breaker, so rows that share a timestamp keep a fixed order
		// from page to page.
		sql.append(" ORDER BY P.DT_HORA_REGISTRO DESC, P.ID DESC OFFSET :inicio ROWS FETCH NEXT :tamanho ROWS ONLY");
		// Page 3 skips (3 − 1) × 50 = 100 rows; page 0 gives max(−1, 0) × 50 = 0, the same as page
		// 1.
		parametros.addValue("inicio", Math.max(consulta.getPaginaAtual() - 1, 0) * TAMANHO_PAGINA);
		parametros.addValue("tamanho", TAMANHO_PAGINA);
		return jdbcTemplate.query(sql.toString(), parametros, this::mapear);
	}

	@Override
	public List<PendenciaIntegracao> todosUltimos15Dias() {
		// The 15 days are counted back from the application clock; logically deleted rows stay
		// excluded by the shared SELECT.
		return jdbcTemplate.query(SELECT + " AND P.DT_HORA_REGISTRO >= :inicio ORDER BY P.DT_HORA_REGISTRO DESC, P.ID DESC",
				new MapSqlParameterSource("inicio", LocalDateTime.now().minusDays(15)), this::mapear);
	}

	@Override
	public void exclusaoLogica(Integer pendencia) {
		jdbcTemplate.update("UPDATE PENDENCIA_INTEGRACAO SET EXCLUIDO = 'S' WHERE ID = :id",
				new MapSqlParameterSource("id", pendencia));
	}

	@Override
	public void exclusaoLogicaVarios(List<Integer> pendencias) {
		// Sends one parameter set per id in a single batch.
		jdbcTemplate.batchUpdate("UPDATE PENDENCIA_INTEGRACAO SET EXCLUIDO = 'S' WHERE ID = :id", pendencias.stream()
				.map(id -> new MapSqlParameterSource("id", id)).toArray(MapSqlParameterSource[]::new));
	}

	@Override
	public void exclusaoLogicaTodos() {
		// Marks every row, including ones already deleted; there are no parameters, so the plain
		// JdbcTemplate underneath is used.
		jdbcTemplate.getJdbcTemplate().update("UPDATE PENDENCIA_INTEGRACAO SET EXCLUIDO = 'S'");
	}

	@Override
	public Optional<PendenciaIntegracao> salvar(PendenciaIntegracao pendencia) {
		// Mutates the caller's object: the registration time and the not-deleted flag are set
		// before the SQL runs.
		pendencia.setDtHoraRegistro(LocalDateTime.now());
		pendencia.setExcluido(false);
		// The catalogue must be set, since its code is read without a null check; the other
		// references may be null and then bind as null.
		MapSqlParameterSource parametros = new MapSqlParameterSource()
				.addValue("catalogo", pendencia.getCatalogoPendencia().getCodigo())
				.addValue("tipo", pendencia.getTipoIntegracao() == null ? null : pendencia.getTipoIntegracao().name())
				.addValue("codigoErp", pendencia.getCodigoErp())
				.addValue("codigoPedWeb", pendencia.getCodigoPedWeb())
				.addValue("filialEcommerce",
						pendencia.getFilialEcommerce() == null ? null : pendencia.getFilialEcommerce().getId())
				.addValue("descricao", pendencia.getDescricao())
				.addValue("dtHoraRegistro", pendencia.getDtHoraRegistro())
				.addValue("filialWinthor", pendencia.getFilialWinthor() == null ? null : pendencia.getFilialWinthor().getCodigo())
				.addValue("cgcCliente", pendencia.getCgcCliente());
		// This lookup only reads the key parameters; the map also carries the other values because
		// the UPDATE or INSERT below reuses it.
		Optional<Integer> aberta = obterAberta(parametros);
		if (aberta.isPresent()) {
			parametros.addValue("id", aberta.get());
			// Only the text, time, WinThor branch and client change; the matching key columns and
			// EXCLUIDO = 'N' stay as they are.
			jdbcTemplate.update("UPDATE PENDENCIA_INTEGRACAO SET DESCRICAO = :descricao, DT_HORA_REGISTRO = :dtHoraRegistro,"
					+ " FILIAL_WINTHOR = :filialWinthor, CGC_CLIENTE = :cgcCliente WHERE ID = :id", parametros);
			pendencia.setId(aberta.get());
		} else {
			GeneratedKeyHolder chave = new GeneratedKeyHolder();
			jdbcTemplate.update("INSERT INTO PENDENCIA_INTEGRACAO (CODIGO_CATALOGO, DESCRICAO, DT_HORA_REGISTRO,"
					+ " TIPO_INTEGRACAO, EXCLUIDO, CODIGO_ERP, CODIGO_PED_WEB, ID_FILIAL_ECOMMERCE, FILIAL_WINTHOR, CGC_CLIENTE)"
					+ " VALUES (:catalogo, :descricao, :dtHoraRegistro, :tipo, 'N', :codigoErp, :codigoPedWeb,"
					+ " :filialEcommerce, :filialWinthor, :cgcCliente)", parametros, chave, new String[] { "ID" });
			// The generated ID is copied back so the caller gets the new row's key.
			pendencia.setId(chave.getKey().intValue());
		}
		// Always present, whether the row was updated or inserted.
		return Optional.of(pendencia);
	}

	/**
	 * A pendência aberta com a mesma chave; valores nulos casam com colunas nulas.
	 */
	private Optional<Integer> obterAberta(MapSqlParameterSource parametros) {
		// With ORDER BY ID, the oldest matching open row is chosen when several exist.
		String sql = "SELECT ID FROM PENDENCIA_INTEGRACAO WHERE EXCLUIDO = 'N'"
				+ igual("CODIGO_CATALOGO", "catalogo", parametros) + igual("TIPO_INTEGRACAO", "tipo", parametros)
				+ igual("CODIGO_ERP", "codigoErp", parametros) + igual("CODIGO_PED_WEB", "codigoPedWeb", parametros)
				+ igual("ID_FILIAL_ECOMMERCE", "filialEcommerce", parametros) + " ORDER BY ID";
		return jdbcTemplate.queryForList(sql, parametros, Integer.class).stream().findFirst();
	}

	private static String igual(String coluna, String parametro, MapSqlParameterSource parametros) {
		// SQL "= NULL" never matches, so a null value becomes IS NULL; a null ERP code gives " AND
		// CODIGO_ERP IS NULL", and 42 gives " AND CODIGO_ERP = :codigoErp".
		return parametros.getValue(parametro) == null ? " AND " + coluna + " IS NULL"
				: " AND " + coluna + " = :" + parametro;
	}

	private PendenciaIntegracao mapear(ResultSet rs, int linha) throws SQLException {
		PendenciaIntegracao pendencia = new PendenciaIntegracao();
		pendencia.setId(rs.getInt("ID"));
		pendencia.setDescricao(rs.getString("DESCRICAO"));
		pendencia.setDtHoraRegistro(rs.getObject("DT_HORA_REGISTRO", LocalDateTime.class));
		if (Objects.nonNull(rs.getString("TIPO_INTEGRACAO"))) {
			pendencia.setTipoIntegracao(TipoIntegracao.of(rs.getString("TIPO_INTEGRACAO")));
		}
		pendencia.setExcluido(Colunas.sim(rs, "EXCLUIDO"));
		pendencia.setCodigoErp(rs.getObject("CODIGO_ERP", Long.class));
		pendencia.setCodigoPedWeb(rs.getObject("CODIGO_PED_WEB", Long.class));
		// Checked with getObject because getInt would return 0 for NULL and produce a branch with
		// id 0.
		if (Objects.nonNull(rs.getObject("ID_FILIAL_ECOMMERCE"))) {
			pendencia.setFilialEcommerce(new FilialEcommerce(rs.getInt("ID_FILIAL_ECOMMERCE")));
		}
		if (Objects.nonNull(rs.getString("FILIAL_WINTHOR"))) {
			pendencia.setFilialWinthor(new Filial(rs.getString("FILIAL_WINTHOR")));
		}
		pendencia.setCgcCliente(rs.getString("CGC_CLIENTE"));
		CatalogoPendencia catalogo = new CatalogoPendencia();
		// getInt yields 0 when the code is NULL.
		catalogo.setCodigo(rs.getInt("CODIGO_CATALOGO"));
		catalogo.setDescricao(rs.getString("DESCRICAO_CATALOGO"));
		pendencia.setCatalogoPendencia(catalogo);
		return pendencia;
	}
}
