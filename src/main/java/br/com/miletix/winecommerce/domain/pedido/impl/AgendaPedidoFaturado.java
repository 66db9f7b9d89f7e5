/*
 * Ties TipoAgenda.PEDIDOS_FATURADOS to PedidoService.verificarStatusPagamento, and run adds no
 * logic of its own around that call.
 */
package br.com.miletix.winecommerce.domain.pedido.impl;

import br.com.miletix.winecommerce.domain.AbstractAgendador;
import br.com.miletix.winecommerce.domain.TipoAgenda;
import br.com.miletix.winecommerce.domain.pedido.PedidoService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
final class AgendaPedidoFaturado extends AbstractAgendador {

    @Autowired
    private PedidoService pedidoService;

    @Override
    public void run() {
        // Nothing here catches, so any exception from the service propagates out of run unchanged.
        pedidoService.verificarStatusPagamento();
    }

    @Override
    public TipoAgenda getTipo() {
        return TipoAgenda.PEDIDOS_FATURADOS;
    }

}
