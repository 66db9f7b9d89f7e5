/*
 * Reads and deletes queued ERP orders in FILA_PEDIDO_ECOMMERCE. They are listed all together or
 * per branch code and order type, always in ID order. mapear is static and needs no instance
 * state.
 */
package br.com.miletix.winecommerce.repository;

import br.com.miletix.winecommerce.domain.fila.FilaPedidoEcommerce;
import br.com.miletix.winecommerce.domain.fila.FilaPedidoEcommerceRepository;
import br.com.miletix.winecommerce.domain.fila.TipoPedido;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Objects;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Fila dos pedidos do WinThor a enviar à loja, por filial e tipo.
 */
@org.springframework.stereotype.Repository
public class FilaPedidoEcommerceRepositoryImpl implements FilaPedidoEcommerceRepository {

	private static final String SELECT = "SELECT ID, NUMERO_PEDIDO, CODIGO_FILIAL, TIPO_PEDIDO FROM FILA_PEDIDO_ECOMMERCE";

	private final JdbcTemplate jdbcTemplate;

	public FilaPedidoEcommerceRepositoryImpl(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	@Override
	public List<FilaPedidoEcommerce> listar() {
		return jdbcTemplate.query(SELECT + " ORDER BY ID", FilaPedidoEcommerceRepositoryImpl::mapear);
	}

	@Override
	public void excluir(Long id) {
		jdbcTemplate.update("DELETE FROM FILA_PEDIDO_ECOMMERCE WHERE ID = ?", id);
	}

	@Override
	public List<FilaPedidoEcommerce> buscar(String codigoFilial, TipoPedido tipoPedido) {
		// The type is matched by enum name; tipoPedido must not be null, since name() is called on
		// it.
		return jdbcTemplate.query(SELECT + " WHERE CODIGO_FILIAL = ? AND TIPO_PEDIDO = ? ORDER BY ID",
				FilaPedidoEcommerceRepositoryImpl::mapear, codigoFilial, tipoPedido.name());
	}

	private static FilaPedidoEcommerce mapear(ResultSet rs, int linha) throws SQLException {
		FilaPedidoEcommerce fila = new FilaPedidoEcommerce();
		fila.setId(rs.getLong("ID"));
		// getObject with Long keeps a null order number as null. A null TIPO_PEDIDO likewise
		// becomes a null type instead of reaching valueOf.
		fila.setNumeroPedido(rs.getObject("NUMERO_PEDIDO", Long.class));
		fila.setCodigoFilial(rs.getString("CODIGO_FILIAL"));
		String tipo = rs.getString("TIPO_PEDIDO");
		fila.setTipoPedido(Objects.isNull(tipo) ? null : TipoPedido.valueOf(tipo));
		return fila;
	}
}
