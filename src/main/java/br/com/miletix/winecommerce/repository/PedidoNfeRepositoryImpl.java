/*
 * Reads invoices from PEDIDO_NFE by ERP order number and branch code. mapear fills in only the
 * invoice columns. obter then loads the matching order through PedidoRepository and copies the
 * order, its branch and its e-commerce number onto the invoice. listar returns the rows as mapped,
 * without this extra data.
 */
package br.com.miletix.winecommerce.repository;

import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.pedido.PedidoIdImpl;
import br.com.miletix.winecommerce.domain.pedido.PedidoNfe;
import br.com.miletix.winecommerce.domain.pedido.PedidoNfeRepository;
import br.com.miletix.winecommerce.domain.pedido.PedidoRepository;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Optional;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Notas fiscais dos pedidos do WinThor. A nota é lida com o seu pedido, de onde vêm o número
 * e-commerce e a filial.
 */
@org.springframework.stereotype.Repository
public class PedidoNfeRepositoryImpl implements PedidoNfeRepository {

	private static final String SELECT = "SELECT NUMERO_PEDIDO, CODIGO_FILIAL, NUMERO_NOTA, CHAVE_NFE FROM PEDIDO_NFE";

	private final JdbcTemplate jdbcTemplate;
	private final PedidoRepository pedidoRepository;

	public PedidoNfeRepositoryImpl(JdbcTemplate jdbcTemplate, PedidoRepository pedidoRepository) {
		this.jdbcTemplate = jdbcTemplate;
		this.pedidoRepository = pedidoRepository;
	}

	@Override
	public Optional<PedidoNfe> obter(PedidoIdImpl pedidoId) {
		// Keeps the first row only; the result is empty when the order has no invoice.
		Optional<PedidoNfe> optNfe = jdbcTemplate.query(SELECT + " WHERE NUMERO_PEDIDO = ? AND CODIGO_FILIAL = ?",
				PedidoNfeRepositoryImpl::mapear, pedidoId.getNumeroPedidoErp(), pedidoId.getFilial().getCodigo())
				.stream().findFirst();
		// flatMap turns a missing order into an empty result, so an invoice is returned only
		// together with its order. The branch set by mapear is replaced with the order's branch.
		return optNfe.flatMap(nfe -> pedidoRepository.obter(nfe.getId()).map(pedido -> {
			nfe.setPedido(pedido);
			nfe.setFilial(pedido.getFilial());
			nfe.setNumeroPedidoEcommerce(pedido.getNumeroPedidoEcommerce());
			return nfe;
		}));
	}

	@Override
	public List<PedidoNfe> listar() {
		return jdbcTemplate.query(SELECT + " ORDER BY NUMERO_PEDIDO", PedidoNfeRepositoryImpl::mapear);
	}

	private static PedidoNfe mapear(ResultSet rs, int linha) throws SQLException {
		PedidoNfe nfe = new PedidoNfe();
		nfe.setNumeroPedidoErp(rs.getLong("NUMERO_PEDIDO"));
		// Only the code is filled in here.
		nfe.setFilial(new Filial(rs.getString("CODIGO_FILIAL")));
		// Long.class keeps a null NUMERO_NOTA as null.
		nfe.setNumeroNota(rs.getObject("NUMERO_NOTA", Long.class));
		nfe.setChaveNfe(rs.getString("CHAVE_NFE"));
		return nfe;
	}
}
