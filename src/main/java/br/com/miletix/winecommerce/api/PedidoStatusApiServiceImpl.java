package br.com.miletix.winecommerce.api;

import br.com.miletix.winecommerce.domain.exception.WinThorException;
import br.com.miletix.winecommerce.domain.fila.StatusPedido;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;
import br.com.miletix.winecommerce.domain.pedido.PedidoStatusApiService;

import java.util.NoSuchElementException;

import org.springframework.stereotype.Service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.TextNode;

/**
 * Status do pedido na loja, no campo status do pedido (GET e PUT /pedidos/{numero}/status), com
 * os valores de StatusPedido. Um status que a loja tenha e StatusPedido não conheça chega como
 * WinThorException.
 */
@Service
public class PedidoStatusApiServiceImpl implements PedidoStatusApiService {

	private final LojaHttp http;

	public PedidoStatusApiServiceImpl(LojaHttp http) {
		this.http = http;
	}

	@Override
	public void alterarStatusPedido(long numeroPedido, FilialEcommerce filial, StatusPedido status) {
		http.put(filial, "/pedidos/" + numeroPedido + "/status", TextNode.valueOf(status.getvalor()));
	}

	@Override
	public StatusPedido obterStatus(long numeroPedido, FilialEcommerce filial) {
		JsonNode status = http.get(filial, "/pedidos/" + numeroPedido + "/status");
		try {
			return StatusPedido.of(status.asText());
		} catch (NoSuchElementException e) {
			throw new WinThorException("Status " + status + " do pedido " + numeroPedido + " não reconhecido");
		}
	}
}
