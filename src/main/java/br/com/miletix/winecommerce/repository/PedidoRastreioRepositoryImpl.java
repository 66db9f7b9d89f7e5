/*
 * Stores order tracking rows in PEDIDO_RASTREIO together with the state of sending them. Inserts
 * and updates use positional SQL through the wrapped JdbcTemplate, while reads use named
 * parameters. flag and nome turn the boolean and the status into text columns, and mapear turns
 * them back. Each mapped row also looks up its branch through FilialRepository.
 */
package br.com.miletix.winecommerce.repository;

import br.com.miletix.winecommerce.domain.fila.StatusProcessamento;
import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.filial.FilialRepository;
import br.com.miletix.winecommerce.domain.pedido.PedidoRastreio;
import br.com.miletix.winecommerce.domain.pedido.PedidoRastreioRepository;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

/**
 * Rastreio dos pedidos: URL e código de rastreio a enviar à loja e a situação do envio.
 */
@org.springframework.stereotype.Repository
public class PedidoRastreioRepositoryImpl implements PedidoRastreioRepository {

	private static final String SELECT = "SELECT ID, CODIGO_FILIAL, NUMERO_PEDIDO_ERP, NUMERO_PEDIDO_ECOMMERCE,"
			+ " URL_RASTREIO, CODIGO_RASTREIO, ENVIO_COMPLETO, DATA_RASTREIO, DATA_PROCESSAMENTO, STATUS_PROCESSAMENTO"
			+ " FROM PEDIDO_RASTREIO";

	private final NamedParameterJdbcTemplate jdbcTemplate;
	private final FilialRepository filialRepository;

	public PedidoRastreioRepositoryImpl(NamedParameterJdbcTemplate jdbcTemplate, FilialRepository filialRepository) {
		this.jdbcTemplate = jdbcTemplate;
		this.filialRepository = filialRepository;
	}

	@Override
	public Optional<PedidoRastreio> salvar(PedidoRastreio rastreio) {
		KeyHolder chave = new GeneratedKeyHolder();
		// getJdbcTemplate provides the positional template that takes the PreparedStatementCreator
		// and the KeyHolder for the "ID" column.
		jdbcTemplate.getJdbcTemplate().update(con -> {
			PreparedStatement ps = con.prepareStatement("INSERT INTO PEDIDO_RASTREIO (CODIGO_FILIAL, NUMERO_PEDIDO_ERP,"
					+ " NUMERO_PEDIDO_ECOMMERCE, URL_RASTREIO, CODIGO_RASTREIO, ENVIO_COMPLETO, DATA_RASTREIO,"
					+ " DATA_PROCESSAMENTO, STATUS_PROCESSAMENTO) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
					new String[] { "ID" });
			ps.setString(1, rastreio.getFilial().getCodigo());
			// setObject keeps null order numbers as SQL NULL.
			ps.setObject(2, rastreio.getNumeroPedidoErp());
			ps.setObject(3, rastreio.getNumeroPedidoeEcommerce());
			ps.setString(4, rastreio.getUrlRastreio());
			ps.setString(5, rastreio.getCodigoRastreio());
			// The boolean is stored as "S" or "N" through flag.
			ps.setString(6, flag(rastreio.getEnvioCompleto()));
			ps.setObject(7, rastreio.getData());
			ps.setObject(8, rastreio.getDataProcessamento());
			ps.setString(9, nome(rastreio.getStatusProcessamento()));
			return ps;
		}, chave);
		// The generated id is set on the same instance, which is returned wrapped in an Optional.
		rastreio.setId(chave.getKey().intValue());
		return Optional.of(rastreio);
	}

	@Override
	public Optional<PedidoRastreio> alterar(PedidoRastreio rastreio) {
		// Only the tracking URL and code, the complete flag, the processing date and the status
		// change; the branch, the order numbers and DATA_RASTREIO keep their inserted values. The
		// argument is returned whether or not a row matched.
		jdbcTemplate.getJdbcTemplate().update("UPDATE PEDIDO_RASTREIO SET URL_RASTREIO = ?, CODIGO_RASTREIO = ?,"
				+ " ENVIO_COMPLETO = ?, DATA_PROCESSAMENTO = ?, STATUS_PROCESSAMENTO = ? WHERE ID = ?",
				rastreio.getUrlRastreio(), rastreio.getCodigoRastreio(), flag(rastreio.getEnvioCompleto()),
				rastreio.getDataProcessamento(), nome(rastreio.getStatusProcessamento()), rastreio.getId());
		return Optional.of(rastreio);
	}

	@Override
	public Optional<PedidoRastreio> obter(Integer id) {
		// The result is empty when no row has this id.
		return jdbcTemplate.query(SELECT + " WHERE ID = :id", new MapSqlParameterSource("id", id), this::mapear)
				.stream().findFirst();
	}

	@Override
	public List<PedidoRastreio> listar() {
		return jdbcTemplate.query(SELECT + " ORDER BY ID", this::mapear);
	}

	/**
	 * Entende as chaves "filial" (Filial) e "statusProcessamento" (StatusProcessamento).
	 */
	@Override
	public List<PedidoRastreio> filtrar(Map<String, Object> filtro) {
		// "WHERE 1 = 1" lets each optional condition start with " AND ".
		StringBuilder sql = new StringBuilder(SELECT + " WHERE 1 = 1");
		MapSqlParameterSource parametros = new MapSqlParameterSource();
		if (Objects.nonNull(filtro.get("filial"))) {
			sql.append(" AND CODIGO_FILIAL = :filial");
			// The "filial" value must be a Filial or the cast throws ClassCastException; only its
			// code is compared.
			parametros.addValue("filial", ((Filial) filtro.get("filial")).getCodigo());
		}
		if (Objects.nonNull(filtro.get("statusProcessamento"))) {
			sql.append(" AND STATUS_PROCESSAMENTO = :statusProcessamento");
			// The status is compared as String.valueOf of the value. It matches only when the
			// value prints as the same name that nome stores.
			parametros.addValue("statusProcessamento", String.valueOf(filtro.get("statusProcessamento")));
		}
		return jdbcTemplate.query(sql.append(" ORDER BY ID").toString(), parametros, this::mapear);
	}

	private static String flag(Boolean valor) {
		// true gives "S", false gives "N" and null gives null.
		return Objects.isNull(valor) ? null : valor ? "S" : "N";
	}

	private static String nome(StatusProcessamento status) {
		return Objects.isNull(status) ? null : status.name();
	}

	private PedidoRastreio mapear(ResultSet rs, int linha) throws SQLException {
		PedidoRastreio rastreio = new PedidoRastreio();
		rastreio.setId(rs.getInt("ID"));
		String codigoFilial = rs.getString("CODIGO_FILIAL");
		// A branch code the repository does not know still gives a Filial that carries just the
		// code.
		rastreio.setFilial(filialRepository.obter(codigoFilial).orElseGet(() -> new Filial(codigoFilial)));
		rastreio.setNumeroPedidoErp(rs.getObject("NUMERO_PEDIDO_ERP", Long.class));
		rastreio.setNumeroPedidoeEcommerce(rs.getObject("NUMERO_PEDIDO_ECOMMERCE", Long.class));
		rastreio.setUrlRastreio(rs.getString("URL_RASTREIO"));
		rastreio.setCodigoRastreio(rs.getString("CODIGO_RASTREIO"));
		String envioCompleto = rs.getString("ENVIO_COMPLETO");
		// "S" reads as true, any other non-null text as false, and NULL stays null.
		rastreio.setEnvioCompleto(Objects.isNull(envioCompleto) ? null : "S".equals(envioCompleto));
		rastreio.setData(rs.getObject("DATA_RASTREIO", LocalDateTime.class));
		rastreio.setDataProcessamento(rs.getObject("DATA_PROCESSAMENTO", LocalDateTime.class));
		String status = rs.getString("STATUS_PROCESSAMENTO");
		// valueOf throws IllegalArgumentException for a name that is not a constant.
		rastreio.setStatusProcessamento(Objects.isNull(status) ? null : StatusProcessamento.valueOf(status));
		return rastreio;
	}
}
