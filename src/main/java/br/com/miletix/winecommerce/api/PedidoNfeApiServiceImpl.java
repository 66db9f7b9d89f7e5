package br.com.miletix.winecommerce.api;

import br.com.miletix.winecommerce.domain.pedido.PedidoNfe;
import br.com.miletix.winecommerce.domain.pedido.PedidoNfeApiService;

import org.springframework.stereotype.Service;

/**
 * Nota fiscal do pedido na loja, no campo notaFiscal do pedido: {chave, numero, url}.
 */
@Service
public class PedidoNfeApiServiceImpl implements PedidoNfeApiService {

	private final LojaHttp http;

	public PedidoNfeApiServiceImpl(LojaHttp http) {
		this.http = http;
	}

	@Override
	public void enviarNotaFiscal(PedidoNfe pedidoNfe) {
		String caminho = "/pedidos/" + pedidoNfe.getNumeroPedidoEcommerce() + "/notaFiscal";
		http.put(pedidoNfe.getFilial().getFilialEcommerce(), caminho, http.objeto().put("chave", pedidoNfe.getChaveNfe())
				.put("numero", pedidoNfe.getNumeroNota()).put("url", pedidoNfe.getUrl()));
	}

	/**
	 * Verdadeiro quando o pedido na loja já tem a nota com esta chave.
	 */
	@Override
	public boolean notaFiscalEnviada(PedidoNfe pedidoNfe) {
		return http.get(pedidoNfe.getFilial().getFilialEcommerce(), "/pedidos/" + pedidoNfe.getNumeroPedidoEcommerce())
				.path("notaFiscal").path("chave").asText().equals(pedidoNfe.getChaveNfe());
	}
}
