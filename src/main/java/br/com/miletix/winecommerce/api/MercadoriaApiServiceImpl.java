/*
 * Keeps an item and its variants in a branch's store in step with the ERP. incluir posts the item,
 * records the returned id and then posts every variant under the new code. alterar puts the item,
 * then for each variant puts when the store already knows its ERP code and posts otherwise.
 * excluir deletes the item and drops the link. item and variante build the bodies, sharing
 * dimensoes and precoEstoque. caminho, codigosVariantes and codigoVariante are package-level so
 * the stock service resolves the same paths and codes.
 */
package br.com.miletix.winecommerce.api;

import br.com.miletix.winecommerce.domain.RepositoryStrategy;
import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.estoque.Estoque;
import br.com.miletix.winecommerce.domain.exception.WinThorException;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;
import br.com.miletix.winecommerce.domain.mercadoria.AbstractMercadoria;
import br.com.miletix.winecommerce.domain.mercadoria.AbstractMercadoriaEcommerce;
import br.com.miletix.winecommerce.domain.mercadoria.MercadoriaApiService;
import br.com.miletix.winecommerce.domain.preco.Preco;
import br.com.miletix.winecommerce.domain.produto.FilialMercadoria;
import br.com.miletix.winecommerce.domain.produto.Variante;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * O item (produto ou embalagem) na loja da filial (/produtos), com as suas variantes em
 * /produtos/{codigo}/variantes, cada uma com o seu código na loja.
 */
@Service
public class MercadoriaApiServiceImpl implements MercadoriaApiService {

	static final String PRODUTOS = "/produtos";

	private final LojaHttp http;
	private final RepositoryStrategy repositoryStrategy;

	@Autowired
	public MercadoriaApiServiceImpl(LojaHttp http, RepositoryStrategy repositoryStrategy) {
		this.http = http;
		this.repositoryStrategy = repositoryStrategy;
	}

	@Override
	public void incluir(FilialMercadoria filialMercadoria, TipoIntegracao tipoIntegracao) {
		FilialEcommerce loja = filialMercadoria.getFilialEcommerce();
		// The store id must be present in the answer. The link is recorded before the variants are
		// sent, so a failing variant post leaves the item registered.
		long codigo = http.post(loja, PRODUTOS, item(filialMercadoria)).get("id").asLong();
		// The repository is picked by tipoIntegracao. When the strategy has none, the store id is
		// not kept.
		repositoryStrategy.get(tipoIntegracao).ifPresent(
				r -> r.registrarIntegracao(filialMercadoria.getMercadoriaEcommerce().getId(), codigo, loja));
		// A brand-new item has no variants in the store, so no lookup is made and every variant is
		// posted.
		enviarVariantes(filialMercadoria, codigo, false);
	}

	@Override
	public void alterar(FilialMercadoria filialMercadoria, TipoIntegracao tipoIntegracao) {
		// caminho throws before any request when the item was never integrated.
		http.put(filialMercadoria.getFilialEcommerce(), caminho(filialMercadoria), item(filialMercadoria));
		enviarVariantes(filialMercadoria, filialMercadoria.getCodigoEcommerce(), true);
	}

	@Override
	public void excluir(FilialMercadoria filialMercadoria, TipoIntegracao tipoIntegracao) {
		FilialEcommerce loja = filialMercadoria.getFilialEcommerce();
		// Only the item path is deleted. The variants get no separate requests.
		http.delete(loja, caminho(filialMercadoria));
		repositoryStrategy.get(tipoIntegracao).ifPresent(
				r -> r.removerIntegracao(filialMercadoria.getMercadoriaEcommerce().getId(), loja));
	}

	/**
	 * Caminho do item na loja, pelo seu código e-commerce; WinThorException quando não integrado.
	 */
	static String caminho(FilialMercadoria filialMercadoria) {
		// With store code 42 the result is /produtos/42. A null code stops the caller before any
		// HTTP call.
		if (Objects.isNull(filialMercadoria.getCodigoEcommerce())) {
			throw new WinThorException("Mercadoria " + filialMercadoria.getMercadoria().getCodigo()
					+ " sem código e-commerce: não está integrada com a loja.");
		}
		return PRODUTOS + "/" + filialMercadoria.getCodigoEcommerce();
	}

	/**
	 * Códigos na loja das variantes do item, pelo código ERP de cada uma.
	 */
	static Map<Long, Long> codigosVariantes(LojaHttp http, FilialMercadoria filialMercadoria) {
		Map<Long, Long> codigos = new HashMap<>();
		// A reply without variantes gives an empty map. A variant missing codigoErp or id reads as
		// 0, and a repeated ERP code keeps the last id.
		http.get(filialMercadoria.getFilialEcommerce(), caminho(filialMercadoria)).path("variantes").elements()
				.forEachRemaining(v -> codigos.put(v.path("codigoErp").asLong(), v.path("id").asLong()));
		return codigos;
	}

	/**
	 * Código na loja da variante, ou WinThorException quando a loja não a tem.
	 */
	static long codigoVariante(Map<Long, Long> codigos, Variante variante) {
		// The key is the variant's ERP code, matched against the codigoErp values the store
		// returned.
		Long codigo = codigos.get(variante.getCodigoErp());
		if (Objects.isNull(codigo)) {
			throw new WinThorException("Variante " + variante.getCodigoErp() + " não encontrada na loja.");
		}
		return codigo;
	}

	/**
	 * Só com grade: inclui as variantes e, numa alteração, altera as que a loja já tem.
	 */
	private void enviarVariantes(FilialMercadoria filialMercadoria, long codigo, boolean alteracao) {
		// Without grade no variant request is made, whatever the variant list holds.
		if (!filialMercadoria.possuiGrade()) {
			return;
		}
		// On inclusion the empty map makes every lookup null, so each variant is posted. Variants
		// the store has but the ERP lacks are left untouched.
		Map<Long, Long> existentes = alteracao ? codigosVariantes(http, filialMercadoria) : Map.of();
		for (Variante variante : filialMercadoria.getVariantes()) {
			Long codigoVariante = existentes.get(variante.getCodigoErp());
			if (Objects.isNull(codigoVariante)) {
				// For item code 42 this posts to /produtos/42/variantes.
				http.post(filialMercadoria.getFilialEcommerce(), PRODUTOS + "/" + codigo + "/variantes", variante(variante));
			} else {
				http.put(filialMercadoria.getFilialEcommerce(), PRODUTOS + "/" + codigo + "/variantes/" + codigoVariante,
						variante(variante));
			}
		}
	}

	private ObjectNode item(FilialMercadoria filialMercadoria) {
		AbstractMercadoriaEcommerce ecommerce = filialMercadoria.getMercadoriaEcommerce();
		AbstractMercadoria mercadoria = filialMercadoria.getMercadoria();
		ObjectNode item = http.objeto().put("codigoErp", mercadoria.getCodigo())
				.put("codigoAuxiliar", mercadoria.getCodigoAuxiliar()).put("nome", ecommerce.getNome())
				.put("url", ecommerce.getUrl()).put("ean", mercadoria.getCodigoEan())
				.put("possuiVariantes", filialMercadoria.possuiGrade())
				.put("definicaoPrimaria", ecommerce.getDefinicaoPrimaria())
				.put("definicaoSecundaria", ecommerce.getDefinicaoSecundaria());
		// The categorias array is created even when the item has no categories, so the store
		// receives an empty list.
		ecommerce.getCategoriasIds(filialMercadoria.getFilialEcommerce()).forEach(item.putArray("categorias")::add);
		dimensoes(item, mercadoria);
		precoEstoque(item, filialMercadoria.getPreco(), filialMercadoria.getEstoque());
		return item;
	}

	private ObjectNode variante(Variante variante) {
		ObjectNode corpo = http.objeto().put("codigoErp", variante.getCodigoErp()).put("ean", variante.getCodigoEan())
				.put("principal", variante.isPrincipal()).put("visivel", variante.isVisivel());
		// The definition values are sent only when the variant has that definition item.
		if (Objects.nonNull(variante.getDefinicaoItem1())) {
			corpo.put("definicaoValorPrimario", variante.getDefinicaoItem1().getValor());
		}
		if (Objects.nonNull(variante.getDefinicaoItem2())) {
			corpo.put("definicaoValorSecundario", variante.getDefinicaoItem2().getValor());
		}
		// Dimensions are sent only when the variant has its own mercadoria. Otherwise the store
		// keeps whatever it has.
		if (Objects.nonNull(variante.getMercadoria())) {
			dimensoes(corpo, variante.getMercadoria());
		}
		precoEstoque(corpo, variante.getPreco(), variante.getEstoque());
		return corpo;
	}

	private void dimensoes(ObjectNode corpo, AbstractMercadoria mercadoria) {
		corpo.put("altura", mercadoria.getAltura()).put("largura", mercadoria.getLargura())
				.put("comprimento", mercadoria.getComprimento()).put("peso", mercadoria.getPesoBruto());
	}

	/**
	 * Preço e estoque nulos não são enviados.
	 */
	private void precoEstoque(ObjectNode corpo, Preco preco, Estoque estoque) {
		if (Objects.nonNull(preco)) {
			corpo.put("preco", preco.getPrecoVenda());
		}
		if (Objects.nonNull(estoque)) {
			corpo.put("estoque", estoque.getEstoqueDisponivelCalculado());
		}
	}
}
