/*
 * Sends the waiting tracking records of each active filial to the tracking API with a normalized
 * URL. iniciarEnvio clears pendencies, runs one task per filial through a work-stealing pool and
 * then registers what was collected. Each task lists that filial's AGUARDANDO PedidoRastreio rows
 * and passes each one to processar. processar rewrites and validates the URL and sends it, and on
 * success marks the row CONCLUIDO and logs; any exception goes to addException. The field
 * filaPedidoRastreio carries the current row from processar to atualizarStatusProcessamento.
 */
package br.com.miletix.winecommerce.domain.pedido.impl;

import br.com.miletix.winecommerce.domain.Acao;
import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.exception.AbstractExceptionHandler;
import br.com.miletix.winecommerce.domain.exception.PendenciaExceptionBuilder;
import br.com.miletix.winecommerce.domain.fila.StatusProcessamento;
import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.filial.FilialRepository;
import br.com.miletix.winecommerce.domain.log.LogRepository;
import br.com.miletix.winecommerce.domain.log.TipoLog;
import br.com.miletix.winecommerce.domain.pedido.PedidoCodigoRastreioService;
import br.com.miletix.winecommerce.domain.pedido.PedidoRastreio;
import br.com.miletix.winecommerce.domain.pedido.PedidoRastreioApiService;
import br.com.miletix.winecommerce.domain.pedido.PedidoRastreioRepository;
import br.com.miletix.winecommerce.domain.pendencia.Catalogo;
import br.com.miletix.winecommerce.utils.ValidadorUrlUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PedidoCodigoRastreioServiceImpl extends AbstractExceptionHandler implements PedidoCodigoRastreioService {

    @Autowired
    private PedidoRastreioRepository pedidoRastreioRepository;

    @Autowired
    private FilialRepository filialRepository;

    @Autowired
    private PedidoRastreioApiService rastreioApiService;

    @Autowired
    private LogRepository logRepository;
    
    /**
     * Set at the start of processar and read by atualizarStatusProcessamento, which lets
     * validarUrl change the status without receiving the row.
     */
    private PedidoRastreio filaPedidoRastreio;
    
    /**
     * One builder for the whole service; each exception call sets catalogo, tipo, descricao and
     * both order codes on it again, and validarUrl then adds filialEcommerce.
     */
    private PendenciaExceptionBuilder exceptionBuilder = PendenciaExceptionBuilder.get();

    PedidoCodigoRastreioServiceImpl() {
    }

    @Override
    public void iniciarEnvio() {
        // limparPendencias runs before any task and registrarPendenciasNoTratador only after every
        // join, so the addException calls that processar makes during this run fall between the
        // two.
        limparPendencias();
        List<Filial> filiaisAtivas = filialRepository.listarAtivas();
        // Pool parallelism equals the number of active filiais, giving one worker per filial; it is
        // at least 1, since newWorkStealingPool rejects a parallelism of zero.
        ExecutorService threadPool = Executors.newWorkStealingPool(Math.max(1, filiaisAtivas.size()));
        // A sequential stream takes each element through map and forEach before the next, so each
        // filial's task is submitted and joined before the next one is submitted. A failure
        // outside processar's catch, such as in the repository query, makes join throw
        // CompletionException, skips the remaining filiais and skips
        // registrarPendenciasNoTratador.
        filiaisAtivas.stream()
                .map(funcAsync(threadPool))
                .forEach(CompletableFuture::join);
        registrarPendenciasNoTratador();
    }

    private Function<Filial, CompletableFuture<Void>> funcAsync(ExecutorService threadPool) {
        return filial -> CompletableFuture.runAsync(() -> iniciarEnvio(filial), threadPool);
    }

    private void iniciarEnvio(Filial filial) {
        listarPedidosRastreio(filial).forEach(this::processar);
    }

    /**
     * Only this filial's AGUARDANDO rows are requested, so rows that processar moved to CONCLUIDO
     * or FALHA_API no longer match, while a row whose send returned false still does on a later
     * run.
     */
    private List<PedidoRastreio> listarPedidosRastreio(Filial filial) {
        Map<String, Object> filter = new HashMap<>();
        filter.put("filial", filial);
        filter.put("statusProcessamento", StatusProcessamento.AGUARDANDO);
        return pedidoRastreioRepository.filtrar(filter);
    }

    private void processar(PedidoRastreio pedidoRastreio) {
        this.filaPedidoRastreio = pedidoRastreio;
        try {
            if (!pedidoRastreio.getUrlRastreio().contains("://")) {
                pedidoRastreio.setUrlRastreio("http://" + pedidoRastreio.getUrlRastreio());
            }

            char ultimoCaractere = pedidoRastreio.getUrlRastreio().charAt(pedidoRastreio.getUrlRastreio().length() - 1);
            if (ultimoCaractere != '/') {
                pedidoRastreio.setUrlRastreio(pedidoRastreio.getUrlRastreio() + '/');
            }

            // concatena o código de rastreio ao final da url
            pedidoRastreio.setUrlRastreio(pedidoRastreio.getUrlRastreio() + pedidoRastreio.getCodigoRastreio());

            // valida url de rastreio
            validarUrl(pedidoRastreio);
            // The row handed to alterar carries the rewritten URL. On false no status is set, so
            // the row keeps AGUARDANDO.
            if (rastreioApiService.enviarUrlRastreio(pedidoRastreio)) {
                atualizarStatusProcessamento(StatusProcessamento.CONCLUIDO);
                String msg = "URL " + pedidoRastreio.getUrlRastreio() + " Código de rastreio " + pedidoRastreio.getCodigoRastreio()
                        + "enviado com sucesso para o pedido erp" + pedidoRastreio.getNumeroPedidoErp();
                Integer codFilial = retornaCodigoFilial(pedidoRastreio);
                logRepository.salvarLog(TipoIntegracao.ENVIO_URL, msg, Acao.INCLUIR, TipoLog.SUCESSO, codFilial);
            }
        } catch (Exception e) {
            addException(e);
        }
    }

    /**
     * The null check covers only the row; a row without a filial or FilialEcommerce throws
     * NullPointerException, which processar's catch passes to addException.
     */
    private Integer retornaCodigoFilial(PedidoRastreio pedidoRastreio) {
        if (Objects.nonNull(pedidoRastreio)) {
            return pedidoRastreio.getFilial().getFilialEcommerce().getId();
        }
        return null;
    }

    private void atualizarStatusProcessamento(StatusProcessamento statusProcessamento) {
        filaPedidoRastreio.setStatusProcessamento(statusProcessamento);
        pedidoRastreioRepository.alterar(filaPedidoRastreio);
    }

    /**
     * An invalid URL first saves the row as FALHA_API, taking it out of the AGUARDANDO set, and
     * then fills a CODIGO_33 pendency with the order numbers and FilialEcommerce. If runThrow
     * throws, processar skips the send and its catch hands the exception to addException.
     */
    public void validarUrl(PedidoRastreio pedidoRastreio) {
        if (!ValidadorUrlUtil.urlValida(pedidoRastreio.getUrlRastreio())) {
            atualizarStatusProcessamento(StatusProcessamento.FALHA_API);
            String msg = "Link de rastreio é inválido para o pedido ERPID " + pedidoRastreio.getNumeroPedidoErp() + ". Ex.: http://www.linkrastreio.com.br";
            exception(msg, pedidoRastreio.getNumeroPedidoErp(), pedidoRastreio.getNumeroPedidoeEcommerce())
                    .filialEcommerce(pedidoRastreio.getFilial().getFilialEcommerce()).runThrow();
        }
    }
    
    private PendenciaExceptionBuilder exception(String msg, Long codigoErp, Long nrPedidoWeb) {
        return exceptionBuilder.catalogo(Catalogo.CODIGO_33).tipo(TipoIntegracao.PEDIDO).descricao(msg).codigoPedidoWeb(nrPedidoWeb)
                .codigoErp(codigoErp);
    }

}
