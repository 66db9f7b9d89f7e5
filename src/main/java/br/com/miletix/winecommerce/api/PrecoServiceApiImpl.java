/*
 * Sends sale prices from a FilialMercadoria to the store through LojaHttp, either one price for
 * the whole item (alterarPreco) or one price per variant (alterarPrecoGrade). Both build the
 * request path with caminho from MercadoriaApiServiceImpl. The grade path first builds a map of
 * variant codes with codigosVariantes, passing it the same LojaHttp, and then turns each Variante
 * into its store code with codigoVariante.
 */
package br.com.miletix.winecommerce.api;

import static br.com.miletix.winecommerce.api.MercadoriaApiServiceImpl.caminho;
import static br.com.miletix.winecommerce.api.MercadoriaApiServiceImpl.codigoVariante;
import static br.com.miletix.winecommerce.api.MercadoriaApiServiceImpl.codigosVariantes;

import br.com.miletix.winecommerce.domain.preco.PrecoServiceApi;
import br.com.miletix.winecommerce.domain.produto.FilialMercadoria;
import br.com.miletix.winecommerce.domain.produto.Variante;

import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * O preço de venda do item, ou de cada variante, na loja da filial (PUT .../preco); um preço nulo
 * não é enviado.
 */
@Service
public class PrecoServiceApiImpl implements PrecoServiceApi {

	private final LojaHttp http;

	@Autowired
	public PrecoServiceApiImpl(LojaHttp http) {
		this.http = http;
	}

	@Override
	public void alterarPreco(FilialMercadoria filialMercadoria) {
		// With no price object, no PUT is made, so the store keeps whatever price it already has.
		if (Objects.nonNull(filialMercadoria.getPreco())) {
			http.put(filialMercadoria.getFilialEcommerce(), caminho(filialMercadoria) + "/preco",
					http.objeto().numberNode(filialMercadoria.getPreco().getPrecoVenda()));
		}
	}

	@Override
	public void alterarPrecoGrade(FilialMercadoria filialMercadoria) {
		// Built once before the loop, so every variant lookup reuses the same map.
		Map<Long, Long> codigos = codigosVariantes(http, filialMercadoria);
		for (Variante variante : filialMercadoria.getVariantes()) {
			// Variants without a price are skipped one by one; the other variants are still
			// updated in the same call.
			if (Objects.nonNull(variante.getPreco())) {
				// Path is caminho(...)/variantes/{code}/preco; if codigoVariante maps the variant
				// to 42, it ends in /variantes/42/preco.
				http.put(filialMercadoria.getFilialEcommerce(),
						caminho(filialMercadoria) + "/variantes/" + codigoVariante(codigos, variante) + "/preco",
						http.objeto().numberNode(variante.getPreco().getPrecoVenda()));
			}
		}
	}
}
