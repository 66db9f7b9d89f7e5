/*
 * Declares listing, deletion by Long id, and search by branch code and TipoPedido for
 * FilaPedidoEcommerce.
 */
package br.com.miletix.winecommerce.domain.fila;

import java.util.List;

public interface FilaPedidoEcommerceRepository {
  
  List<FilaPedidoEcommerce> listar();
  
  void excluir(Long id);

  List<FilaPedidoEcommerce> buscar(String codigoFilial, TipoPedido tipoPedido);
  
}
