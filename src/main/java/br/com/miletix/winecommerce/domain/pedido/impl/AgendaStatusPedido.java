/*
 * Runs status synchronization for TipoAgenda.POSICAO_PEDIDO through PedidoStatusService.
 */
package br.com.miletix.winecommerce.domain.pedido.impl;

import br.com.miletix.winecommerce.domain.AbstractAgendador;
import br.com.miletix.winecommerce.domain.TipoAgenda;
import br.com.miletix.winecommerce.domain.pedido.PedidoStatusService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
final class AgendaStatusPedido extends AbstractAgendador {

    @Autowired
    private PedidoStatusService statusPedidoService;

    @Override
    public void run() {
        // The argument matches what getTipo returns, so the shared service knows which variant to
        // run; AgendaStatusPedidoCancelado differs only in passing POSICAO_PEDIDO_CANCELADO.
        statusPedidoService.iniciarSincronizacao(TipoAgenda.POSICAO_PEDIDO);
    }

    @Override
    public TipoAgenda getTipo() {
        return TipoAgenda.POSICAO_PEDIDO;
    }

}
