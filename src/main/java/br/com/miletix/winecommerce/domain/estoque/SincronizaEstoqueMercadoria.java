/*
 * A SincronizaCadastro tagged with the TipoProduto that AgendaEstoqueMercadoriaStrategy selects
 * by.
 */
package br.com.miletix.winecommerce.domain.estoque;

import br.com.miletix.winecommerce.domain.SincronizaCadastro;
import br.com.miletix.winecommerce.domain.fila.TipoProduto;

public interface SincronizaEstoqueMercadoria extends SincronizaCadastro {

    TipoProduto getTipoProduto();
}
