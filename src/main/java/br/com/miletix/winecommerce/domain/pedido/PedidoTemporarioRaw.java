package br.com.miletix.winecommerce.domain.pedido;

/**
 * Pedido bruto devolvido pela loja na listagem filtrada (PedidoApiService.listar(DadosFiltragemPedido)).
 */
public class PedidoTemporarioRaw {

}
