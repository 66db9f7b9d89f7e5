/*
 * Adds no members of its own; it only inherits the SincronizaCadastro contract.
 */
package br.com.miletix.winecommerce.domain.preco;

import br.com.miletix.winecommerce.domain.SincronizaCadastro;

public interface PrecoMercadoriaService extends SincronizaCadastro {

}
