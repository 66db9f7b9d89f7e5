/*
 * Declares the calls to an order API, each scoped by a Filial or a filter object: several list
 * methods taking a start date, lookups of one order or its transactions, and item changes on a
 * Pedido that return a Map<String, Object>.
 */
package br.com.miletix.winecommerce.domain.pedido;

import br.com.miletix.winecommerce.domain.filial.Filial;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

public interface PedidoApiService {

    List<PedidoTemporario> listar(LocalDateTime dataInicial, Filial filial);

    List<PedidoTemporario> listarPedidoPagos(LocalDateTime dataInicial, Filial filial);

    List<TransacaoPagamento> obterTransacao(int numeroTransacao, Filial filial);

    PedidoTemporario obter(long numeroPedido, Filial filial);

    /**
     * Unlike the other list methods, returns PedidoTemporarioRaw and takes all its criteria from
     * one DadosFiltragemPedido.
     */
    List<PedidoTemporarioRaw> listar(DadosFiltragemPedido dadosFiltragemPedido);

    List<PedidoTemporario> listarNaoPagos(LocalDateTime dataInicial, Filial filial);

    List<PedidoTemporario> listarCancelado(LocalDateTime dataInicial, Filial filial);

    Integer quantidadePedidoCancelado(Filial filial);

    List<PedidoTemporario> liberados(LocalDateTime dataInicial, Filial filial);

    Map<String, Object> alterarItem(Pedido pedido);

    Map<String, Object> removerItem(Pedido pedido);

    Map<String, Object> finalizarAlteracao(Pedido pedido, Filial filial);
}
