/*
 * Declares reading PedidoNfe: one by PedidoIdImpl as Optional, or all of them.
 */
package br.com.miletix.winecommerce.domain.pedido;

import java.util.List;
import java.util.Optional;

public interface PedidoNfeRepository {

    public Optional<PedidoNfe> obter(PedidoIdImpl pedidoId);

    public List<PedidoNfe> listar();
}
