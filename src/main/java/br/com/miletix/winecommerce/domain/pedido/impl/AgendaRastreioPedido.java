/*
 * Starts tracking-URL sending under TipoAgenda.RASTREIO_PEDIDO: run calls iniciarEnvio, which
 * PedidoCodigoRastreioServiceImpl implements by processing each active filial's waiting tracking
 * rows and returning after every task is joined.
 */
package br.com.miletix.winecommerce.domain.pedido.impl;

import br.com.miletix.winecommerce.domain.AbstractAgendador;
import br.com.miletix.winecommerce.domain.TipoAgenda;
import br.com.miletix.winecommerce.domain.pedido.PedidoCodigoRastreioService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
final class AgendaRastreioPedido extends AbstractAgendador {

    @Autowired
    private PedidoCodigoRastreioService pedidoCodigoRastreioService;

    @Override
    public void run() {
        pedidoCodigoRastreioService.iniciarEnvio();
    }

    @Override
    public TipoAgenda getTipo() {
        return TipoAgenda.RASTREIO_PEDIDO;
    }

}
