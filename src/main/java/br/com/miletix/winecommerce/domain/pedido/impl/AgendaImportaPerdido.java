/*
 * Binds order import to the AbstractAgendador contract: run hands all work to
 * PedidoTemporarioService.importa, and getTipo identifies this implementation as
 * TipoAgenda.IMPORTAR_PEDIDOS.
 */
package br.com.miletix.winecommerce.domain.pedido.impl;

import br.com.miletix.winecommerce.domain.AbstractAgendador;
import br.com.miletix.winecommerce.domain.TipoAgenda;
import br.com.miletix.winecommerce.domain.pedido.PedidoTemporarioService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
final class AgendaImportaPerdido extends AbstractAgendador {

    /**
     * Set by Spring field injection, so run needs the container-managed bean.
     */
    @Autowired
    private PedidoTemporarioService pedidoService;

    @Override
    public void run() {
        pedidoService.importa();
    }

    @Override
    public TipoAgenda getTipo() {
        return TipoAgenda.IMPORTAR_PEDIDOS;
    }

}
