/*
 * Returns string ids for a given branch number and stock string.
 */
package br.com.miletix.winecommerce.domain.estoque;

import java.util.List;

public interface FilialEstoqueService {

    List<String> obterIdFilialEstoque(Integer filial, String estoque);
}
