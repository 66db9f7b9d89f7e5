/*
 * Declares two stock updates for a FilialMercadoria, plain and grade, each returning a boolean.
 */
package br.com.miletix.winecommerce.domain.estoque;

import br.com.miletix.winecommerce.domain.produto.FilialMercadoria;

public interface EstoqueServiceApi {

    boolean alterarEstoque(FilialMercadoria filialMercadoria);

    boolean alterarEstoqueGrade(FilialMercadoria filialMercadoria);
}
