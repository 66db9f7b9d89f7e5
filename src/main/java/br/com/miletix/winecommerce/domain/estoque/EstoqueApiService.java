/*
 * Declares one operation, sincronizar, taking a whole Produto.
 */
package br.com.miletix.winecommerce.domain.estoque;

import br.com.miletix.winecommerce.domain.produto.Produto;

public interface EstoqueApiService {

	void sincronizar(Produto produto);
}
