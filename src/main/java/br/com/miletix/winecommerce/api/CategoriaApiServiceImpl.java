/*
 * Sends each category to the store of every branch linked to it. Inclusion posts the body and
 * keeps the id the store returns. Change puts to /categorias/{code}, and deletion deletes that
 * path and drops the stored link. lojas derives the target stores from the category's branch
 * links, and corpo builds the one JSON body that both post and put send.
 */
package br.com.miletix.winecommerce.api;

import br.com.miletix.winecommerce.domain.RepositoryStrategy;
import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.categoria.Categoria;
import br.com.miletix.winecommerce.domain.categoria.CategoriaApiService;
import br.com.miletix.winecommerce.domain.fila.Fila;
import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;

import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * A categoria na loja de cada filial a que está vinculada (/categorias).
 */
@Service
public class CategoriaApiServiceImpl implements CategoriaApiService {

	private static final String CATEGORIAS = "/categorias";

	private final LojaHttp http;
	private final RepositoryStrategy repositoryStrategy;

	@Autowired
	public CategoriaApiServiceImpl(LojaHttp http, RepositoryStrategy repositoryStrategy) {
		this.http = http;
		this.repositoryStrategy = repositoryStrategy;
	}

	@Override
	public void incluir(Categoria categoria, Fila fila) {
		// A failed request throws out of the loop, so stores handled before it keep their change
		// while later stores are not contacted.
		for (FilialEcommerce loja : lojas(categoria)) {
			// The store's answer must carry an id. On an empty or id-less answer, get returns null
			// and the chain stops here before anything is recorded.
			long codigo = http.post(loja, CATEGORIAS, corpo(categoria)).get("id").asLong();
			// The CATEGORIA repository is optional. When the strategy has none, the store id is
			// simply not kept.
			repositoryStrategy.get(TipoIntegracao.CATEGORIA)
					.ifPresent(r -> r.registrarIntegracao(categoria.getId(), codigo, loja));
		}
	}

	@Override
	public void alterar(Categoria categoria, Fila fila) {
		for (FilialEcommerce loja : lojas(categoria)) {
			// The same getCodigoEcommerce is used for every store, so all linked stores are
			// addressed with one code.
			http.put(loja, CATEGORIAS + "/" + categoria.getCodigoEcommerce(), corpo(categoria));
		}
	}

	@Override
	public void excluir(Categoria categoria, Fila fila) {
		for (FilialEcommerce loja : lojas(categoria)) {
			http.delete(loja, CATEGORIAS + "/" + categoria.getCodigoEcommerce());
			// The link is removed only after the delete succeeded. A failing delete throws first
			// and leaves it in place.
			repositoryStrategy.get(TipoIntegracao.CATEGORIA).ifPresent(r -> r.removerIntegracao(categoria.getId(), loja));
		}
	}

	/**
	 * Links whose branch or whose store is null are skipped. The set sends one request per
	 * distinct store as FilialEcommerce equality sees it.
	 */
	private Set<FilialEcommerce> lojas(Categoria categoria) {
		return categoria.getFilialCategorias().stream().map(fc -> fc.getMapping().getFilial()).filter(Objects::nonNull)
				.map(Filial::getFilialEcommerce).filter(Objects::nonNull).collect(Collectors.toSet());
	}

	private ObjectNode corpo(Categoria categoria) {
		ObjectNode corpo = http.objeto().put("codigoErp", categoria.getId()).put("nome", categoria.getNome())
				.put("descricao", categoria.getDescricao()).put("url", categoria.getUrl()).put("ordem", categoria.getOrdem());
		// The parent is sent only once it has a store code. A parent that is not yet integrated
		// leaves categoriaPai out of the body.
		if (Objects.nonNull(categoria.getCategoriaPai()) && Objects.nonNull(categoria.getCategoriaPai().getCodigoEcommerce())) {
			corpo.put("categoriaPai", categoria.getCategoriaPai().getCodigoEcommerce());
		}
		return corpo;
	}
}
