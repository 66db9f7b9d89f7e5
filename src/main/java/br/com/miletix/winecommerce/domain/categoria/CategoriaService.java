/*
 * Category service whose operations all come from the SincronizaCadastro contract.
 */
package br.com.miletix.winecommerce.domain.categoria;

import br.com.miletix.winecommerce.domain.SincronizaCadastro;

public interface CategoriaService extends SincronizaCadastro {
}
