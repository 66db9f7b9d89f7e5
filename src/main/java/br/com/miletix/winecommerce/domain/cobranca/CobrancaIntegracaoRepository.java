/*
 * Declares persistence for CobrancaIntegracao: save, list, delete by id, and three lookups told
 * apart by their parameter types.
 */
package br.com.miletix.winecommerce.domain.cobranca;

import java.util.List;
import java.util.Optional;

public interface CobrancaIntegracaoRepository {

    Optional<CobrancaIntegracao> salvar(CobrancaIntegracao cobrancaIntegracao);

    List<CobrancaIntegracao> listar();

    Optional<CobrancaIntegracao> obter(int id);

    void excluir(int id);

    /**
     * A single String selects lookup by the CobrancaEcommerce code, as opposed to the int id
     * overload above.
     */
    Optional<CobrancaIntegracao> obter(String codigoCobrancaEcommerce);

    Optional<CobrancaIntegracao> obter(String codInterno, Integer codigoFilialEcommerce);

}
