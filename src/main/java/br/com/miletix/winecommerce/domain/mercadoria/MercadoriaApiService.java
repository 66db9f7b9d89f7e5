/*
 * Contract for creating, updating or deleting a branch's merchandise on an external API, with each
 * call tagged by a TipoIntegracao.
 */
package br.com.miletix.winecommerce.domain.mercadoria;

import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.produto.FilialMercadoria;

public interface MercadoriaApiService {

	void incluir(FilialMercadoria filialMercadoria, TipoIntegracao tipoIntegracao);

	void alterar(FilialMercadoria filialMercadoria, TipoIntegracao tipoIntegracao);

	void excluir(FilialMercadoria filialMercadoria, TipoIntegracao tipoIntegracao);

}
