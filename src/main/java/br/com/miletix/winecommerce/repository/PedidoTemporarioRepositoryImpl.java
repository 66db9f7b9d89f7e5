/*
 * Stores web-store orders waiting for import into PEDIDO_TEMPORARIO and ITEM_PEDIDO_TEMPORARIO,
 * reads them back, and runs the ERP import that turns one into a PEDIDO with ITEM_PEDIDO rows.
 * Every read goes through consultar, which maps header rows and then, for each order, issues two
 * more lookups: the store-side PedidoEcommerce and the items. The import checks each item's
 * product against PRODUTO and writes the result into the item rows. Only when every product exists
 * does it insert the ERP order, mark the temporary order imported and add a PEDIDO_INTEGRACAO row.
 * Orders are keyed by e-commerce number plus branch code, and most methods dereference the branch.
 */
package br.com.miletix.winecommerce.repository;

import br.com.miletix.winecommerce.domain.cliente.Cliente;
import br.com.miletix.winecommerce.domain.cliente.ClienteRepository;
import br.com.miletix.winecommerce.domain.cobranca.Cobranca;
import br.com.miletix.winecommerce.domain.fila.StatusPedido;
import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.filial.FilialRepository;
import br.com.miletix.winecommerce.domain.pedido.ItemPedidoTemporario;
import br.com.miletix.winecommerce.domain.pedido.PedidoEcommerce;
import br.com.miletix.winecommerce.domain.pedido.PedidoEcommerceRepository;
import br.com.miletix.winecommerce.domain.pedido.PedidoTemporario;
import br.com.miletix.winecommerce.domain.pedido.PedidoTemporarioId;
import br.com.miletix.winecommerce.domain.pedido.PedidoTemporarioRepository;
import br.com.miletix.winecommerce.domain.pedido.Posicao;
import br.com.miletix.winecommerce.domain.planopagamento.PlanoPagamento;
import br.com.miletix.winecommerce.domain.produto.Produto;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

/**
 * Pedidos da loja à espera de importação (cabeçalho e itens) e a rotina de importação do ERP, que
 * os transforma em pedidos do WinThor.
 */
@org.springframework.stereotype.Repository
public class PedidoTemporarioRepositoryImpl implements PedidoTemporarioRepository {

	/**
	 * Has no WHERE of its own; each caller appends a filter that starts with a space.
	 */
	private static final String SELECT = "SELECT NUMERO_PEDIDO_ECOMMERCE, CODIGO_FILIAL, CNPJ_CPF_CLIENTE,"
			+ " CODIGO_COBRANCA, NUMERO_PLANO_PAGAMENTO, CODIGO_USUARIO, DATA_PEDIDO, STATUS_PEDIDO, PEDIDO_PAGO,"
			+ " IMPORTADO, NUMERO_PEDIDO_ERP, DATA_IMPORTACAO, DETALHAMENTO_IMPORTACAO FROM PEDIDO_TEMPORARIO";

	/**
	 * Composite key with two parameters, bound as e-commerce number then branch code; the item
	 * table has the same two columns, so the filter also works in item updates and deletes.
	 */
	private static final String CHAVE = " WHERE NUMERO_PEDIDO_ECOMMERCE = ? AND CODIGO_FILIAL = ?";

	private final JdbcTemplate jdbcTemplate;
	private final FilialRepository filialRepository;
	private final PedidoEcommerceRepository pedidoEcommerceRepository;
	private final ClienteRepository clienteRepository;

	public PedidoTemporarioRepositoryImpl(JdbcTemplate jdbcTemplate, FilialRepository filialRepository,
			PedidoEcommerceRepository pedidoEcommerceRepository, ClienteRepository clienteRepository) {
		this.jdbcTemplate = jdbcTemplate;
		this.filialRepository = filialRepository;
		this.pedidoEcommerceRepository = pedidoEcommerceRepository;
		this.clienteRepository = clienteRepository;
	}

	@Override
	public List<PedidoTemporario> listar() {
		// Loads every order, and each one costs two further queries inside consultar.
		return consultar(" ORDER BY NUMERO_PEDIDO_ECOMMERCE");
	}

	/**
	 * Grava o cabeçalho, os itens e o pedido como veio da loja.
	 */
	@Override
	public void salvar(PedidoTemporario pedido) {
		// The branch must be set, because its code is read without a null check; cliente,
		// cobranca, plano and status may be null and are then stored as NULL.
		String codigoFilial = pedido.getFilial().getCodigo();
		// NUMERO_PEDIDO_ERP, DATA_IMPORTACAO and DETALHAMENTO_IMPORTACAO are not written here;
		// importar and atualizar fill them in later.
		jdbcTemplate.update("INSERT INTO PEDIDO_TEMPORARIO (NUMERO_PEDIDO_ECOMMERCE, CODIGO_FILIAL, CNPJ_CPF_CLIENTE,"
				+ " CODIGO_COBRANCA, NUMERO_PLANO_PAGAMENTO, CODIGO_USUARIO, DATA_PEDIDO, STATUS_PEDIDO, PEDIDO_PAGO,"
				+ " IMPORTADO) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", pedido.getNumeroPedidoEcommerce(), codigoFilial,
				Objects.isNull(pedido.getCliente()) ? null : pedido.getCliente().getCnpjCpf(),
				Objects.isNull(pedido.getCobranca()) ? null : pedido.getCobranca().getCodigo(),
				Objects.isNull(pedido.getPlanoPagamento()) ? null : pedido.getPlanoPagamento().getNumero(),
				pedido.getCodigoDoUsuario(), pedido.getData(),
				Objects.isNull(pedido.getStatusPedido()) ? null : pedido.getStatusPedido().name(),
				pedido.getPedidoPago(), pedido.getImportado());

		// One INSERT per item, each under the header's key, so the header must be inserted first.
		pedido.getItens().forEach(item -> jdbcTemplate.update("INSERT INTO ITEM_PEDIDO_TEMPORARIO"
				+ " (NUMERO_PEDIDO_ECOMMERCE, CODIGO_FILIAL, NUMERO_SEQUENCIA, CODIGO_PRODUTO, CODIGO_AUXILIAR, PRECO,"
				+ " QUANTIDADE) VALUES (?, ?, ?, ?, ?, ?, ?)", pedido.getNumeroPedidoEcommerce(), codigoFilial,
				item.getNumeroSequencia(), Objects.isNull(item.getProduto()) ? null : item.getProduto().getCodigo(),
				item.getCodigoAuxiliar(), item.getPreco(), item.getQuantidade()));

		// The store-side order is given the header's number and branch before saving, because
		// consultar finds it again with exactly that pair.
		PedidoEcommerce pedidoEcommerce = pedido.getPedidoEcommerce();
		if (Objects.nonNull(pedidoEcommerce)) {
			pedidoEcommerce.setNumeroPedidoEcommerce(pedido.getNumeroPedidoEcommerce());
			pedidoEcommerce.setFilial(pedido.getFilial());
			pedidoEcommerceRepository.salvar(pedidoEcommerce);
		}
	}

	/**
	 * Sem filial no id, procura só pelo número.
	 */
	@Override
	public Optional<PedidoTemporario> obter(PedidoTemporarioId id) {
		// With no branch, any branch matches; the query has no ORDER BY, so if two branches share
		// the number, the database's row order decides which is returned.
		if (Objects.isNull(id.getFilial())) {
			return consultar(" WHERE NUMERO_PEDIDO_ECOMMERCE = ?", id.getNumeroPedidoEcommerce()).stream().findFirst();
		}
		return consultar(CHAVE, id.getNumeroPedidoEcommerce(), id.getFilial().getCodigo()).stream().findFirst();
	}

	@Override
	public List<PedidoTemporario> pedidosNaoImportados() {
		// Pending means IMPORTADO = 'N'.
		return consultar(" WHERE IMPORTADO = 'N' ORDER BY NUMERO_PEDIDO_ECOMMERCE");
	}

	/**
	 * A rotina de importação do ERP: um pedido cujos produtos o WinThor tem vira um pedido do WinThor
	 * (numerado, com o usuário informado), o pedido temporário fica importado com esse número e a
	 * data, e o pedido entra na integração de pagamento. Um item sem produto no WinThor recebe o
	 * detalhamento e o pedido fica por importar.
	 */
	@Override
	public void importar(long numeroPedidoEcommerce, int codigoUsuario, Filial filial) {
		// An order that is missing or already imported is silently skipped. The branch must be
		// non-null, because obterNaoImportado reads its code.
		obterNaoImportado(new PedidoTemporarioId(numeroPedidoEcommerce, filial))
				.ifPresent(pedido -> importar(pedido, codigoUsuario));
	}

	private void importar(PedidoTemporario pedido, int codigoUsuario) {
		Long numeroPedidoEcommerce = pedido.getNumeroPedidoEcommerce();
		String codigoFilial = pedido.getCodigoFilial();
		// Items are read again from the database, not taken from the set consultar attached, so
		// the check sees the current rows.
		List<ItemPedidoTemporario> itens = itens(numeroPedidoEcommerce, codigoFilial);

		boolean produtosCadastrados = true;
		// The loop does not stop at the first missing product: every item is updated, and a null
		// detail clears any message left by an earlier failed import.
		for (ItemPedidoTemporario item : itens) {
			// For example, product 123 absent from PRODUTO gives "Produto 123 não cadastrado no
			// WinThor"; an item with no product gives "Produto null não cadastrado no WinThor".
			String detalhamento = produtoCadastrado(item.getProduto()) ? null
					: "Produto " + codigoProduto(item) + " não cadastrado no WinThor";
			jdbcTemplate.update("UPDATE ITEM_PEDIDO_TEMPORARIO SET DETALHAMENTO_IMPORTACAO = ?" + CHAVE
					+ " AND NUMERO_SEQUENCIA = ?", detalhamento, numeroPedidoEcommerce, codigoFilial,
					item.getNumeroSequencia());
			produtosCadastrados &= Objects.isNull(detalhamento);
		}
		// Returning here leaves IMPORTADO at 'N', so the order still shows up as pending and can
		// be imported again once the products exist.
		if (!produtosCadastrados) {
			return;
		}

		// The client is found from the e-commerce number, not from the header's CNPJ/CPF; if none
		// is found, the code stays null and is stored as NULL.
		Integer codigoCliente = clienteRepository.getClienteByNumPedidoWeb(numeroPedidoEcommerce)
				.map(Cliente::getCodigo).orElse(null);
		// The total is the sum of price times quantity, so every item needs both values. For
		// example, 10.00 × 3 plus 5.50 × 2 gives 30.00 + 11.00 = 41.00.
		BigDecimal valorTotal = itens.stream().map(item -> item.getPreco().multiply(item.getQuantidade()))
				.reduce(BigDecimal.ZERO, BigDecimal::add);
		KeyHolder chave = new GeneratedKeyHolder();
		jdbcTemplate.update(con -> {
			// Naming NUMERO_PEDIDO as the generated column makes the driver return that value into
			// the KeyHolder.
			PreparedStatement ps = con.prepareStatement("INSERT INTO PEDIDO (CODIGO_FILIAL, NUMERO_PEDIDO_ECOMMERCE,"
					+ " CODIGO_CLIENTE, CODIGO_USUARIO, CODIGO_COBRANCA, NUMERO_PLANO_PAGAMENTO, DATA_PEDIDO, VALOR_TOTAL,"
					+ " POSICAO, TIPO_INTEGRADORA) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new String[] { "NUMERO_PEDIDO" });
			ps.setString(1, codigoFilial);
			ps.setLong(2, numeroPedidoEcommerce);
			// setObject is used because the client code may be null, and setInt cannot bind null.
			ps.setObject(3, codigoCliente);
			ps.setInt(4, codigoUsuario);
			ps.setString(5, Objects.isNull(pedido.getCobranca()) ? null : pedido.getCobranca().getCodigo());
			ps.setObject(6, Objects.isNull(pedido.getPlanoPagamento()) ? null : pedido.getPlanoPagamento().getNumero());
			ps.setObject(7, pedido.getData());
			ps.setBigDecimal(8, valorTotal);
			// Every imported order starts at position L.
			ps.setString(9, Posicao.L.name());
			// The integration type has no null check, so a temporary order without it fails here,
			// after the item details have already been written.
			ps.setString(10, pedido.getTipoIntegradora().name());
			return ps;
		}, chave);
		// The generated NUMERO_PEDIDO becomes the ERP order number used in every remaining step.
		long numeroPedidoErp = chave.getKey().longValue();

		// Each item keeps its sequence number. getProduto() is non-null here, because any item
		// without a product made the method return early.
		itens.forEach(item -> jdbcTemplate.update("INSERT INTO ITEM_PEDIDO (NUMERO_PEDIDO, NUMERO_SEQUENCIA,"
				+ " CODIGO_PRODUTO, QUANTIDADE, PRECO) VALUES (?, ?, ?, ?, ?)", numeroPedidoErp,
				item.getNumeroSequencia(), item.getProduto().getCodigo(), item.getQuantidade(), item.getPreco()));

		// The import time comes from the application clock, and the header's detail is cleared.
		jdbcTemplate.update("UPDATE PEDIDO_TEMPORARIO SET IMPORTADO = 'S', NUMERO_PEDIDO_ERP = ?, DATA_IMPORTACAO = ?,"
				+ " DETALHAMENTO_IMPORTACAO = NULL" + CHAVE, numeroPedidoErp, LocalDateTime.now(), numeroPedidoEcommerce,
				codigoFilial);

		// Records the new order with its payment flag; PedidorintegracaoRepositoryImpl.listar
		// later picks it up while the flag is 'N'.
		jdbcTemplate.update("INSERT INTO PEDIDO_INTEGRACAO (NUMERO_PEDIDO, NUMERO_PEDIDO_WEB, CODIGO_FILIAL,"
				+ " PEDIDO_PAGO) VALUES (?, ?, ?, ?)", numeroPedidoErp, numeroPedidoEcommerce, codigoFilial,
				pedido.getPedidoPago());
	}

	private boolean produtoCadastrado(Produto produto) {
		// Short-circuits without querying when the product or its code is null; the product counts
		// as registered only when COUNT(*) is above zero.
		return Objects.nonNull(produto) && Objects.nonNull(produto.getCodigo()) && jdbcTemplate
				.queryForObject("SELECT COUNT(*) FROM PRODUTO WHERE CODIGO = ?", Integer.class, produto.getCodigo()) > 0;
	}

	private static Integer codigoProduto(ItemPedidoTemporario item) {
		return Objects.isNull(item.getProduto()) ? null : item.getProduto().getCodigo();
	}

	@Override
	public void excluir(PedidoTemporarioId id) {
		// Needs the branch; the same two-value array is bound to both deletes.
		Object[] chave = { id.getNumeroPedidoEcommerce(), id.getFilial().getCodigo() };
		// Items are removed before the header, so no item rows remain under a removed header.
		jdbcTemplate.update("DELETE FROM ITEM_PEDIDO_TEMPORARIO" + CHAVE, chave);
		jdbcTemplate.update("DELETE FROM PEDIDO_TEMPORARIO" + CHAVE, chave);
	}

	@Override
	public Optional<PedidoTemporario> obterNaoImportado(PedidoTemporarioId id) {
		// Same key as CHAVE, restricted to rows not yet imported.
		return consultar(CHAVE + " AND IMPORTADO = 'N'", id.getNumeroPedidoEcommerce(), id.getFilial().getCodigo())
				.stream().findFirst();
	}

	@Override
	public List<PedidoTemporario> obterPedidoNaoImportadoPorFilial(Filial filial) {
		return obterPedidoNaoImportadoPorFilialJDBC(filial);
	}

	/**
	 * Grava a situação do pedido: status, pagamento e importação.
	 */
	@Override
	public void atualizar(PedidoTemporario pedido) {
		// Overwrites only the six status and import columns with whatever the order carries, nulls
		// included; client, billing, plan, date and items are left unchanged.
		jdbcTemplate.update("UPDATE PEDIDO_TEMPORARIO SET STATUS_PEDIDO = ?, PEDIDO_PAGO = ?, IMPORTADO = ?,"
				+ " NUMERO_PEDIDO_ERP = ?, DATA_IMPORTACAO = ?, DETALHAMENTO_IMPORTACAO = ?" + CHAVE,
				Objects.isNull(pedido.getStatusPedido()) ? null : pedido.getStatusPedido().name(),
				pedido.getPedidoPago(), pedido.getImportado(), pedido.getNumeroPedidoErp(), pedido.getDataImportacao(),
				pedido.getDetalhamentoImportacao(), pedido.getNumeroPedidoEcommerce(), pedido.getFilial().getCodigo());
	}

	@Override
	public List<PedidoTemporario> obterPedidoNaoImportadoPorFilialJDBC(Filial filial) {
		return consultar(" WHERE CODIGO_FILIAL = ? AND IMPORTADO = 'N' ORDER BY NUMERO_PEDIDO_ECOMMERCE",
				filial.getCodigo());
	}

	/**
	 * Os pedidos com os seus itens (nunca null) e o pedido como veio da loja.
	 */
	private List<PedidoTemporario> consultar(String filtro, Object... argumentos) {
		// Each header row is mapped by mapear, then the store order and the items are loaded for
		// it; a missing store order becomes null.
		List<PedidoTemporario> pedidos = jdbcTemplate.query(SELECT + filtro, this::mapear, argumentos);
		pedidos.forEach(pedido -> {
			pedido.setPedidoEcommerce(pedidoEcommerceRepository
					.obter(pedido.getNumeroPedidoEcommerce(), pedido.getFilial()).orElse(null));
			// LinkedHashSet keeps the NUMERO_SEQUENCIA order produced by the items query.
			pedido.setItens(new LinkedHashSet<>(itens(pedido.getNumeroPedidoEcommerce(), pedido.getCodigoFilial())));
		});
		return pedidos;
	}

	private List<ItemPedidoTemporario> itens(Long numeroPedidoEcommerce, String codigoFilial) {
		// The branch is resolved once per call and shared by every item of the order.
		Filial filial = filial(codigoFilial);
		return jdbcTemplate.query("SELECT NUMERO_SEQUENCIA, CODIGO_PRODUTO, CODIGO_AUXILIAR, PRECO, QUANTIDADE,"
				+ " DETALHAMENTO_IMPORTACAO FROM ITEM_PEDIDO_TEMPORARIO" + CHAVE + " ORDER BY NUMERO_SEQUENCIA",
				(rs, linha) -> {
					ItemPedidoTemporario item = new ItemPedidoTemporario();
					item.setNumeroPedidoEcommerce(numeroPedidoEcommerce);
					item.setFilial(filial);
					item.setNumeroSequencia(rs.getLong("NUMERO_SEQUENCIA"));
					// Read as an Integer so a NULL column stays null instead of becoming 0; the
					// Produto holds only the code.
					Integer codigoProduto = rs.getObject("CODIGO_PRODUTO", Integer.class);
					if (Objects.nonNull(codigoProduto)) {
						Produto produto = new Produto();
						produto.setCodigo(codigoProduto);
						item.setProduto(produto);
					}
					item.setCodigoAuxiliar(rs.getObject("CODIGO_AUXILIAR", Long.class));
					item.setPreco(rs.getBigDecimal("PRECO"));
					item.setQuantidade(rs.getBigDecimal("QUANTIDADE"));
					item.setDetalhamentoImportacao(rs.getString("DETALHAMENTO_IMPORTACAO"));
					return item;
				}, numeroPedidoEcommerce, codigoFilial);
	}

	private Filial filial(String codigo) {
		// An unknown code still yields a Filial that carries just that code, so mapped orders and
		// items always have a branch.
		return filialRepository.obter(codigo).orElseGet(() -> new Filial(codigo));
	}

	private PedidoTemporario mapear(ResultSet rs, int linha) throws SQLException {
		PedidoTemporario pedido = new PedidoTemporario();
		// The raw code is kept next to the resolved Filial; importar and consultar use the string
		// for their queries.
		String codigoFilial = rs.getString("CODIGO_FILIAL");
		pedido.setNumeroPedidoEcommerce(rs.getLong("NUMERO_PEDIDO_ECOMMERCE"));
		pedido.setFilial(filial(codigoFilial));
		pedido.setCodigoFilial(codigoFilial);
		String cnpjCpf = rs.getString("CNPJ_CPF_CLIENTE");
		if (Objects.nonNull(cnpjCpf)) {
			Cliente cliente = new Cliente();
			cliente.setCnpjCpf(cnpjCpf);
			pedido.setCliente(cliente);
		}
		String codigoCobranca = rs.getString("CODIGO_COBRANCA");
		if (Objects.nonNull(codigoCobranca)) {
			Cobranca cobranca = new Cobranca();
			cobranca.setCodigo(codigoCobranca);
			pedido.setCobranca(cobranca);
		}
		Integer numeroPlano = rs.getObject("NUMERO_PLANO_PAGAMENTO", Integer.class);
		if (Objects.nonNull(numeroPlano)) {
			PlanoPagamento planoPagamento = new PlanoPagamento();
			planoPagamento.setNumero(numeroPlano);
			pedido.setPlanoPagamento(planoPagamento);
		}
		// getInt turns a NULL user code into 0.
		pedido.setCodigoDoUsuario(rs.getInt("CODIGO_USUARIO"));
		pedido.setData(rs.getObject("DATA_PEDIDO", LocalDateTime.class));
		String status = rs.getString("STATUS_PEDIDO");
		// The stored text must match a StatusPedido constant name exactly, or valueOf throws
		// IllegalArgumentException.
		pedido.setStatusPedido(Objects.isNull(status) ? null : StatusPedido.valueOf(status));
		pedido.setPedidoPago(rs.getString("PEDIDO_PAGO"));
		pedido.setImportado(rs.getString("IMPORTADO"));
		pedido.setNumeroPedidoErp(rs.getObject("NUMERO_PEDIDO_ERP", Long.class));
		pedido.setDataImportacao(rs.getObject("DATA_IMPORTACAO", LocalDateTime.class));
		pedido.setDetalhamentoImportacao(rs.getString("DETALHAMENTO_IMPORTACAO"));
		return pedido;
	}
}
