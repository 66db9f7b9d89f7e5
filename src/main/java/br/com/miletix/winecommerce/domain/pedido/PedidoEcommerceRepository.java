/*
 * Declares storage for PedidoEcommerce: saving and both lookups, by int id or by order number and
 * Filial, return Optional; alterar and listar do not.
 */
package br.com.miletix.winecommerce.domain.pedido;

import br.com.miletix.winecommerce.domain.filial.Filial;

import java.util.List;
import java.util.Optional;

public interface PedidoEcommerceRepository {

    Optional<PedidoEcommerce> salvar(PedidoEcommerce pedidoEcommerce);

    Optional<PedidoEcommerce> obter(int id);

    void alterar(PedidoEcommerce pedidoEcommerce);

    List<PedidoEcommerce> listar();

    Optional<PedidoEcommerce> obter(Long numeroPedido, Filial filial);
}
