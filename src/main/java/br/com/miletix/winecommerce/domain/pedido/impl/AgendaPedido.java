/*
 * Runs order synchronization under TipoAgenda.SINCRONIZAR_PEDIDOS by calling
 * inicializarSincronizacao on the same PedidoTemporarioService that AgendaImportaPerdido uses for
 * importa.
 */
package br.com.miletix.winecommerce.domain.pedido.impl;

import br.com.miletix.winecommerce.domain.AbstractAgendador;
import br.com.miletix.winecommerce.domain.TipoAgenda;
import br.com.miletix.winecommerce.domain.pedido.PedidoTemporarioService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
final class AgendaPedido extends AbstractAgendador {

    @Autowired
    private PedidoTemporarioService pedidoService;

    @Override
    public void run() {
        // No arguments are passed, so what gets synchronized is decided entirely inside the
        // service.
        pedidoService.inicializarSincronizacao();
    }

    @Override
    public TipoAgenda getTipo() {
        return TipoAgenda.SINCRONIZAR_PEDIDOS;
    }

}
