package br.com.miletix.winecommerce.domain.pedido;

import br.com.miletix.winecommerce.domain.filial.Filial;

import java.util.Set;

/**
 * The order code is a primitive int, so callers cannot pass null.
 */
public interface ItemPedidoApiService {
	
	/**
	 * Obtem os itens do pedido {@code codigoPedidoEcommerce} na filial {@code filial}
	 * 
	 * @param codigoPedidoEcommerce
	 * @param filial
	 * @return Set de ItemPedidoTemporario
	 */
	Set<ItemPedidoTemporario> listar(int codigoPedidoEcommerce, Filial filial);

}
