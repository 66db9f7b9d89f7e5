/*
 * Sets stock for one packaging-branch record and may signal a pending issue by throwing
 * PendenciaException.
 */
package br.com.miletix.winecommerce.domain.estoque;

import br.com.miletix.winecommerce.domain.embalagem.FilialEmbalagem;
import br.com.miletix.winecommerce.domain.exception.PendenciaException;

public interface EstoqueEmbalagemService {
	void definirEstoqueEmbalagem(FilialEmbalagem filialEmbalagem) throws PendenciaException;
}
