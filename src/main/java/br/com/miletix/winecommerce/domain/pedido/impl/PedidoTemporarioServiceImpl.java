/*
 * Brings e-commerce orders into a local temporary table and then imports them into the ERP, branch
 * by branch. inicializarSincronizacao and the sincronizar methods fetch released orders or a
 * single order and save those not stored yet. importa runs the import for each branch's
 * not-yet-imported orders and then checks the row read back. Every public entry point except
 * sincronizar(List) calls the inherited limparPendencias first and registrarPendencias last. In
 * between, a PendenciaException raised by the work is handed to addException, so one rejected
 * order does not abort the batch.
 */
package br.com.miletix.winecommerce.domain.pedido.impl;

import br.com.miletix.winecommerce.domain.Acao;
import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.cliente.Cliente;
import br.com.miletix.winecommerce.domain.cliente.ClienteRepository;
import br.com.miletix.winecommerce.domain.configuracao.ConfiguracaoRepository;
import br.com.miletix.winecommerce.domain.exception.AbstractExceptionHandler;
import br.com.miletix.winecommerce.domain.exception.PendenciaException;
import br.com.miletix.winecommerce.domain.exception.PendenciaExceptionBuilder;
import br.com.miletix.winecommerce.domain.fila.StatusPedido;
import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.filial.FilialRepository;
import br.com.miletix.winecommerce.domain.log.LogRepository;
import br.com.miletix.winecommerce.domain.log.TipoLog;
import br.com.miletix.winecommerce.domain.monitoramento.Monitoramento;
import br.com.miletix.winecommerce.domain.monitoramento.MonitoramentoRepository;
import br.com.miletix.winecommerce.domain.pedido.PedidoApiService;
import br.com.miletix.winecommerce.domain.pedido.PedidoEcommerce;
import br.com.miletix.winecommerce.domain.pedido.PedidoEcommerceRepository;
import br.com.miletix.winecommerce.domain.pedido.PedidoTemporario;
import br.com.miletix.winecommerce.domain.pedido.PedidoTemporarioId;
import br.com.miletix.winecommerce.domain.pedido.PedidoTemporarioRepository;
import br.com.miletix.winecommerce.domain.pedido.PedidoTemporarioService;
import br.com.miletix.winecommerce.domain.pedido.StatusEcommerce;
import br.com.miletix.winecommerce.domain.pendencia.Catalogo;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
final class PedidoTemporarioServiceImpl extends AbstractExceptionHandler implements PedidoTemporarioService {

    private static final Logger LOG = LoggerFactory.getLogger(PedidoTemporarioServiceImpl.class);
    private final PedidoTemporarioRepository pedidoTemporarioRepository;
    private final LogRepository logRepository;
    private final PedidoApiService pedidoApiService;
    private final FilialRepository filialRepository;
    private final ValidadorPendenciaPedido validadorPendenciaPedido;
    private final MonitoramentoRepository monitoramentoRepository;
    private final PedidoEcommerceRepository pedidoEcommerceRepository;
    /**
     * Obtained once in the constructor and reused by every exception call. Each call overwrites
     * the same builder's catalogo, tipo, web number, description and branch.
     */
    private PendenciaExceptionBuilder exceptionBuilder;
    @Autowired
    private ClienteRepository clienteRepository;


    @Autowired
    public PedidoTemporarioServiceImpl(PedidoTemporarioRepository pedidoTemporarioRepository, LogRepository logRepository,
                                       PedidoApiService pedidoApiService, FilialRepository filialRepository,
                                       PedidoEcommerceRepository pedidoEcommerceRepository, MonitoramentoRepository monitoramentoRepository,
                                       ConfiguracaoRepository configuracaoRepository) {
        this.pedidoTemporarioRepository = pedidoTemporarioRepository;
        this.logRepository = logRepository;
        this.pedidoApiService = pedidoApiService;
        this.filialRepository = filialRepository;
        // Created with new rather than injected, so the validator is not a Spring bean.
        this.validadorPendenciaPedido = new ValidadorPendenciaPedido();
        this.monitoramentoRepository = monitoramentoRepository;
        this.pedidoEcommerceRepository = pedidoEcommerceRepository;
        this.exceptionBuilder = PendenciaExceptionBuilder.get();
    }

    @Override
    public void inicializarSincronizacao() {
        LOG.debug("Iniciando siconização do pedido temporario metodo inicializarSincronizacao");
        limparPendencias();
        List<Filial> filiais = filialRepository.listarAtivas();
        LOG.debug("carregar filial inicializarSincronizacao {}", filiais.toString());

        if (filiais.size() > 0) {
            ExecutorService threadPool = Executors.newWorkStealingPool(filiais.size());
            // The stream is sequential and lazy, so each branch's future is created and joined
            // before the next branch is mapped, and branches run one at a time on the pool. A
            // failure other than PendenciaException makes join throw CompletionException, which
            // skips registrarPendencias.
            filiais.stream().map(funcAsync(threadPool)).forEach(CompletableFuture::join);
        }
        registrarPendencias();
    }

    @Override
    public void sincronizar(long numeroPedidoEcommerce, String codigoFilial) {
        limparPendencias();

        // An unknown branch code leaves nothing to sync, and the method goes straight on to
        // registrarPendencias.
        filialRepository.obter(codigoFilial).ifPresent(filial -> sincronizar(numeroPedidoEcommerce, filial));
        registrarPendencias();
    }

    @Override
    @Transactional
    public void importa() {
        LOG.debug("Iniciando importação");
        limparPendencias();
        List<Filial> filiaisAtivas = filialRepository.listarAtivas();
        LOG.debug("Qntd filiais para importar {}", filiaisAtivas.size());

        if (filiaisAtivas.size() > 0) {
            ExecutorService threadPool = Executors.newWorkStealingPool(filiaisAtivas.size());
            // Branches are joined one at a time, as above. Inside each branch, carregarImportacao
            // opens its own pool sized by that branch's order count, so 5 waiting orders give a
            // parallelism of 5.
            filiaisAtivas.stream().map(importarAsyncFiliais(threadPool)).forEach(CompletableFuture::join);
        }

        registrarPendencias();
    }

    private Function<Filial, CompletableFuture<Void>> importarAsyncFiliais(ExecutorService threadPool) {
        return f -> CompletableFuture.runAsync(() -> carregarImportacao(f), threadPool);
    }

    private void carregarImportacao(Filial filial) {
        List<PedidoTemporario> pedidosTemporarios = pedidoTemporarioRepository.obterPedidoNaoImportadoPorFilialJDBC(filial);
        LOG.debug("pedidos {} Encontrados para importar para a filial: {}", pedidosTemporarios.size(), filial.getCodigo());

        // An empty list skips the pool, because a size of zero would be rejected.
        if (pedidosTemporarios.size() > 0) {
            ExecutorService threadPool = Executors.newWorkStealingPool(pedidosTemporarios.size());
            pedidosTemporarios.stream().map(importarAsync(threadPool)).forEach(CompletableFuture::join);
        }
    }

    private Function<PedidoTemporario, CompletableFuture<Void>> importarAsync(ExecutorService threadPool) {
        return p -> CompletableFuture.runAsync(() -> importar(p), threadPool);
    }

    @Override
    public void importa(long numeroPedidoEcommerce, String codigoFilial) {
        limparPendencias();
        PedidoTemporarioId id = new PedidoTemporarioId();
        // When the branch code is not found, the id keeps no branch, and the lookup below runs
        // with only the order number set.
        filialRepository.obter(codigoFilial).ifPresent(id::setFilial);
        id.setNumeroPedido(numeroPedidoEcommerce);

        pedidoTemporarioRepository.obter(id).ifPresent(this::importar);

        registrarPendencias();
    }

    @Override
    public void sincronizar(List<PedidoTemporario> pedidoTemporarios) {
        // Pending items are not cleared beforehand, so anything collected earlier is registered
        // together with these. An order rejected by the validator does not stop the others.
        pedidoTemporarios.forEach(pedidoTemporario -> {
            try {
                sincronizarPedido(pedidoTemporario);
            } catch (PendenciaException e) {
                addException(e);
            }
        });
        super.registrarPendencias();
    }

    private void sincronizar(long numeroPedidoEcommerce, Filial filial) {
        try {
            // The single order is fetched from the API. A PendenciaException from the fetch or
            // from saving is collected instead of propagated.
            PedidoTemporario pedido = pedidoApiService.obter(numeroPedidoEcommerce, filial);
            sincronizarPedido(pedido);
        } catch (PendenciaException e) {
            addException(e);
        }
    }

    private void iniciarSincronizacao(Filial filial) {
        try {
            LOG.debug("iniciarSincronizacao {}", filial.toString());
            Optional<Monitoramento> optMonitoramento = monitoramentoRepository.obter(TipoIntegracao.PEDIDO, filial);
            // A branch without a monitoring record has no date to fetch from: it is skipped, and
            // the other branches and their pending items go on.
            if (!optMonitoramento.isPresent()) {
                return;
            }
            LOG.debug("VALIDATE optMonitoramento {}", optMonitoramento.get().toString());
            LocalDateTime dataUltimaAtualizacao = optMonitoramento.get().getDataUltimaAtualizacao();
            List<PedidoTemporario> listarPedidos = pedidoApiService.liberados(dataUltimaAtualizacao, filial);
            LOG.debug("criando threadd dos pedidos retornardos");
            // A PendenciaException in any order stops this loop and skips the date update below.
            // The next run then asks again from the same date, and salvarPedidoNovo skips the
            // orders already stored.
            listarPedidos.forEach(this::sincronizarPedido);

            // Runs only after every released order was handled without a pendency.
            monitoramentoRepository.alterarUltimaData(TipoIntegracao.PEDIDO, filial);
        } catch (PendenciaException e) {
            addException(e);
        }
    }


    private void sincronizarPedido(PedidoTemporario pedido) {

        LOG.debug("sincronizar {}", pedido.toString());
        // An order without a status is not saved. Instead, an error log is written against the
        // branch's e-commerce id, which is null when the branch has none.
        if (Objects.nonNull(pedido.getStatusPedido())) {
            if (pedido.getStatusPedido().equals(StatusPedido.PAGAMENTO_APROVADO)) {
                // PAGAMENTO_APROVADO marks the order paid with "S" before saving; other statuses
                // leave the flag as fetched.
                pedido.setPedidoPago("S");
            }
            salvarPedidoNovo(pedido, pedido.getFilial());
        } else {
            final String msg = "Status não reconhecido para o Pedido " + pedido.getNumeroPedidoEcommerce();
            logRepository.salvarLog(TipoIntegracao.PEDIDO, msg, Acao.SINCRONIZAR, TipoLog.ERRO, retornaCodFilialEcommerce(pedido));
        }

    }

    private Integer retornaCodFilialEcommerce(PedidoTemporario pedido) {
        if (Objects.nonNull(pedido.getFilial().getFilialEcommerce())) {
            return pedido.getFilial().getFilialEcommerce().getId();
        } else {
            return null;
        }
    }

    private void salvarPedidoNovo(PedidoTemporario pedido, Filial filial) {
        // An id already in the table is neither validated nor saved again, so repeated syncs of
        // the same order store it once. The validator runs before salvar, so an order it rejects
        // by throwing is never stored.
        Optional<PedidoTemporario> optPedido = pedidoTemporarioRepository.obter(pedido.getId());

        if (!optPedido.isPresent()) {
            LOG.debug("validadorPendenciaPedido {}", pedido.toString());
            validadorPendenciaPedido.validar(pedido);
            LOG.debug("pedidoTemporarioRepository {}", pedido.toString());
            pedidoTemporarioRepository.salvar(pedido);
            LOG.debug("registrar {}", pedido.toString());
        }
    }

    private void registrar(PedidoTemporario pedido, Filial filial, String acaoMsg, Acao acao) {
        final Long numeroPedido = pedido.getNumeroPedidoEcommerce();
        final String razaosocial = filial.getRazaosocial();
        final String codigoFilial = filial.getCodigo();
        final String msg = "O pedido e-commerce " + numeroPedido + " vinculado à filial "
                + codigoFilial + " - " + razaosocial + " foi " + acaoMsg + " com sucesso.";

        // For order 123 of branch 1, the message reads "O pedido e-commerce 123 vinculado à filial
        // 1 - <razão social> foi importado com sucesso.". The branch code is parsed as an Integer
        // for the log, so a non-numeric code throws NumberFormatException.
        logRepository.salvarLog(TipoIntegracao.PEDIDO, msg, acao, TipoLog.SUCESSO, Integer.valueOf(filial.getCodigo()));
    }

    private void importar(PedidoTemporario pedidoTemporario) {
        try {
            LOG.debug("Importar PedidoTemporario {}", pedidoTemporario.getNumeroPedidoEcommerce());
            pedidoTemporario.setDetalhamentoImportacao(null);
            Long numeroPedido = pedidoTemporario.getId().getNumeroPedidoEcommerce();
            // A Filial carrying only the code is enough for the e-commerce order lookup; the full
            // branch is loaded later, in importar(pedidoTemporario, pedidoEcommerce).
            Filial filial = new Filial();
            filial.setCodigo(pedidoTemporario.getCodigoFilial());
            LOG.debug("Número do pedido para importar {}", numeroPedido);

            // With no e-commerce order for the number, nothing is imported and nothing is logged.
            pedidoEcommerceRepository.obter(numeroPedido, filial).ifPresent(pedidoEcommerce ->
                    importaPedidoNaoCancelados(pedidoTemporario, pedidoEcommerce));
        } catch (PendenciaException e) {
            addException(e);
        }
    }

    private void importaPedidoNaoCancelados(PedidoTemporario pedidoTemporario, PedidoEcommerce pedidoEcommerce) {
        // The client found by web order number, if any, is attached to the order before the
        // import.
        Optional<Cliente> cliente = clienteRepository.getClienteByNumPedidoWeb(pedidoTemporario.getNumeroPedidoEcommerce());
        cliente.ifPresent(cli -> pedidoTemporario.setCliente(cli));
        final boolean isCancelado = (pedidoEcommerce.getStatus().equals(StatusEcommerce.CANCELADO));
        final boolean isReservado = (pedidoEcommerce.getStatus().equals(StatusEcommerce.RESERVADO));

        // Cancelled and reserved orders are skipped without a log; every other status is imported.
        if (!isCancelado && !isReservado) {
            LOG.debug("pedido para importar {}", pedidoEcommerce);
            importar(pedidoTemporario, pedidoEcommerce);
        }
    }

    private void importar(PedidoTemporario pedidoTemporario, PedidoEcommerce pedidoEcommerce) {
        LOG.info("Iniciando a importação de pedidos da pcpedctemp");
        Optional<Filial> filialOpt = filialRepository.obter(pedidoTemporario.getCodigoFilial());
        LOG.debug("pedido para importar {} e {}", pedidoTemporario, pedidoEcommerce);

        filialOpt.ifPresent(filial -> {
            // The import and the branch on the id happen only when the branch code resolves. The
            // reload below then uses that id.
            pedidoTemporarioRepository.importar(pedidoTemporario.getNumeroPedidoEcommerce(), pedidoTemporario.getCodigoDoUsuario(), filial);
            pedidoTemporario.getId().setFilial(filial);
        });

        // The row is read back after the import and checked. A missing row raises nothing, and the
        // success log below is written unless the check throws.
        validarImportacao(pedidoTemporarioRepository.obter(pedidoTemporario.getId()));
        registrar(pedidoTemporario, pedidoTemporario.getFilial(), "importado", Acao.IMPORTAR);
    }

    private void validarImportacao(Optional<PedidoTemporario> optPedidoTemporario) {
        optPedidoTemporario.ifPresent(pedidoTemporario -> validarPedidoTemporario(pedidoTemporario));
    }


    /**
     * Raises CODIGO_126 when the reloaded row has no ERP number or a null import flag. The
     * description is the order detail followed by each item detail: order "A" with items "B" and
     * "C" gives "A - B - C".
     */
    private void validarPedidoTemporario(PedidoTemporario pedidoTemporario) {
        final Long numeroPedidoEcommerce = pedidoTemporario.getNumeroPedidoEcommerce();

        // A local, so orders imported at the same time do not mix their details.
        final StringBuilder detalheImportacao = new StringBuilder();
        if (Objects.nonNull(pedidoTemporario.getDetalhamentoImportacao())) {
            detalheImportacao.append(pedidoTemporario.getDetalhamentoImportacao());
        }
        pedidoTemporario.getItens().forEach(item -> {
            if (Objects.nonNull(item.getDetalhamentoImportacao())) {
                detalheImportacao.append(" - ").append(item.getDetalhamentoImportacao());
            }
        });

        // A missing ERP number and a null import flag raise the same CODIGO_126 pendency. The
        // first check that fails throws, so the second is then not reached.
        if (Objects.isNull(pedidoTemporario.getNumeroPedidoErp())) {
            exception(Catalogo.CODIGO_126, detalheImportacao.toString(), numeroPedidoEcommerce,
                    getCodFilialfromPedido(pedidoTemporario))
                    .runThrow();
        }

        if (Objects.isNull(pedidoTemporario.isImportado())) {
            exception(Catalogo.CODIGO_126, detalheImportacao.toString(), numeroPedidoEcommerce,
                    getCodFilialfromPedido(pedidoTemporario))
                    .runThrow();
        }
    }

    private Function<Filial, CompletableFuture<Void>> funcAsync(ExecutorService threadPool) {
        // Delegates to the two-argument form, whose inner function ignores its own argument and
        // uses the captured branch, which is the same object.
        return f -> funcAsync(f, threadPool).apply(f);
    }

    private Function<Filial, CompletableFuture<Void>> funcAsync(Filial filial, ExecutorService threadPool) {
        return f -> CompletableFuture.runAsync(() -> iniciarSincronizacao(filial), threadPool);
    }

    private Integer getCodFilialfromPedido(PedidoTemporario pedido) {
        // Returns null when the order has no branch or the branch has no code; code "7" gives 7,
        // and a non-numeric code throws NumberFormatException.
        if (Objects.nonNull(pedido.getFilial())) {
            String cod = pedido.getFilial().getCodigo();
            return cod == null ? null : Integer.valueOf(cod);
        }
        return null;
    }

    private PendenciaExceptionBuilder exception(Catalogo catalogoPendenciaEnum, String descricao, Long codPedido, Integer codFilial) {
        // Sets type PEDIDO and the given branch code, which may be null, on the shared builder.
        return exceptionBuilder.catalogo(catalogoPendenciaEnum)
                .tipo(TipoIntegracao.PEDIDO).codigoPedidoWeb(codPedido).descricao(descricao).filialWinthor(codFilial);
 
    }
}
