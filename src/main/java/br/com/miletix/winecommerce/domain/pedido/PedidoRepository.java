/*
 * Declares Pedido persistence: lookup by PedidoIdImpl or by e-commerce order number and Filial,
 * both returning Optional, plus cancelar and alterar.
 */
package br.com.miletix.winecommerce.domain.pedido;

import br.com.miletix.winecommerce.domain.filial.Filial;

import java.util.Optional;

public interface PedidoRepository {

    Optional<Pedido> obter(PedidoIdImpl pedidoId);

    Optional<Pedido> obterNumeroPedidoEcommerce(Long numeroPedidoEcommerce, Filial filial);

    void cancelar(Pedido pedido);

    void alterar(Pedido pedido);
}
