/*
 * Schedules NF-e sending under TipoAgenda.PEDIDOS_NFE: run calls PedidoNfeService.inciarEnvio,
 * which PedidoNfeServiceImpl implements by sending each active filial's queued notes and returning
 * after every task is joined.
 */
package br.com.miletix.winecommerce.domain.pedido.impl;

import br.com.miletix.winecommerce.domain.AbstractAgendador;
import br.com.miletix.winecommerce.domain.TipoAgenda;
import br.com.miletix.winecommerce.domain.pedido.PedidoNfeService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public final class PedidoNfeAgenda extends AbstractAgendador {

	@Autowired
	private PedidoNfeService pedidoNfeService;

	@Override
	public void run() {
		pedidoNfeService.inciarEnvio();
	}

	@Override
	public TipoAgenda getTipo() {
		return TipoAgenda.PEDIDOS_NFE;
	}	

}
