/*
 * Loads and updates e-commerce packagings and their per-branch rows in FILIAL_EMBALAGEM. obter
 * reads the EMBALAGEM_ECOMMERCE row and then fills in the main category, the variants, each branch
 * row and the per-branch categories, using separate queries for each part. Each branch row gets a
 * mapping built from FilialRepository and EmbalagemRepository. The three update methods append
 * NA_LOJA, so they touch only the branch rows of one packaging whose branch belongs to the given
 * e-commerce store.
 */
package br.com.miletix.winecommerce.repository;

import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.embalagem.EmbalagemEcommerce;
import br.com.miletix.winecommerce.domain.embalagem.EmbalagemEcommerceRepository;
import br.com.miletix.winecommerce.domain.embalagem.EmbalagemRepository;
import br.com.miletix.winecommerce.domain.embalagem.FilialEmbalagem;
import br.com.miletix.winecommerce.domain.embalagem.FilialEmbalagemCategoria;
import br.com.miletix.winecommerce.domain.embalagem.FilialEmbalagemMapping;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;
import br.com.miletix.winecommerce.domain.filial.FilialRepository;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Optional;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Embalagens do e-commerce: em cada filial, uma embalagem do WinThor (pelo código auxiliar) e o
 * código na loja; as variantes são outras embalagens do mesmo produto.
 */
@org.springframework.stereotype.Repository
public class EmbalagemEcommerceRepositoryImpl implements EmbalagemEcommerceRepository {

	/**
	 * Shared by obter and consultarFiliaisEmbalagemsPorIdEmbalagem, which return the branch rows
	 * in ascending ID order; mapearFilial reads exactly these six columns.
	 */
	private static final String SELECT_FILIAIS = "SELECT ID, ID_EMBALAGEM_ECOMMERCE, CODIGO_FILIAL, CODIGO_AUXILIAR,"
			+ " CODIGO_ECOMMERCE, ULTIMA_ATUALIZACAO FROM FILIAL_EMBALAGEM WHERE ID_EMBALAGEM_ECOMMERCE = ? ORDER BY ID";

	/**
	 * Suffix for the three updates: its first placeholder takes the packaging id and its second
	 * the FilialEcommerce id, and the subquery keeps only branches whose FILIAL row points at that
	 * store. One call can therefore change several rows, or none, without an error.
	 */
	private static final String NA_LOJA = " WHERE ID_EMBALAGEM_ECOMMERCE = ? AND CODIGO_FILIAL IN"
			+ " (SELECT CODIGO FROM FILIAL WHERE ID_FILIAL_ECOMMERCE = ?)";

	private final JdbcTemplate jdbcTemplate;
	private final FilialRepository filialRepository;
	private final EmbalagemRepository embalagemRepository;

	public EmbalagemEcommerceRepositoryImpl(JdbcTemplate jdbcTemplate, FilialRepository filialRepository,
			EmbalagemRepository embalagemRepository) {
		this.jdbcTemplate = jdbcTemplate;
		this.filialRepository = filialRepository;
		this.embalagemRepository = embalagemRepository;
	}

	/**
	 * A embalagem com a categoria principal, as variantes, as filiais (cada uma com a sua embalagem
	 * do WinThor e o código na loja) e as categorias de cada filial.
	 */
	@Override
	public Optional<EmbalagemEcommerce> obter(long id) {
		// A lambda cannot assign a local variable, so this one-element array carries
		// ID_CATEGORIA_PRINCIPAL out of the row mapper; it is read only after the query has run.
		Integer[] categoriaPrincipal = new Integer[1];
		Optional<EmbalagemEcommerce> optEmbalagem = jdbcTemplate.query("SELECT " + ProdutoEcommerceRepositoryImpl.COLUNAS
				+ " FROM EMBALAGEM_ECOMMERCE WHERE ID = ?", (rs, linha) -> {
					categoriaPrincipal[0] = Colunas.inteiro(rs, "ID_CATEGORIA_PRINCIPAL");
					return ProdutoEcommerceRepositoryImpl.preencher(new EmbalagemEcommerce(), rs);
				}, id).stream().findFirst();
		// When no row has the id, the Optional is empty and none of the follow-up queries run.
		optEmbalagem.ifPresent(embalagem -> {
			// Skips loading the category when the column helper gave null.
			if (categoriaPrincipal[0] != null) {
				embalagem.setCategoriaPrincipal(CategoriaRepositoryImpl.carregar(jdbcTemplate, categoriaPrincipal[0], null));
			}
			embalagem.setVariantes(ProdutoEcommerceRepositoryImpl.variantes(jdbcTemplate, "ID_EMBALAGEM_ECOMMERCE", id));
			// Order matters inside the loop: the filial is set on the mapping first because the
			// packaging lookup reads it back through mapping.getFilial(). Every mapping points
			// back to the same EmbalagemEcommerce instance.
			jdbcTemplate.query(SELECT_FILIAIS, this::mapearFilial, id).forEach(filialEmbalagem -> {
				FilialEmbalagemMapping mapping = new FilialEmbalagemMapping();
				mapping.setFilial(filialRepository.obter(filialEmbalagem.getCodFilial()).orElse(null));
				mapping.setEmbalagemEcommerce(embalagem);
				mapping.setEmbalagem(embalagemRepository.obter(filialEmbalagem.getCodAuxiliar(), mapping.getFilial()).orElse(null));
				filialEmbalagem.setMapping(mapping);
				embalagem.getFiliaisEmbalagens().add(filialEmbalagem);
			});
			// A branch with no FILIAL row gets a null filial, but its category is still loaded
			// with the branch code as stored.
			embalagem.getFilialEmbalagemCategorias().addAll(jdbcTemplate.query("SELECT CODIGO_FILIAL, ID_CATEGORIA"
					+ " FROM FILIAL_EMBALAGEM_CATEGORIA WHERE ID_EMBALAGEM_ECOMMERCE = ?", (rs, linha) -> {
						String codigoFilial = rs.getString("CODIGO_FILIAL");
						FilialEmbalagemCategoria filialCategoria = new FilialEmbalagemCategoria();
						filialCategoria.setFilial(filialRepository.obter(codigoFilial).orElse(null));
						filialCategoria.setCategoria(
								CategoriaRepositoryImpl.carregar(jdbcTemplate, rs.getLong("ID_CATEGORIA"), codigoFilial));
						return filialCategoria;
					}, id));
		});
		return optEmbalagem;
	}

	@Override
	public List<EmbalagemEcommerce> listar() {
		return jdbcTemplate.query("SELECT " + ProdutoEcommerceRepositoryImpl.COLUNAS + " FROM EMBALAGEM_ECOMMERCE ORDER BY ID",
				(rs, linha) -> ProdutoEcommerceRepositoryImpl.preencher(new EmbalagemEcommerce(), rs));
	}

	/**
	 * As filiais da embalagem sem o mapping, que o chamador copia das filiais já carregadas; vazio
	 * quando não há nenhuma.
	 */
	@Override
	public Optional<List<FilialEmbalagem>> consultarFiliaisEmbalagemsPorIdEmbalagem(Integer idEmbalagem) {
		// The returned FilialEmbalagem objects carry no mapping, and an empty result becomes
		// Optional.empty rather than an empty list.
		List<FilialEmbalagem> filiais = jdbcTemplate.query(SELECT_FILIAIS, this::mapearFilial, idEmbalagem);
		return filiais.isEmpty() ? Optional.empty() : Optional.of(filiais);
	}

	@Override
	public void registrarIntegracao(long codigoWinThor, long codigoEcommerce, FilialEcommerce filialEcommerce) {
		// Parameters follow the placeholders: codigoEcommerce for the SET, then codigoWinThor for
		// ID_EMBALAGEM_ECOMMERCE and the store id for the subquery. The timestamp comes from the
		// database clock.
		jdbcTemplate.update("UPDATE FILIAL_EMBALAGEM SET CODIGO_ECOMMERCE = ?, ULTIMA_ATUALIZACAO = CURRENT_TIMESTAMP" + NA_LOJA,
				codigoEcommerce, codigoWinThor, filialEcommerce.getId());
	}

	@Override
	public void removerIntegracao(long codigoWinThor, FilialEcommerce filialEcommerce) {
		// Clears the store code but leaves ULTIMA_ATUALIZACAO as it was.
		jdbcTemplate.update("UPDATE FILIAL_EMBALAGEM SET CODIGO_ECOMMERCE = NULL" + NA_LOJA, codigoWinThor,
				filialEcommerce.getId());
	}

	@Override
	public void atualizarUltimaAtualizacao(long codigoWinThor, FilialEcommerce filialEcommerce) {
		jdbcTemplate.update("UPDATE FILIAL_EMBALAGEM SET ULTIMA_ATUALIZACAO = CURRENT_TIMESTAMP" + NA_LOJA, codigoWinThor,
				filialEcommerce.getId());
	}

	@Override
	public TipoIntegracao getTipoIntegracao() {
		return TipoIntegracao.EMBALAGEM;
	}

	/**
	 * JDBC getInt and getLong return 0 for SQL NULL, so a null CODIGO_AUXILIAR becomes 0.
	 * CODIGO_ECOMMERCE and ULTIMA_ATUALIZACAO go through the Colunas helpers.
	 */
	private FilialEmbalagem mapearFilial(ResultSet rs, int linha) throws SQLException {
		FilialEmbalagem filialEmbalagem = new FilialEmbalagem();
		filialEmbalagem.setId(rs.getInt("ID"));
		filialEmbalagem.setEmbalagemId(rs.getInt("ID_EMBALAGEM_ECOMMERCE"));
		filialEmbalagem.setCodFilial(rs.getString("CODIGO_FILIAL"));
		filialEmbalagem.setCodAuxiliar(rs.getLong("CODIGO_AUXILIAR"));
		filialEmbalagem.setCodigoEcommerce(Colunas.inteiro(rs, "CODIGO_ECOMMERCE"));
		filialEmbalagem.setUltimaAtualizacao(Colunas.data(rs, "ULTIMA_ATUALIZACAO"));
		return filialEmbalagem;
	}
}
