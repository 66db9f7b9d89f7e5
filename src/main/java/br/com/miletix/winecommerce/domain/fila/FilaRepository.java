/*
 * Declares a single deletion keyed by both Integer id and TipoIntegracao.
 */
package br.com.miletix.winecommerce.domain.fila;

import br.com.miletix.winecommerce.domain.TipoIntegracao;

public interface FilaRepository  {

  void excluir(Integer id, TipoIntegracao tipoIntegracao);

}
