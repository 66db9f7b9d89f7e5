/*
 * Service contract that saves a Cidade and returns the result.
 */
package br.com.miletix.winecommerce.domain.cliente;

import java.util.Optional;

public interface CidadeService {

	Optional<Cidade> salvar(Cidade cidade);

}
