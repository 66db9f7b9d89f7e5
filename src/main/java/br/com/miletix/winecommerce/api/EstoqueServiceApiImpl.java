/*
 * Pushes available stock to the store. alterarEstoque sends the item's calculated stock as a bare
 * JSON number to the item's path. alterarEstoqueGrade sends each variant's stock to that variant's
 * path. Both return whether any request was sent. Paths and variant codes come from
 * MercadoriaApiServiceImpl's static helpers, so the item must already have its store code.
 */
package br.com.miletix.winecommerce.api;

import static br.com.miletix.winecommerce.api.MercadoriaApiServiceImpl.caminho;
import static br.com.miletix.winecommerce.api.MercadoriaApiServiceImpl.codigoVariante;
import static br.com.miletix.winecommerce.api.MercadoriaApiServiceImpl.codigosVariantes;

import br.com.miletix.winecommerce.domain.estoque.EstoqueServiceApi;
import br.com.miletix.winecommerce.domain.produto.FilialMercadoria;
import br.com.miletix.winecommerce.domain.produto.Variante;

import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * O estoque disponível do item, ou de cada variante, na loja da filial (PUT .../estoque); um
 * estoque nulo não é enviado.
 */
@Service
public class EstoqueServiceApiImpl implements EstoqueServiceApi {

	private final LojaHttp http;

	@Autowired
	public EstoqueServiceApiImpl(LojaHttp http) {
		this.http = http;
	}

	@Override
	public boolean alterarEstoque(FilialMercadoria filialMercadoria) {
		// With no stock, nothing is sent and false reports that no change happened.
		if (Objects.isNull(filialMercadoria.getEstoque())) {
			return false;
		}
		// The body is a plain number, not an object. caminho throws before the request when the
		// item has no store code.
		http.put(filialMercadoria.getFilialEcommerce(), caminho(filialMercadoria) + "/estoque",
				http.objeto().numberNode(filialMercadoria.getEstoque().getEstoqueDisponivelCalculado()));
		return true;
	}

	@Override
	public boolean alterarEstoqueGrade(FilialMercadoria filialMercadoria) {
		// One GET of the item maps each variant's ERP code to its store code. This request is made
		// even when no variant has stock.
		Map<Long, Long> codigos = codigosVariantes(http, filialMercadoria);
		boolean alterou = false;
		for (Variante variante : filialMercadoria.getVariantes()) {
			if (Objects.nonNull(variante.getEstoque())) {
				// A variant the store lacks makes codigoVariante throw, leaving the variants
				// already sent changed.
				http.put(filialMercadoria.getFilialEcommerce(),
						caminho(filialMercadoria) + "/variantes/" + codigoVariante(codigos, variante) + "/estoque",
						http.objeto().numberNode(variante.getEstoque().getEstoqueDisponivelCalculado()));
				alterou = true;
			}
		}
		// Stays false when no variant has stock, or when the item has no variants.
		return alterou;
	}
}
