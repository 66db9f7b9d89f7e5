/*
 * Persistence contract for Cidade: save, update, lookups by IBGE code or description, and an
 * existence check by IBGE code.
 */
package br.com.miletix.winecommerce.domain.cliente;

import java.util.Optional;

public interface CidadeRepository {

	Optional<Cidade> salvar(Cidade cidade);

	Optional<Cidade> porIbge(Integer codigoIbge);

	boolean cidadeJaCadastrada(Integer codigoIbge);

	Optional<Cidade> porIbgeList(Integer codigoIbge);

	Optional<Cidade> obter(String... descricao);

	Optional<Cidade> alterar(Cidade cidade);
}
