/*
 * Sets a branch packaging's own price and its variant prices, through two separate calls.
 */
package br.com.miletix.winecommerce.domain.preco;

import br.com.miletix.winecommerce.domain.embalagem.FilialEmbalagem;

public interface PrecoEmbalagemService {
	
	void definirPrecoEmbalagem(FilialEmbalagem filialEmbalagem);
	
	void definirPrecosVariantes(FilialEmbalagem filialEmbalagem);
	
}
