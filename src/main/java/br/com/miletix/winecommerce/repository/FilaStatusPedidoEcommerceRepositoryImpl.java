/*
 * Keeps the queue of order status changes in FILA_STATUS_PEDIDO_ECOMMERCE. Entries are read all
 * together, by id, or filtered by branch, processing status and sync type, always in ID order.
 * atualizar writes back only the processing fields after an attempt, and excluir removes an entry.
 * mapear tolerates null in every enum column and reads dates as LocalDateTime.
 */
package br.com.miletix.winecommerce.repository;

import br.com.miletix.winecommerce.domain.Acao;
import br.com.miletix.winecommerce.domain.fila.FilaStatusPedidoEcommerce;
import br.com.miletix.winecommerce.domain.fila.FilaStatusPedidoEcommerceRepository;
import br.com.miletix.winecommerce.domain.fila.StatusPedido;
import br.com.miletix.winecommerce.domain.fila.StatusProcessamento;
import br.com.miletix.winecommerce.domain.fila.TipoSincronizacao;
import br.com.miletix.winecommerce.domain.filial.Filial;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Fila das mudanças de status dos pedidos do WinThor a levar à loja.
 */
@org.springframework.stereotype.Repository
public class FilaStatusPedidoEcommerceRepositoryImpl implements FilaStatusPedidoEcommerceRepository {

	/**
	 * Each entry carries both order numbers, the ERP one and the store one, along with TENTATIVA
	 * and the two dates.
	 */
	private static final String SELECT = "SELECT ID, NUMERO_PEDIDO_ECOMMERCE, NUMERO_PEDIDO_ERP, CODIGO_FILIAL, ACAO,"
			+ " STATUS_PEDIDO, STATUS_PROCESSAMENTO, TIPO_SINCRONIZACAO, TENTATIVA, DATA_INCLUSAO, DATA_PROCESSAMENTO"
			+ " FROM FILA_STATUS_PEDIDO_ECOMMERCE";

	private final JdbcTemplate jdbcTemplate;

	public FilaStatusPedidoEcommerceRepositoryImpl(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	@Override
	public List<FilaStatusPedidoEcommerce> listar() {
		return jdbcTemplate.query(SELECT + " ORDER BY ID", FilaStatusPedidoEcommerceRepositoryImpl::mapear);
	}

	@Override
	public List<FilaStatusPedidoEcommerce> listarPorProcessamento(Filial filial,
			StatusProcessamento statusProcessamento, TipoSincronizacao tipoSincronizacao) {
		// None of the three arguments may be null, because getCodigo() and name() are called on
		// them; the statuses are compared by enum name.
		return jdbcTemplate.query(SELECT + " WHERE CODIGO_FILIAL = ? AND STATUS_PROCESSAMENTO = ?"
				+ " AND TIPO_SINCRONIZACAO = ? ORDER BY ID", FilaStatusPedidoEcommerceRepositoryImpl::mapear,
				filial.getCodigo(), statusProcessamento.name(), tipoSincronizacao.name());
	}

	@Override
	public Optional<FilaStatusPedidoEcommerce> obter(Integer id) {
		// findFirst turns no row into an empty Optional.
		return jdbcTemplate.query(SELECT + " WHERE ID = ?", FilaStatusPedidoEcommerceRepositoryImpl::mapear, id)
				.stream().findFirst();
	}

	@Override
	public void excluir(Integer id) {
		jdbcTemplate.update("DELETE FROM FILA_STATUS_PEDIDO_ECOMMERCE WHERE ID = ?", id);
	}

	/**
	 * Grava a situação do processamento, as tentativas e a data do processamento.
	 */
	@Override
	public void atualizar(FilaStatusPedidoEcommerce fila) {
		// Leaves the order numbers, action, order status, sync type and DATA_INCLUSAO untouched.
		// statusProcessamento must be set, because name() is called on it; tentativa and
		// dataProcessamento are written as given.
		jdbcTemplate.update("UPDATE FILA_STATUS_PEDIDO_ECOMMERCE SET STATUS_PROCESSAMENTO = ?, TENTATIVA = ?,"
				+ " DATA_PROCESSAMENTO = ? WHERE ID = ?", fila.getStatusProcessamento().name(), fila.getTentativa(),
				fila.getDataProcessamento(), fila.getId());
	}

	private static FilaStatusPedidoEcommerce mapear(ResultSet rs, int linha) throws SQLException {
		FilaStatusPedidoEcommerce fila = new FilaStatusPedidoEcommerce();
		fila.setId(rs.getInt("ID"));
		fila.setNumeroPedidoEcommerce(rs.getObject("NUMERO_PEDIDO_ECOMMERCE", Long.class));
		fila.setNumeroPedidoErp(rs.getObject("NUMERO_PEDIDO_ERP", Long.class));
		fila.setCodigoFilial(rs.getString("CODIGO_FILIAL"));
		String acao = rs.getString("ACAO");
		// Each enum column is checked for null before valueOf, which would throw on null, so a
		// partly filled row still maps.
		fila.setAcao(Objects.isNull(acao) ? null : Acao.valueOf(acao));
		String statusPedido = rs.getString("STATUS_PEDIDO");
		fila.setStatusPedido(Objects.isNull(statusPedido) ? null : StatusPedido.valueOf(statusPedido));
		String statusProcessamento = rs.getString("STATUS_PROCESSAMENTO");
		fila.setStatusProcessamento(
				Objects.isNull(statusProcessamento) ? null : StatusProcessamento.valueOf(statusProcessamento));
		String tipoSincronizacao = rs.getString("TIPO_SINCRONIZACAO");
		fila.setTipoSincronizacao(Objects.isNull(tipoSincronizacao) ? null : TipoSincronizacao.valueOf(tipoSincronizacao));
		// A null TENTATIVA reads as 0, since getInt returns zero for SQL NULL.
		fila.setTentativa(rs.getInt("TENTATIVA"));
		// getObject with LocalDateTime keeps null dates as null.
		fila.setDataInclusao(rs.getObject("DATA_INCLUSAO", LocalDateTime.class));
		fila.setDataProcessamento(rs.getObject("DATA_PROCESSAMENTO", LocalDateTime.class));
		return fila;
	}
}
