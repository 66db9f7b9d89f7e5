/*
 * Ties TipoAgenda.CANCELAMENTO_PEDIDO to PedidoService.cancelar, so run makes that one call and
 * nothing else.
 */
package br.com.miletix.winecommerce.domain.pedido.impl;

import br.com.miletix.winecommerce.domain.AbstractAgendador;
import br.com.miletix.winecommerce.domain.TipoAgenda;
import br.com.miletix.winecommerce.domain.pedido.PedidoService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
final class AgendaPedidoCancelado extends AbstractAgendador {

    @Autowired
    private PedidoService pedidoService;

    @Override
    public void run() {
        // cancelar takes no arguments, so the service chooses which orders it touches, not this
        // agenda.
        pedidoService.cancelar();
    }

    @Override
    public TipoAgenda getTipo() {
        return TipoAgenda.CANCELAMENTO_PEDIDO;
    }

}
