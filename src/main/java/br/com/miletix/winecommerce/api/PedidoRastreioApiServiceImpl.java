package br.com.miletix.winecommerce.api;

import br.com.miletix.winecommerce.domain.pedido.PedidoRastreio;
import br.com.miletix.winecommerce.domain.pedido.PedidoRastreioApiService;

import org.springframework.stereotype.Service;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Rastreio do pedido na loja, no campo rastreio do pedido: {url, codigo}. A loja aceitou quando o
 * pedido que ela devolve traz o rastreio enviado.
 */
@Service
public class PedidoRastreioApiServiceImpl implements PedidoRastreioApiService {

	private final LojaHttp http;

	public PedidoRastreioApiServiceImpl(LojaHttp http) {
		this.http = http;
	}

	@Override
	public boolean enviarUrlRastreio(PedidoRastreio rastreio) {
		ObjectNode corpo = http.objeto().put("url", rastreio.getUrlRastreio()).put("codigo", rastreio.getCodigoRastreio());
		return corpo.equals(http.put(rastreio.getFilial().getFilialEcommerce(),
				"/pedidos/" + rastreio.getNumeroPedidoeEcommerce() + "/rastreio", corpo).path("rastreio"));
	}
}
