/*
 * Declares storage for PedidoRastreio: save, update and lookup by Integer id return Optional,
 * while listar returns all records and filtrar takes criteria as a String-keyed Map.
 */
package br.com.miletix.winecommerce.domain.pedido;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public interface PedidoRastreioRepository {

    public Optional<PedidoRastreio> salvar(PedidoRastreio pedidoRastreio);

    public Optional<PedidoRastreio> alterar(PedidoRastreio pedidoRastreio);

    public Optional<PedidoRastreio> obter(Integer id);

    public List<PedidoRastreio> listar();

    public List<PedidoRastreio> filtrar(Map<String, Object> filtro);

}
