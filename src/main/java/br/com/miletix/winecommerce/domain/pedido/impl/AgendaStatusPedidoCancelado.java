/*
 * Runs cancelled-order status synchronization through the same PedidoStatusService as
 * AgendaStatusPedido.
 */
package br.com.miletix.winecommerce.domain.pedido.impl;

import br.com.miletix.winecommerce.domain.AbstractAgendador;
import br.com.miletix.winecommerce.domain.TipoAgenda;
import br.com.miletix.winecommerce.domain.pedido.PedidoStatusService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
final class AgendaStatusPedidoCancelado extends AbstractAgendador {

    @Autowired
    private PedidoStatusService statusPedidoService;

    @Override
    public void run() {
        // Passes the constant that getTipo returns; if one changes without the other, the service
        // runs a different variant than the one this agenda reports.
        statusPedidoService.iniciarSincronizacao(TipoAgenda.POSICAO_PEDIDO_CANCELADO);
    }

    @Override
    public TipoAgenda getTipo() {
        return TipoAgenda.POSICAO_PEDIDO_CANCELADO;
    }

}
