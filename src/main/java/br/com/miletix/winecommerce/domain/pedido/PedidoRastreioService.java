/*
 * Declares listing, updating and Map-filtered search of PedidoRastreio, without the Optional
 * results the repository returns.
 */
package br.com.miletix.winecommerce.domain.pedido;

import java.util.List;
import java.util.Map;

public interface PedidoRastreioService {

    public List<PedidoRastreio> listar();

    public void alterar(PedidoRastreio pedidoRastreio);

    public List<PedidoRastreio> filtrar(Map<String, Object> filtro);
}
