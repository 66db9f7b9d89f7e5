package br.com.miletix.winecommerce.domain.pedido;

import java.util.Map;
import java.util.Optional;

public interface PedidoService {

    public void cancelar();

    public void verificarStatusPagamento();

    /**
     * Takes the Optional itself, so an empty one is a valid argument here.
     */
    Map<String, Object> removerItem(Optional<Pedido> pedido);

    Map<String, Object> adicionarItem(Optional<Pedido> pedidoOptional);

    /**
     * Identifies the order by number and the filial by its code, unlike the API variant taking a
     * Pedido and Filial.
     */
    Map<String, Object> finalizarAlteracao(Long numeroPedido, String codigoFilial);
}
