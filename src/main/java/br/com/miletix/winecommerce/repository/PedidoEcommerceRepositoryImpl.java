/*
 * Stores orders as they came from the store in PEDIDO_ECOMMERCE. Each row is keyed by a generated
 * ID, and orders can also be found by e-commerce number plus branch code. salvar inserts a row and
 * copies the generated id back; alterar changes only the status and the two dates. Reads share
 * SELECT and mapear, and mapear loads each row's branch through FilialRepository, so every mapped
 * row runs one more branch query.
 */
package br.com.miletix.winecommerce.repository;

import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.filial.FilialRepository;
import br.com.miletix.winecommerce.domain.pedido.PedidoEcommerce;
import br.com.miletix.winecommerce.domain.pedido.PedidoEcommerceRepository;
import br.com.miletix.winecommerce.domain.pedido.StatusEcommerce;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

/**
 * Pedidos como vieram da loja, por número e-commerce e código da filial.
 */
@org.springframework.stereotype.Repository
public class PedidoEcommerceRepositoryImpl implements PedidoEcommerceRepository {

	private static final String SELECT = "SELECT ID, NUMERO_PEDIDO_ECOMMERCE, CODIGO_FILIAL, NUMERO_PEDIDO_MARKETPLACE,"
			+ " ORIGEM_PEDIDO, PEDIDO_JSON, STATUS, ULTIMA_ATUALIZACAO, DATA_CANCELAMENTO FROM PEDIDO_ECOMMERCE";

	private final JdbcTemplate jdbcTemplate;
	private final FilialRepository filialRepository;

	public PedidoEcommerceRepositoryImpl(JdbcTemplate jdbcTemplate, FilialRepository filialRepository) {
		this.jdbcTemplate = jdbcTemplate;
		this.filialRepository = filialRepository;
	}

	@Override
	public Optional<PedidoEcommerce> salvar(PedidoEcommerce pedidoEcommerce) {
		// Holds the ID the database generates; prepareStatement is told to return the "ID" column.
		KeyHolder chave = new GeneratedKeyHolder();
		jdbcTemplate.update(con -> {
			PreparedStatement ps = con.prepareStatement("INSERT INTO PEDIDO_ECOMMERCE (NUMERO_PEDIDO_ECOMMERCE,"
					+ " CODIGO_FILIAL, NUMERO_PEDIDO_MARKETPLACE, ORIGEM_PEDIDO, PEDIDO_JSON, STATUS, ULTIMA_ATUALIZACAO,"
					+ " DATA_CANCELAMENTO) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", new String[] { "ID" });
			// Indexes 1 to 8 follow the column list of the INSERT.
			ps.setLong(1, pedidoEcommerce.getNumeroPedidoEcommerce());
			ps.setString(2, pedidoEcommerce.getFilial().getCodigo());
			ps.setString(3, pedidoEcommerce.getNumeroPedidoMarktplace());
			ps.setString(4, pedidoEcommerce.getOrigemPedido());
			ps.setString(5, pedidoEcommerce.getPedidoJson());
			// The status is stored by enum name, or null when it is unset.
			ps.setString(6, nome(pedidoEcommerce.getStatus()));
			// setObject hands the LocalDateTime values to the driver, nulls included.
			ps.setObject(7, pedidoEcommerce.getUltimaAtualizacao());
			ps.setObject(8, pedidoEcommerce.getDataCancelamento());
			return ps;
		}, chave);
		// The caller's own instance is returned, now carrying its new id.
		pedidoEcommerce.setId(chave.getKey().intValue());
		return Optional.of(pedidoEcommerce);
	}

	@Override
	public Optional<PedidoEcommerce> obter(int id) {
		return jdbcTemplate.query(SELECT + " WHERE ID = ?", this::mapear, id).stream().findFirst();
	}

	@Override
	public void alterar(PedidoEcommerce pedidoEcommerce) {
		// Only STATUS, ULTIMA_ATUALIZACAO and DATA_CANCELAMENTO change; the number, branch, origin
		// and JSON keep their inserted values. Nothing changes when no row has this id.
		jdbcTemplate.update("UPDATE PEDIDO_ECOMMERCE SET STATUS = ?, ULTIMA_ATUALIZACAO = ?, DATA_CANCELAMENTO = ?"
				+ " WHERE ID = ?", nome(pedidoEcommerce.getStatus()), pedidoEcommerce.getUltimaAtualizacao(),
				pedidoEcommerce.getDataCancelamento(), pedidoEcommerce.getId());
	}

	@Override
	public List<PedidoEcommerce> listar() {
		return jdbcTemplate.query(SELECT + " ORDER BY ID", this::mapear);
	}

	/**
	 * Pelo número e pelo código da filial (os chamadores podem informar uma filial só com o código).
	 */
	@Override
	public Optional<PedidoEcommerce> obter(Long numeroPedido, Filial filial) {
		// ORDER BY ID makes the lowest id win when the same number appears more than once for the
		// branch.
		return jdbcTemplate.query(SELECT + " WHERE NUMERO_PEDIDO_ECOMMERCE = ? AND CODIGO_FILIAL = ? ORDER BY ID",
				this::mapear, numeroPedido, filial.getCodigo()).stream().findFirst();
	}

	private static String nome(StatusEcommerce status) {
		return Objects.isNull(status) ? null : status.name();
	}

	private PedidoEcommerce mapear(ResultSet rs, int linha) throws SQLException {
		PedidoEcommerce pedidoEcommerce = new PedidoEcommerce();
		pedidoEcommerce.setId(rs.getInt("ID"));
		// getLong returns 0 for a SQL NULL.
		pedidoEcommerce.setNumeroPedidoEcommerce(rs.getLong("NUMERO_PEDIDO_ECOMMERCE"));
		// When FilialRepository does not find the branch code, filial is left null.
		pedidoEcommerce.setFilial(filialRepository.obter(rs.getString("CODIGO_FILIAL")).orElse(null));
		pedidoEcommerce.setNumeroPedidoMarktplace(rs.getString("NUMERO_PEDIDO_MARKETPLACE"));
		pedidoEcommerce.setOrigemPedido(rs.getString("ORIGEM_PEDIDO"));
		pedidoEcommerce.setPedidoJson(rs.getString("PEDIDO_JSON"));
		String status = rs.getString("STATUS");
		// valueOf throws IllegalArgumentException for text that does not name a constant.
		pedidoEcommerce.setStatus(Objects.isNull(status) ? null : StatusEcommerce.valueOf(status));
		pedidoEcommerce.setUltimaAtualizacao(rs.getObject("ULTIMA_ATUALIZACAO", LocalDateTime.class));
		pedidoEcommerce.setDataCancelamento(rs.getObject("DATA_CANCELAMENTO", LocalDateTime.class));
		return pedidoEcommerce;
	}
}
