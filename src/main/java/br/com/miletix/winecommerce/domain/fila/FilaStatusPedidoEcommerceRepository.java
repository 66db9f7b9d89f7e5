/*
 * Declares access to FilaStatusPedidoEcommerce: full listing, filtering by Filial,
 * StatusProcessamento and TipoSincronizacao, and Optional lookup by Integer id. It also declares
 * deletion and update.
 */
package br.com.miletix.winecommerce.domain.fila;

import br.com.miletix.winecommerce.domain.filial.Filial;

import java.util.List;
import java.util.Optional;

public interface FilaStatusPedidoEcommerceRepository {

  List<FilaStatusPedidoEcommerce> listar();

  List<FilaStatusPedidoEcommerce> listarPorProcessamento(Filial filial, StatusProcessamento statusProcessamento, TipoSincronizacao tipoSincronizacao);

  Optional<FilaStatusPedidoEcommerce> obter(Integer id);

  void excluir(Integer id);

  void atualizar(FilaStatusPedidoEcommerce filaStatusPedidoEcommerce);

}
