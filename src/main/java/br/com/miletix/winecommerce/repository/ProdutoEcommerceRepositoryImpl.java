/*
 * Reads e-commerce products from PRODUTO_ECOMMERCE and keeps their per-branch store codes in
 * FILIAL_PRODUTO. obter builds the full aggregate with several follow-up queries after the main
 * row: the WinThor product, the main category, the variants, the branch mappings and the branch
 * categories. listar and preencher fill only the base columns. The static preencher and variantes
 * helpers take the row or the JdbcTemplate as arguments, so they can be called without an
 * instance. The three FILIAL_PRODUTO updates all target rows through NA_LOJA, by WinThor code and
 * store branch.
 */
package br.com.miletix.winecommerce.repository;

import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.definicao.DefinicaoItem;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;
import br.com.miletix.winecommerce.domain.filial.FilialRepository;
import br.com.miletix.winecommerce.domain.mercadoria.AbstractMercadoriaEcommerce;
import br.com.miletix.winecommerce.domain.produto.FilialProduto;
import br.com.miletix.winecommerce.domain.produto.FilialProdutoCategoria;
import br.com.miletix.winecommerce.domain.produto.FilialProdutoMapping;
import br.com.miletix.winecommerce.domain.produto.ProdutoEcommerce;
import br.com.miletix.winecommerce.domain.produto.ProdutoEcommerceRepository;
import br.com.miletix.winecommerce.domain.produto.ProdutoRepository;
import br.com.miletix.winecommerce.domain.produto.Variante;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Produtos do e-commerce. O id é o código do produto no WinThor, o mesmo que as filas de cadastro,
 * estoque e preço trazem. O código do produto na loja fica em FILIAL_PRODUTO, um por filial.
 */
@org.springframework.stereotype.Repository
public class ProdutoEcommerceRepositoryImpl implements ProdutoEcommerceRepository {

	/**
	 * Package-visible, so other classes in this package can select the same columns and pass the
	 * row to preencher.
	 */
	static final String COLUNAS = "ID, NOME, DESCRICAO, URL, ORDEM, BONUS, ATIVO, POSSUI_VARIANTES, ID_CATEGORIA_PRINCIPAL,"
			+ " DEFINICAO_PRIMARIA, DEFINICAO_SECUNDARIA";

	/**
	 * Bound as product id, then store branch id; it matches every FILIAL_PRODUTO row whose WinThor
	 * branch is linked to that store branch, so several rows can change at once.
	 */
	private static final String NA_LOJA = " WHERE ID_PRODUTO_ECOMMERCE = ? AND CODIGO_FILIAL IN"
			+ " (SELECT CODIGO FROM FILIAL WHERE ID_FILIAL_ECOMMERCE = ?)";

	private final JdbcTemplate jdbcTemplate;
	private final FilialRepository filialRepository;
	private final ProdutoRepository produtoRepository;

	public ProdutoEcommerceRepositoryImpl(JdbcTemplate jdbcTemplate, FilialRepository filialRepository,
			ProdutoRepository produtoRepository) {
		this.jdbcTemplate = jdbcTemplate;
		this.filialRepository = filialRepository;
		this.produtoRepository = produtoRepository;
	}

	/**
	 * O produto com a mercadoria, a categoria principal, as variantes, as filiais (cada uma com o
	 * código na loja) e as categorias de cada filial.
	 */
	@Override
	public Optional<ProdutoEcommerce> obter(Integer id) {
		// A one-element array lets the row-mapping lambda hand the main-category id out, since
		// preencher does not read that column and a lambda cannot assign a local variable.
		Integer[] categoriaPrincipal = new Integer[1];
		Optional<ProdutoEcommerce> optProduto = jdbcTemplate.query("SELECT " + COLUNAS + " FROM PRODUTO_ECOMMERCE WHERE ID = ?",
				(rs, linha) -> {
					categoriaPrincipal[0] = Colunas.inteiro(rs, "ID_CATEGORIA_PRINCIPAL");
					return preencher(new ProdutoEcommerce(), rs);
				}, id).stream().findFirst();
		optProduto.ifPresent(produto -> {
			// The same id is used to load the WinThor product, because both share the code.
			produto.setMercadoria(produtoRepository.obter(id).orElse(null));
			if (categoriaPrincipal[0] != null) {
				// The main category is loaded with no branch code, unlike the per-branch
				// categories below.
				produto.setCategoriaPrincipal(CategoriaRepositoryImpl.carregar(jdbcTemplate, categoriaPrincipal[0], null));
			}
			produto.setVariantes(variantes(jdbcTemplate, "ID_PRODUTO_ECOMMERCE", id));
			produto.getFilialProdutos().addAll(jdbcTemplate.query("SELECT ID, CODIGO_FILIAL, CODIGO_ECOMMERCE, ULTIMA_ATUALIZACAO"
					+ " FROM FILIAL_PRODUTO WHERE ID_PRODUTO_ECOMMERCE = ?", (rs, linha) -> {
						FilialProdutoMapping mapping = new FilialProdutoMapping();
						// An unknown branch code leaves the mapping's branch null; there is no
						// fallback here.
						mapping.setFilial(filialRepository.obter(rs.getString("CODIGO_FILIAL")).orElse(null));
						mapping.setProdutoEcommerce(produto);
						FilialProduto filialProduto = new FilialProduto();
						filialProduto.setId(rs.getInt("ID"));
						filialProduto.setCodigoEcommerce(Colunas.inteiro(rs, "CODIGO_ECOMMERCE"));
						filialProduto.setUltimaAtualizacao(Colunas.data(rs, "ULTIMA_ATUALIZACAO"));
						filialProduto.setMapping(mapping);
						return filialProduto;
					}, id));
			produto.getFilialProdutoCategorias().addAll(jdbcTemplate.query("SELECT CODIGO_FILIAL, ID_CATEGORIA"
					+ " FROM FILIAL_PRODUTO_CATEGORIA WHERE ID_PRODUTO_ECOMMERCE = ?", (rs, linha) -> {
						String codigoFilial = rs.getString("CODIGO_FILIAL");
						FilialProdutoCategoria filialCategoria = new FilialProdutoCategoria();
						filialCategoria.setFilial(filialRepository.obter(codigoFilial).orElse(null));
						filialCategoria.setCategoria(
								CategoriaRepositoryImpl.carregar(jdbcTemplate, rs.getLong("ID_CATEGORIA"), codigoFilial));
						return filialCategoria;
					}, id));
		});
		return optProduto;
	}

	@Override
	public List<ProdutoEcommerce> listar() {
		// Only the base columns are filled; mercadoria, variants, branches and categories are left
		// out.
		return jdbcTemplate.query("SELECT " + COLUNAS + " FROM PRODUTO_ECOMMERCE ORDER BY ID",
				(rs, linha) -> preencher(new ProdutoEcommerce(), rs));
	}

	@Override
	public Optional<ProdutoEcommerce> porCodigoProduto(int codigoProduto) {
		// First tries the code as a product id. Otherwise it finds a variant whose CODIGO_ERP is
		// the code and loads that variant's parent: code 900 that is only a variant of product 12
		// yields product 12.
		return obter(codigoProduto).or(() -> jdbcTemplate.queryForList("SELECT ID_PRODUTO_ECOMMERCE FROM VARIANTE"
				+ " WHERE CODIGO_ERP = ? AND ID_PRODUTO_ECOMMERCE IS NOT NULL", Integer.class, codigoProduto)
				.stream().findFirst().flatMap(this::obter));
	}

	@Override
	public void registrarIntegracao(long codigoWinThor, long codigoEcommerce, FilialEcommerce filialEcommerce) {
		// The timestamp uses the database clock, not the application's.
		jdbcTemplate.update("UPDATE FILIAL_PRODUTO SET CODIGO_ECOMMERCE = ?, ULTIMA_ATUALIZACAO = CURRENT_TIMESTAMP" + NA_LOJA,
				codigoEcommerce, codigoWinThor, filialEcommerce.getId());
	}

	@Override
	public void removerIntegracao(long codigoWinThor, FilialEcommerce filialEcommerce) {
		// Unlinks the store code but leaves ULTIMA_ATUALIZACAO as it was.
		jdbcTemplate.update("UPDATE FILIAL_PRODUTO SET CODIGO_ECOMMERCE = NULL" + NA_LOJA, codigoWinThor,
				filialEcommerce.getId());
	}

	@Override
	public void atualizarUltimaAtualizacao(long codigoWinThor, FilialEcommerce filialEcommerce) {
		jdbcTemplate.update("UPDATE FILIAL_PRODUTO SET ULTIMA_ATUALIZACAO = CURRENT_TIMESTAMP" + NA_LOJA, codigoWinThor,
				filialEcommerce.getId());
	}

	@Override
	public TipoIntegracao getTipoIntegracao() {
		return TipoIntegracao.PRODUTO;
	}

	/**
	 * Lê as colunas de COLUNAS comuns a produtos e embalagens do e-commerce, menos a categoria
	 * principal.
	 */
	static <T extends AbstractMercadoriaEcommerce> T preencher(T mercadoria, ResultSet rs) throws SQLException {
		// Only these ten columns are read; ID_CATEGORIA_PRINCIPAL is left to the caller.
		mercadoria.setId(rs.getInt("ID"));
		mercadoria.setNome(rs.getString("NOME"));
		mercadoria.setDescricao(rs.getString("DESCRICAO"));
		mercadoria.setUrl(rs.getString("URL"));
		mercadoria.setOrdem(Colunas.inteiro(rs, "ORDEM"));
		mercadoria.setBonus(Colunas.sim(rs, "BONUS"));
		mercadoria.setAtivo(Colunas.sim(rs, "ATIVO"));
		mercadoria.setPossuiVariantes(Colunas.sim(rs, "POSSUI_VARIANTES"));
		mercadoria.setDefinicaoPrimaria(rs.getString("DEFINICAO_PRIMARIA"));
		mercadoria.setDefinicaoSecundaria(rs.getString("DEFINICAO_SECUNDARIA"));
		return mercadoria;
	}

	/**
	 * As variantes ligadas pela coluna informada (ID_PRODUTO_ECOMMERCE ou ID_EMBALAGEM_ECOMMERCE).
	 */
	static Set<Variante> variantes(JdbcTemplate jdbcTemplate, String coluna, long id) {
		// The column name is concatenated into the SQL, so callers pass one of the two column
		// names in the comment, never outside input; the HashSet discards row order.
		return new HashSet<>(jdbcTemplate.query("SELECT ID, CODIGO_ERP, DEFINICAO_ITEM1, DEFINICAO_ITEM2, PERCENTUAL_ESTOQUE,"
				+ " VISIVEL, PRINCIPAL FROM VARIANTE WHERE " + coluna + " = ?", (rs, linha) -> {
					Variante variante = new Variante();
					variante.setId(rs.getInt("ID"));
					// getLong gives 0 for a NULL ERP code, and getDouble gives 0.0 for a NULL
					// stock percentage.
					variante.setCodigoErp(rs.getLong("CODIGO_ERP"));
					variante.setDefinicaoItem1(definicaoItem(rs.getString("DEFINICAO_ITEM1")));
					variante.setDefinicaoItem2(definicaoItem(rs.getString("DEFINICAO_ITEM2")));
					variante.setPercentualEstoque(rs.getDouble("PERCENTUAL_ESTOQUE"));
					variante.setVisivel(Colunas.sim(rs, "VISIVEL"));
					variante.setPrincipal(Colunas.sim(rs, "PRINCIPAL"));
					return variante;
				}, id));
	}

	private static DefinicaoItem definicaoItem(String valor) {
		// A NULL column gives no DefinicaoItem at all rather than one with a null value.
		if (valor == null) {
			return null;
		}
		DefinicaoItem item = new DefinicaoItem();
		item.setValor(valor);
		return item;
	}
}
