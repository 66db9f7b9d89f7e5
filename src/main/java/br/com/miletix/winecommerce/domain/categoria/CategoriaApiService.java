/*
 * Contract for including, changing and deleting a Categoria, with each call carrying the Fila item
 * it belongs to.
 */
package br.com.miletix.winecommerce.domain.categoria;

import br.com.miletix.winecommerce.domain.fila.Fila;

public interface CategoriaApiService {

    void incluir(Categoria categoria, Fila fila);

    void alterar(Categoria categoria, Fila fila);

    void excluir(Categoria categoria, Fila fila);

}
