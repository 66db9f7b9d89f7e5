/*
 * Serves order tracking records for listing and filtering, and fills each one with the total value
 * of its order's NFe record when such a record exists. Both listing paths run the same per-record
 * lookup through obterValor. A tracking change is sent to the tracking API first and is saved to
 * the repository only when that send reports success.
 */
package br.com.miletix.winecommerce.domain.pedido.impl;

import br.com.miletix.winecommerce.domain.pedido.PedidoIdImpl;
import br.com.miletix.winecommerce.domain.pedido.PedidoNfe;
import br.com.miletix.winecommerce.domain.pedido.PedidoNfeRepository;
import br.com.miletix.winecommerce.domain.pedido.PedidoRastreio;
import br.com.miletix.winecommerce.domain.pedido.PedidoRastreioApiService;
import br.com.miletix.winecommerce.domain.pedido.PedidoRastreioRepository;
import br.com.miletix.winecommerce.domain.pedido.PedidoRastreioService;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
class PedidoRastreioServiceImpl implements PedidoRastreioService {

    @Autowired
    private PedidoNfeRepository pedidoNfeRepository;

    @Autowired
    private PedidoRastreioRepository pedidoRastreioRepository;

    @Autowired
    private PedidoRastreioApiService pedidoRastreioApiService;

    @Override
    public List<PedidoRastreio> listar() {

        List<PedidoRastreio> pedidoRastreios = pedidoRastreioRepository.listar();

        pedidoRastreios.forEach(this::obterValor);

        return pedidoRastreios;
    }

    /**
     * Builds the composite key from the record's branch and ERP order number. When no NFe record
     * matches that key, the record's value is left as the repository returned it.
     */
    private void obterValor(PedidoRastreio pedidoRastreio) {
        PedidoIdImpl id = new PedidoIdImpl();
        id.setFilial(pedidoRastreio.getFilial());
        id.setNumeroPedidoErp(pedidoRastreio.getNumeroPedidoErp());
        pedidoNfeRepository.obter(id).ifPresent(getValor(pedidoRastreio));
    }

    /**
     * Returns a consumer bound to this tracking record so that Optional.ifPresent can copy the
     * order total into it. The BigDecimal total is converted to a double, which can lose precision
     * on very long decimals.
     */
    private Consumer<PedidoNfe> getValor(PedidoRastreio pedidoRastreio) {
        return pedidoNfe -> pedidoRastreio
                .setValor(pedidoNfe.getPedido().getValorTotal().doubleValue());
    }

    @Override
    public void alterar(PedidoRastreio pedidoRastreio) {
        // The repository update runs only when the API call returns true, so a failed send leaves
        // the stored record as it was.
        if (pedidoRastreioApiService.enviarUrlRastreio(pedidoRastreio)) {
            pedidoRastreioRepository.alterar(pedidoRastreio);
        }
        
    }

    @Override
    public List<PedidoRastreio> filtrar(Map<String, Object> filter) {

        List<PedidoRastreio> pedidoRastreios = new LinkedList<>();
        System.out.println(filter);
        // Removing from the values view deletes the matching entries from the map itself, so the
        // caller's map must support removal. For example, {status=null, filial=1} becomes
        // {filial=1}, and a map holding only null values ends up empty and takes the full listing
        // branch.
        filter.values().removeAll(Collections.singleton(null));

        if (filter.isEmpty() || Objects.isNull(filter)) {
            pedidoRastreios = pedidoRastreioRepository.listar();
        } else {
            pedidoRastreios = pedidoRastreioRepository.filtrar(filter);
        }

        pedidoRastreios.forEach(this::obterValor);

        return pedidoRastreios;
    }
}
