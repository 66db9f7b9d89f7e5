/*
 * Loads categories with their parent chain and per-branch links, and keeps the store-side code per
 * branch in FILIAL_CATEGORIA. obter first loads the category through carregar with no branch,
 * which takes the smallest CODIGO_ECOMMERCE across its branches. Then, for each CODIGO_FILIAL row,
 * it builds a mapping whose category is loaded again for that branch only. The three integration
 * updates touch one category's FILIAL_CATEGORIA rows, limited by NA_LOJA to branches whose FILIAL
 * row points to the given FilialEcommerce.
 */
package br.com.miletix.winecommerce.repository;

import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.categoria.Categoria;
import br.com.miletix.winecommerce.domain.categoria.CategoriaRepository;
import br.com.miletix.winecommerce.domain.categoria.FilialCategoria;
import br.com.miletix.winecommerce.domain.categoria.FilialCategoriaMapping;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;
import br.com.miletix.winecommerce.domain.filial.FilialRepository;

import java.util.Optional;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Categorias com as filiais em que são publicadas. O código da categoria na loja fica em
 * FILIAL_CATEGORIA, um por filial: no mapping de cada filial a categoria traz o código daquela
 * filial; a categoria devolvida, o menor deles.
 */
@org.springframework.stereotype.Repository
public class CategoriaRepositoryImpl implements CategoriaRepository {

	/**
	 * Appended to an UPDATE. Its two placeholders come after the statement's own ones: category ID
	 * first, then the FilialEcommerce ID.
	 */
	private static final String NA_LOJA = " WHERE ID_CATEGORIA = ? AND CODIGO_FILIAL IN"
			+ " (SELECT CODIGO FROM FILIAL WHERE ID_FILIAL_ECOMMERCE = ?)";

	private final JdbcTemplate jdbcTemplate;
	private final FilialRepository filialRepository;

	public CategoriaRepositoryImpl(JdbcTemplate jdbcTemplate, FilialRepository filialRepository) {
		this.jdbcTemplate = jdbcTemplate;
		this.filialRepository = filialRepository;
	}

	@Override
	public Optional<Categoria> obter(long id) {
		Optional<Categoria> categoria = Optional.ofNullable(carregar(jdbcTemplate, id, null));
		categoria.ifPresent(c -> jdbcTemplate.queryForList("SELECT CODIGO_FILIAL FROM FILIAL_CATEGORIA WHERE ID_CATEGORIA = ?",
				String.class, id).forEach(codigo -> {
					FilialCategoriaMapping mapping = new FilialCategoriaMapping();
					// A branch code with no FILIAL row leaves the mapping with a null filial
					// instead of skipping it.
					mapping.setFilial(filialRepository.obter(codigo).orElse(null));
					// Each mapping gets its own Categoria instance, carrying that branch's code
					// and its own parent chain.
					mapping.setCategoria(carregar(jdbcTemplate, id, codigo));
					FilialCategoria filialCategoria = new FilialCategoria();
					filialCategoria.setMapping(mapping);
					c.getFilialCategorias().add(filialCategoria);
				}));
		return categoria;
	}

	@Override
	public Optional<Categoria> alterar(Categoria categoria) {
		jdbcTemplate.update("UPDATE CATEGORIA SET NOME = ?, DESCRICAO = ?, URL = ?, ORDEM = ? WHERE ID = ?", categoria.getNome(),
				categoria.getDescricao(), categoria.getUrl(), categoria.getOrdem(), categoria.getId());
		return Optional.of(categoria);
	}

	@Override
	public void registrarIntegracao(long codigoWinThor, long codigoEcommerce, FilialEcommerce filialEcommerce) {
		// CURRENT_TIMESTAMP is evaluated by the database, not the JVM.
		jdbcTemplate.update("UPDATE FILIAL_CATEGORIA SET CODIGO_ECOMMERCE = ?, ULTIMA_ATUALIZACAO = CURRENT_TIMESTAMP" + NA_LOJA,
				codigoEcommerce, codigoWinThor, filialEcommerce.getId());
	}

	@Override
	public void removerIntegracao(long codigoWinThor, FilialEcommerce filialEcommerce) {
		// ULTIMA_ATUALIZACAO is left untouched when the code is cleared.
		jdbcTemplate.update("UPDATE FILIAL_CATEGORIA SET CODIGO_ECOMMERCE = NULL" + NA_LOJA, codigoWinThor,
				filialEcommerce.getId());
	}

	@Override
	public void atualizarUltimaAtualizacao(long codigoWinThor, FilialEcommerce filialEcommerce) {
		jdbcTemplate.update("UPDATE FILIAL_CATEGORIA SET ULTIMA_ATUALIZACAO = CURRENT_TIMESTAMP" + NA_LOJA, codigoWinThor,
				filialEcommerce.getId());
	}

	@Override
	public TipoIntegracao getTipoIntegracao() {
		return TipoIntegracao.CATEGORIA;
	}

	/**
	 * A categoria e as suas categorias pai, sem as filiais, ou null quando não existe. O código
	 * e-commerce é o da filial informada; sem filial, o menor dentre as filiais.
	 */
	static Categoria carregar(JdbcTemplate jdbcTemplate, long id, String codigoFilial) {
		// A one-element array lets the lambda pass out the parent ID, because locals captured by a
		// lambda must be effectively final.
		Long[] pai = new Long[1];
		// MIN is taken over the branch rows matching LIKE. With '%' every branch counts, so codes
		// 40 and 25 give 25. With a branch code only that branch's row counts. No row, or only
		// null codes, gives null.
		Categoria categoria = jdbcTemplate.query("SELECT C.ID, C.NOME, C.DESCRICAO, C.URL, C.ORDEM, C.ID_CATEGORIA_PAI,"
				+ " (SELECT MIN(FC.CODIGO_ECOMMERCE) FROM FILIAL_CATEGORIA FC WHERE FC.ID_CATEGORIA = C.ID"
				+ " AND FC.CODIGO_FILIAL LIKE ?) CODIGO_ECOMMERCE FROM CATEGORIA C WHERE C.ID = ?", (rs, linha) -> {
					Categoria c = new Categoria();
					c.setId(rs.getLong("ID"));
					c.setNome(rs.getString("NOME"));
					c.setDescricao(rs.getString("DESCRICAO"));
					c.setUrl(rs.getString("URL"));
					c.setOrdem(Colunas.inteiro(rs, "ORDEM"));
					c.setCodigoEcommerce(Colunas.longo(rs, "CODIGO_ECOMMERCE"));
					pai[0] = Colunas.longo(rs, "ID_CATEGORIA_PAI");
					return c;
				}, codigoFilial == null ? "%" : codigoFilial, id).stream().findFirst().orElse(null);
		// When no category row exists, pai[0] stays null and null is returned. Otherwise parents
		// load recursively with the same branch, so the whole chain carries that branch's codes,
		// stopping at a null ID_CATEGORIA_PAI.
		if (pai[0] != null) {
			categoria.setCategoriaPai(carregar(jdbcTemplate, pai[0], codigoFilial));
		}
		return categoria;
	}
}
