/*
 * Reads and updates WinThor orders in PEDIDO and their items in ITEM_PEDIDO. Both lookups go
 * through consultar, which maps the first matching row and then loads its items. cancelar sets the
 * position to C and saves the order through alterar. mapear finds each row's branch with
 * FilialRepository and falls back to a Filial that has only the code.
 */
package br.com.miletix.winecommerce.repository;

import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.filial.FilialRepository;
import br.com.miletix.winecommerce.domain.pedido.ItemPedido;
import br.com.miletix.winecommerce.domain.pedido.MotivoCancelamento;
import br.com.miletix.winecommerce.domain.pedido.Pedido;
import br.com.miletix.winecommerce.domain.pedido.PedidoIdImpl;
import br.com.miletix.winecommerce.domain.pedido.PedidoRepository;
import br.com.miletix.winecommerce.domain.pedido.Posicao;
import br.com.miletix.winecommerce.domain.pedido.TipoIntegradora;
import br.com.miletix.winecommerce.domain.produto.Produto;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Pedidos do WinThor com os seus itens e a filial (com a filial e-commerce).
 */
@org.springframework.stereotype.Repository
public class PedidoRepositoryImpl implements PedidoRepository {

	private static final String SELECT = "SELECT NUMERO_PEDIDO, CODIGO_FILIAL, NUMERO_PEDIDO_ECOMMERCE, DATA_PEDIDO,"
			+ " VALOR_TOTAL, POSICAO, TIPO_INTEGRADORA, MOTIVO_CANCELAMENTO FROM PEDIDO";

	private final JdbcTemplate jdbcTemplate;
	private final FilialRepository filialRepository;

	public PedidoRepositoryImpl(JdbcTemplate jdbcTemplate, FilialRepository filialRepository) {
		this.jdbcTemplate = jdbcTemplate;
		this.filialRepository = filialRepository;
	}

	@Override
	public Optional<Pedido> obter(PedidoIdImpl pedidoId) {
		// An order is identified by its ERP number together with the branch code.
		return consultar(" WHERE NUMERO_PEDIDO = ? AND CODIGO_FILIAL = ?", pedidoId.getNumeroPedidoErp(),
				pedidoId.getFilial().getCodigo());
	}

	@Override
	public Optional<Pedido> obterNumeroPedidoEcommerce(Long numeroPedidoEcommerce, Filial filial) {
		// ORDER BY NUMERO_PEDIDO makes the lowest ERP number win when several orders in this
		// branch share the e-commerce number.
		return consultar(" WHERE NUMERO_PEDIDO_ECOMMERCE = ? AND CODIGO_FILIAL = ? ORDER BY NUMERO_PEDIDO",
				numeroPedidoEcommerce, filial.getCodigo());
	}

	/**
	 * Cancela o pedido no WinThor (posição C) com o seu motivo.
	 */
	@Override
	public void cancelar(Pedido pedido) {
		// The position changes on the caller's object before the update. The cancellation reason
		// must already be set on it, because alterar writes whatever the object holds.
		pedido.setPosicao(Posicao.C);
		alterar(pedido);
	}

	@Override
	public void alterar(Pedido pedido) {
		// Only the position, the total value and the cancellation reason change. Enums are stored
		// by name and null stays NULL; the row is matched by ERP number and branch code.
		jdbcTemplate.update("UPDATE PEDIDO SET POSICAO = ?, VALOR_TOTAL = ?, MOTIVO_CANCELAMENTO = ?"
				+ " WHERE NUMERO_PEDIDO = ? AND CODIGO_FILIAL = ?",
				Objects.isNull(pedido.getPosicao()) ? null : pedido.getPosicao().name(), pedido.getValorTotal(),
				Objects.isNull(pedido.getMotivoCancelamento()) ? null : pedido.getMotivoCancelamento().name(),
				pedido.getNumeroPedidoErp(), pedido.getFilial().getCodigo());
	}

	private Optional<Pedido> consultar(String filtro, Object... argumentos) {
		// Only the first row is kept, and only that order gets its items.
		Optional<Pedido> optPedido = jdbcTemplate.query(SELECT + filtro, this::mapear, argumentos).stream()
				.findFirst();
		optPedido.ifPresent(pedido -> {
			// Items are looked up by order number alone.
			List<ItemPedido> itens = itens(pedido.getNumeroPedidoErp());
			pedido.setItemPedido(itens);
			// Both setters receive the same list instance.
			pedido.setItensAlterados(itens);
		});
		return optPedido;
	}

	private List<ItemPedido> itens(Long numeroPedido) {
		// Items come back in NUMERO_SEQUENCIA order, and each product carries only its code.
		return jdbcTemplate.query("SELECT CODIGO_PRODUTO, QUANTIDADE, PRECO FROM ITEM_PEDIDO WHERE NUMERO_PEDIDO = ?"
				+ " ORDER BY NUMERO_SEQUENCIA", (rs, linha) -> {
					ItemPedido item = new ItemPedido();
					Produto produto = new Produto();
					// Integer.class keeps a null product code as null.
					produto.setCodigo(rs.getObject("CODIGO_PRODUTO", Integer.class));
					item.setProduto(produto);
					item.setQuantidade(rs.getBigDecimal("QUANTIDADE"));
					item.setPreco(rs.getBigDecimal("PRECO"));
					return item;
				}, numeroPedido);
	}

	private Pedido mapear(ResultSet rs, int linha) throws SQLException {
		Pedido pedido = new Pedido();
		String codigoFilial = rs.getString("CODIGO_FILIAL");
		pedido.setId(new PedidoIdImpl(rs.getLong("NUMERO_PEDIDO"),
				filialRepository.obter(codigoFilial).orElseGet(() -> new Filial(codigoFilial))));
		pedido.setNumeroPedidoEcommerce(rs.getObject("NUMERO_PEDIDO_ECOMMERCE", Long.class));
		pedido.setData(rs.getObject("DATA_PEDIDO", LocalDateTime.class));
		pedido.setValorTotal(rs.getBigDecimal("VALOR_TOTAL"));
		String posicao = rs.getString("POSICAO");
		// A null column stays null; any other value that does not name a constant makes valueOf
		// throw IllegalArgumentException.
		pedido.setPosicao(Objects.isNull(posicao) ? null : Posicao.valueOf(posicao));
		String tipoIntegradora = rs.getString("TIPO_INTEGRADORA");
		pedido.setTipoIntegradora(Objects.isNull(tipoIntegradora) ? null : TipoIntegradora.valueOf(tipoIntegradora));
		String motivo = rs.getString("MOTIVO_CANCELAMENTO");
		pedido.setMotivoCancelamento(Objects.isNull(motivo) ? null : MotivoCancelamento.valueOf(motivo));
		return pedido;
	}
}
