/*
 * Declares one operation that lists CobrancaIntegracao records.
 */
package br.com.miletix.winecommerce.domain.cobranca;

import java.util.List;

public interface CobrancaIntegracaoService {

    List<CobrancaIntegracao> listar();

}
