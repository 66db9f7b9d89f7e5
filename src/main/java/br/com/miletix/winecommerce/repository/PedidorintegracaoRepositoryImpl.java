/*
 * Reads and updates PEDIDO_INTEGRACAO, the rows importar adds for each new ERP order, tracking
 * whether it has been paid. listar returns only unpaid rows, and atualizar rewrites the flag of
 * one row by its ERP number.
 */
package br.com.miletix.winecommerce.repository;

import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.filial.FilialRepository;
import br.com.miletix.winecommerce.domain.pedido.PedidoIntegracao;
import br.com.miletix.winecommerce.domain.pedido.PedidorintegracaoRepository;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Pedidos do WinThor vindos da loja, com a marca de pagamento "S"/"N".
 */
@org.springframework.stereotype.Repository
public class PedidorintegracaoRepositoryImpl implements PedidorintegracaoRepository {

	private final JdbcTemplate jdbcTemplate;
	private final FilialRepository filialRepository;

	public PedidorintegracaoRepositoryImpl(JdbcTemplate jdbcTemplate, FilialRepository filialRepository) {
		this.jdbcTemplate = jdbcTemplate;
		this.filialRepository = filialRepository;
	}

	@Override
	public void atualizar(PedidoIntegracao pedido) {
		// Only the payment flag changes; the row is matched by ERP number alone, without the
		// branch.
		jdbcTemplate.update("UPDATE PEDIDO_INTEGRACAO SET PEDIDO_PAGO = ? WHERE NUMERO_PEDIDO = ?",
				pedido.getPedidoPago(), pedido.getId());
	}

	/**
	 * Só os pedidos ainda não pagos.
	 */
	@Override
	public List<PedidoIntegracao> listar() {
		// Oldest ERP number first; once a row is set to something other than 'N', it drops out of
		// this list.
		return jdbcTemplate.query("SELECT NUMERO_PEDIDO, NUMERO_PEDIDO_WEB, CODIGO_FILIAL, PEDIDO_PAGO"
				+ " FROM PEDIDO_INTEGRACAO WHERE PEDIDO_PAGO = 'N' ORDER BY NUMERO_PEDIDO", this::mapear);
	}

	private PedidoIntegracao mapear(ResultSet rs, int linha) throws SQLException {
		PedidoIntegracao pedido = new PedidoIntegracao();
		pedido.setId(rs.getLong("NUMERO_PEDIDO"));
		// Read as Integer so a NULL web number stays null.
		pedido.setNumeroPedidoWeb(rs.getObject("NUMERO_PEDIDO_WEB", Integer.class));
		String codigoFilial = rs.getString("CODIGO_FILIAL");
		// An unknown branch code still yields a Filial carrying that code.
		pedido.setFilial(filialRepository.obter(codigoFilial).orElseGet(() -> new Filial(codigoFilial)));
		pedido.setPedidoPago(rs.getString("PEDIDO_PAGO"));
		return pedido;
	}
}
