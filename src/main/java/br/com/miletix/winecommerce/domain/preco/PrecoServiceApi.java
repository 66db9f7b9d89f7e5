/*
 * Changes prices for a branch merchandise, with a separate call, alterarPrecoGrade, for its grade
 * prices.
 */
package br.com.miletix.winecommerce.domain.preco;

import br.com.miletix.winecommerce.domain.produto.FilialMercadoria;

public interface PrecoServiceApi {

	public void alterarPreco(FilialMercadoria filialMercadoria);
	public void alterarPrecoGrade(FilialMercadoria filialMercadoria);
	
}
