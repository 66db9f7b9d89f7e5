/*
 * Adds no members to SincronizaCadastro; it only gives that contract its own type.
 */
package br.com.miletix.winecommerce.domain.estoque;

import br.com.miletix.winecommerce.domain.SincronizaCadastro;

public interface EstoqueMercadoriaService extends SincronizaCadastro {

}
