/*
 * Synchronizer that also reports the product type it handles; PrecoMercadoriaStrategy matches on
 * that type to pick one.
 */
package br.com.miletix.winecommerce.domain.preco;

import br.com.miletix.winecommerce.domain.SincronizaCadastro;
import br.com.miletix.winecommerce.domain.fila.TipoProduto;

public interface SincronizaPrecoMercadoria extends SincronizaCadastro {
    TipoProduto getTipoProduto();
}
