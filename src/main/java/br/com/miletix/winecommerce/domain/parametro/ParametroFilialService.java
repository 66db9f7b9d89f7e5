/*
 * Reads per-branch ERP settings that the sync and order flows use, such as sync product type,
 * packaging rules, sales defaults, price and credit limits.
 */
package br.com.miletix.winecommerce.domain.parametro;

import br.com.miletix.winecommerce.domain.fila.TipoProduto;
import br.com.miletix.winecommerce.domain.filial.Filial;

public interface ParametroFilialService {

	TipoProduto tipoSincronizacao(Filial filial);

	boolean utilizaVendaPorEmbalagem(Filial filial);

	Integer getCodigoPraca(Filial filial);

	Integer getUsuarioRca(Filial filial);

	Integer getPlanoPagamento(Filial filial);

	String getCobranca(Filial filial);

	Double getLimiteCredito(Filial filial);

	ParametroFilial getPrecoVendaEcommerce(Filial filial);

	Integer getRegiaoEcommerce(Filial filial);

	boolean utilizaPrecoPorEmbalagem(Filial filial);

	Integer getRamoAtividade(Filial filial);

	Integer getFuncionario(Filial filial);

}
