/*
 * Pushes order status changes from a per-branch queue to the e-commerce side. iniciarSincronizacao
 * runs one task per active branch on a work-stealing pool. Each task lists the branch's STATUS
 * entries still AGUARDANDO and, depending on the agenda, takes only the cancellation entries or
 * only the others. For each entry, processarFila stores it in a thread-local and counts the
 * attempt; the helpers then read the order's current status through the API service, change it
 * when needed and mark the entry CONCLUIDO. The helpers get the entry only from that thread-local,
 * so they must run after processarFila has set it.
 */
package br.com.miletix.winecommerce.domain.pedido.impl;

import br.com.miletix.winecommerce.domain.Acao;
import br.com.miletix.winecommerce.domain.TipoAgenda;
import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.exception.ExceptionHandlerDomain;
import br.com.miletix.winecommerce.domain.exception.PendenciaExceptionBuilder;
import br.com.miletix.winecommerce.domain.fila.FilaStatusPedidoEcommerce;
import br.com.miletix.winecommerce.domain.fila.FilaStatusPedidoEcommerceRepository;
import br.com.miletix.winecommerce.domain.fila.StatusPedido;
import br.com.miletix.winecommerce.domain.fila.StatusProcessamento;
import br.com.miletix.winecommerce.domain.fila.TipoSincronizacao;
import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;
import br.com.miletix.winecommerce.domain.filial.FilialRepository;
import br.com.miletix.winecommerce.domain.log.LogRepository;
import br.com.miletix.winecommerce.domain.log.TipoLog;
import br.com.miletix.winecommerce.domain.pedido.Pedido;
import br.com.miletix.winecommerce.domain.pedido.PedidoIdImpl;
import br.com.miletix.winecommerce.domain.pedido.PedidoRepository;
import br.com.miletix.winecommerce.domain.pedido.PedidoStatusApiService;
import br.com.miletix.winecommerce.domain.pedido.PedidoStatusService;
import br.com.miletix.winecommerce.domain.pendencia.Catalogo;

import java.time.LocalDateTime;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public final class PedidoStatusServiceImpl implements PedidoStatusService{
    private static final Logger LOG = LoggerFactory.getLogger(PedidoStatusServiceImpl.class);

    @Autowired
    private FilialRepository filialRepository;
    @Autowired
    private PedidoRepository pedidoRepository;
    @Autowired
    private PedidoStatusApiService apiService;
    @Autowired
    private LogRepository logRepository;
    @Autowired
    private FilaStatusPedidoEcommerceRepository filaStatusPedidoEcommerceRepository;
    @Autowired
    private ExceptionHandlerDomain exceptionHandlerDomain;

    /**
     * Holds the queue entry that the current thread is processing: branches, and the two position
     * schedules, run on their own threads at the same time. The helpers below read it instead of
     * taking a parameter, so processarFila must set it before calling any of them.
     */
    private final ThreadLocal<FilaStatusPedidoEcommerce> filaAtual = new ThreadLocal<>();


    @Override
    public void iniciarSincronizacao(TipoAgenda posicaoPedido) {
        List<Filial> filiaisAtivas = filialRepository.listarAtivas();
        if (filiaisAtivas.isEmpty()) {
            return;
        }
        // The pool's parallelism equals the number of active branches, so three branches give up
        // to three concurrent tasks. The early return above keeps the size from being zero, which
        // newWorkStealingPool rejects.
        ExecutorService threadPool = Executors.newWorkStealingPool(filiaisAtivas.size());

        // Every branch task is started before any is waited for, and the call returns only after
        // all of them have finished. A failure inside a task comes out of join as a
        // CompletionException. The scheduler runs the agenda itself, not its proxy, and
        // this service lies outside the aspect's pointcut, so a pendency is handed to its handler here.
        try {
            CompletableFuture.allOf(filiaisAtivas.stream().map(funcAsync(threadPool, posicaoPedido))
                    .toArray(CompletableFuture[]::new)).join();
        } catch (CompletionException e) {
            exceptionHandlerDomain.pendecia(e);
            throw e;
        }
    }

    private Function<Filial, CompletableFuture<Void>> funcAsync(ExecutorService threadPool,
                                                                TipoAgenda posicaoPedido) {
        // Each branch's task runs iniciarEnvio on the given pool. A failure there completes the
        // returned future exceptionally instead of throwing at this point.
        return f -> CompletableFuture.runAsync(() -> iniciarEnvio(f, posicaoPedido), threadPool);
    }

    private void iniciarEnvio(Filial filial, TipoAgenda posicaoPedido) {
        // Cancellation is the one status the two agendas split on. POSICAO_PEDIDO_CANCELADO takes
        // the entries whose status equals it, and every other agenda takes the rest, so each entry
        // belongs to exactly one kind of run.
        final StatusPedido sp = StatusPedido.CANCELAMENTO;
        Stream<FilaStatusPedidoEcommerce> stream = listarFila(filial).stream();
        // An entry that fails does not stop the entries after it: the branch's first failure is
        // thrown once all of them were processed.
        List<RuntimeException> falhas = new LinkedList<>();
        Consumer<FilaStatusPedidoEcommerce> processarEntrada = f -> {
            try {
                processarFila(f, filial);
            } catch (RuntimeException e) {
                falhas.add(e);
            }
        };

        if (posicaoPedido.equals(TipoAgenda.POSICAO_PEDIDO_CANCELADO)) {
            stream.filter(filtroStatusCancelado(sp)).forEach(processarEntrada);
        } else {
            stream.filter(filtroOtherStatus(sp)).forEach(processarEntrada);
        }
        if (!falhas.isEmpty()) {
            throw falhas.get(0);
        }
    }

    private Predicate<FilaStatusPedidoEcommerce> filtroStatusCancelado(StatusPedido sp) {
        return f -> f.getStatusPedido().equals(sp);
    }

    private Predicate<FilaStatusPedidoEcommerce> filtroOtherStatus(StatusPedido sp) {
        return f -> !f.getStatusPedido().equals(sp);
    }

    private List<FilaStatusPedidoEcommerce> listarFila(Filial filial) {
        LOG.debug("Iniciando busca de status de pedido para filial " + filial.getCodigo());
        // Only entries still AGUARDANDO and of sync type STATUS come back. A concluded entry is
        // therefore not listed again, while one left waiting is listed again on the next run.
        return filaStatusPedidoEcommerceRepository.listarPorProcessamento(filial,
                StatusProcessamento.AGUARDANDO, TipoSincronizacao.STATUS);
    }

    private void processarFila(FilaStatusPedidoEcommerce pedidoAProcessar, Filial filial) {
        this.filaAtual.set(pedidoAProcessar);
        // The attempt is counted and saved before any remote call. An entry whose processing
        // throws still shows the attempt and stays AGUARDANDO.
        somarTentativa();
        PedidoIdImpl id = new PedidoIdImpl(pedidoAProcessar.getNumeroPedidoErp(), filial);

        // Cancellation entries use the e-commerce number stored in the queue and need no local
        // order. Other entries look the order up by ERP number and branch; when none is found, the
        // entry is not concluded and stays waiting.
        if (pedidoAProcessar.getStatusPedido().equals(StatusPedido.CANCELAMENTO)) {
            processarCancelamento(filial, pedidoAProcessar.getNumeroPedidoEcommerce());
        } else {
            Optional<Pedido> optPedido = pedidoRepository.obter(id);
            optPedido.ifPresent(pedido -> processar(pedidoAProcessar, filial, pedido));
        }
    }

    private void processarCancelamento(Filial filial, Long numeroPedidoWeb) {
        FilialEcommerce filialEcommerce = filial.getFilialEcommerce();
        // The log text comes from the queue entry: its status's toString followed by its
        // e-commerce number.
        String msg = "Mudança de status para " + filaAtual.get().getStatusPedido().toString() +
                " referente ao pedido web: " + filaAtual.get().getNumeroPedidoEcommerce();

        validarStatus(numeroPedidoWeb, filialEcommerce, msg);
    }

    private void processar(FilaStatusPedidoEcommerce filaPedido, Filial filial, Pedido pedido) {
        // Throws a CODIGO_300 pendency before any remote call when the order has no e-commerce
        // number, which leaves the entry waiting with its attempt counted.
        validarPedido(pedido);
        String msg = "Mudança de status para " + filaAtual.get().getStatusPedido().toString() +
                " referente ao pedido : " + filaAtual.get().getNumeroPedidoErp();

        Long numeroPedidoWeb = pedido.getNumeroPedidoEcommerce();
        FilialEcommerce filialEcommerce = filial.getFilialEcommerce();
        validarStatus(numeroPedidoWeb, filialEcommerce, msg);
    }

    private void validarStatus(Long numeroPedidoWeb, FilialEcommerce filialEcommerce, String msg) {
        // The remote status is read first so that a change is sent only when it differs. The entry
        // is concluded whether or not a change was sent, but if the read or the change throws,
        // concluirFila is not reached.
        StatusPedido statusAtual = apiService.obterStatus(numeroPedidoWeb, filialEcommerce);

        if (!statusValido(statusAtual, filaAtual.get().getStatusPedido())) {
            alterarStatus(numeroPedidoWeb, filialEcommerce, msg);
        }

        concluirFila();
    }

    private void alterarStatus(Long numeroPedidoWeb, FilialEcommerce filialEcommerce, String msg) {
        apiService.alterarStatusPedido(numeroPedidoWeb, filialEcommerce, filaAtual.get().getStatusPedido());

        logRepository.salvarLog(TipoIntegracao.POSICAO_PEDIDO, msg,
                Acao.INCLUIR, TipoLog.SUCESSO, filialEcommerce.getId());
    }

    private boolean statusValido(StatusPedido statusAtual, StatusPedido novoStatus) {
        // No change is needed when the remote status already equals the target or is CANCELAMENTO.
        // For example, remote CANCELAMENTO with target PAGAMENTO_APROVADO returns true, so a
        // cancelled order is never moved to another status.
        return statusAtual.equals(novoStatus) || statusAtual.equals(StatusPedido.CANCELAMENTO);
    }

    private void concluirFila() {
        // Marks the entry done with the current time and persists it, which drops it from the
        // AGUARDANDO list that listarFila reads.
        this.filaAtual.get().setStatusProcessamento(StatusProcessamento.CONCLUIDO);
        this.filaAtual.get().setDataProcessamento(LocalDateTime.now());
        this.filaStatusPedidoEcommerceRepository.atualizar(filaAtual.get());
    }

    private void somarTentativa() {
        // Increments the stored attempt count (2 becomes 3) and resets the status to AGUARDANDO
        // before saving.
        this.filaAtual.get().setTentativa(filaAtual.get().getTentativa() + 1);
        this.filaAtual.get().setStatusProcessamento(StatusProcessamento.AGUARDANDO);

        this.filaStatusPedidoEcommerceRepository.atualizar(filaAtual.get());
    }

    private void validarPedido(Pedido pedido) {
        if (Objects.isNull(pedido.getNumeroPedidoEcommerce())) {
            exception(Catalogo.CODIGO_300, pedido.getNumeroPedidoErp(), pedido.getFilial(),
                    pedido.getNumeroPedidoEcommerce()).runThrow();
        }
    }

    private PendenciaExceptionBuilder exception(Catalogo pendenciaEnum, long codigoErp, Filial filial, Long codPedidoWeb) {
        // A null web number is reported as 0, which is always the case when this is called from
        // validarPedido.
        return PendenciaExceptionBuilder.get().filial(filial.getFilialEcommerce()).catalogo(pendenciaEnum)
                .codigoPedidoWeb(Objects.isNull(codPedidoWeb) ? 0 : codPedidoWeb).codigoErp(codigoErp).tipo(TipoIntegracao.NFE);
    }
}
