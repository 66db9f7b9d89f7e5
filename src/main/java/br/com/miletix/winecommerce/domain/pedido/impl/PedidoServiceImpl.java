/*
 * Keeps local orders in step with the e-commerce store through three paths: cancelling orders per
 * active branch, marking orders as paid, and validating item changes on web orders before passing
 * them to the order API. cancelar runs one task per branch on a pool. Each task reads the branch's
 * last monitor update, then handles cancelled orders and later unpaid orders, each on its own
 * pool. Failures caught along the way go to addException, inherited from AbstractExceptionHandler,
 * and are registered only after every branch task has been joined. The item operations share
 * validarDados, which throws WinThorException on the first rule broken.
 */
package br.com.miletix.winecommerce.domain.pedido.impl;

import br.com.miletix.winecommerce.domain.Acao;
import br.com.miletix.winecommerce.domain.SincronizadorStrategy;
import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.exception.AbstractExceptionHandler;
import br.com.miletix.winecommerce.domain.exception.PendenciaException;
import br.com.miletix.winecommerce.domain.exception.PendenciaExceptionBuilder;
import br.com.miletix.winecommerce.domain.exception.WinThorException;
import br.com.miletix.winecommerce.domain.fila.StatusPedido;
import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;
import br.com.miletix.winecommerce.domain.filial.FilialRepository;
import br.com.miletix.winecommerce.domain.log.LogRepository;
import br.com.miletix.winecommerce.domain.log.TipoLog;
import br.com.miletix.winecommerce.domain.monitoramento.Monitoramento;
import br.com.miletix.winecommerce.domain.monitoramento.MonitoramentoRepository;
import br.com.miletix.winecommerce.domain.pedido.ItemPedido;
import br.com.miletix.winecommerce.domain.pedido.MotivoCancelamento;
import br.com.miletix.winecommerce.domain.pedido.Pedido;
import br.com.miletix.winecommerce.domain.pedido.PedidoApiService;
import br.com.miletix.winecommerce.domain.pedido.PedidoEcommerce;
import br.com.miletix.winecommerce.domain.pedido.PedidoEcommerceRepository;
import br.com.miletix.winecommerce.domain.pedido.PedidoIdImpl;
import br.com.miletix.winecommerce.domain.pedido.PedidoIntegracao;
import br.com.miletix.winecommerce.domain.pedido.PedidoNfe;
import br.com.miletix.winecommerce.domain.pedido.PedidoNfeRepository;
import br.com.miletix.winecommerce.domain.pedido.PedidoRepository;
import br.com.miletix.winecommerce.domain.pedido.PedidoService;
import br.com.miletix.winecommerce.domain.pedido.PedidoStatusApiService;
import br.com.miletix.winecommerce.domain.pedido.PedidoTemporario;
import br.com.miletix.winecommerce.domain.pedido.PedidoTemporarioId;
import br.com.miletix.winecommerce.domain.pedido.PedidoTemporarioRepository;
import br.com.miletix.winecommerce.domain.pedido.PedidorintegracaoRepository;
import br.com.miletix.winecommerce.domain.pedido.StatusEcommerce;
import br.com.miletix.winecommerce.domain.pedido.TipoIntegradora;
import br.com.miletix.winecommerce.domain.pendencia.Catalogo;
import br.com.miletix.winecommerce.domain.produto.FilialProduto;
import br.com.miletix.winecommerce.domain.produto.FilialProdutoMapping;
import br.com.miletix.winecommerce.domain.produto.Produto;
import br.com.miletix.winecommerce.domain.produto.ProdutoEcommerce;
import br.com.miletix.winecommerce.domain.produto.ProdutoEcommerceRepository;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
final class PedidoServiceImpl extends AbstractExceptionHandler implements PedidoService {

    private static final Logger LOG = LoggerFactory.getLogger(PedidoServiceImpl.class);

    private final PedidoApiService pedidoApiService;
    private final PedidoStatusApiService pedidoStatusApiService;
    private final FilialRepository filialRepository;
    private final PedidoRepository pedidoRepository;
    private final PedidoNfeRepository pedidoNfeRepository;
    private final PedidoTemporarioRepository pedidoTemporarioRepository;
    private final PedidoEcommerceRepository pedidoEcommerceRepository;
    /**
     * Taken from PendenciaExceptionBuilder.get() in the constructor rather than injected. The same
     * instance is configured by every call to exception(), including calls made from pool threads.
     */
    private final PendenciaExceptionBuilder exceptionBuilder;
    private final PedidorintegracaoRepository pedidorintegracaoRepository;
    private final LogRepository logRepository;
    private final MonitoramentoRepository monitoramentoRepository;
    private final ProdutoEcommerceRepository produtoEcommerceRepository;

    @Autowired
    public PedidoServiceImpl(SincronizadorStrategy sincronizadorStrategy, PedidoApiService pedidoApiService,
            FilialRepository filialRepository, PedidoRepository pedidoRepository,
            PedidoNfeRepository pedidoNfeRepository, PedidoTemporarioRepository pedidoTemporarioRepository,
            PedidoEcommerceRepository pedidoEcommerceRepository, PedidoStatusApiService pedidoStatusApiService,
            PedidorintegracaoRepository pedidorintegracaoRepository, LogRepository logRepository,
            MonitoramentoRepository monitoramentoRepository,
            ProdutoEcommerceRepository produtoEcommerceRepository) {
        this.pedidoApiService = pedidoApiService;
        this.filialRepository = filialRepository;
        this.pedidoRepository = pedidoRepository;
        this.pedidoNfeRepository = pedidoNfeRepository;
        this.pedidoTemporarioRepository = pedidoTemporarioRepository;
        this.pedidoEcommerceRepository = pedidoEcommerceRepository;
        this.pedidoStatusApiService = pedidoStatusApiService;
        this.pedidorintegracaoRepository = pedidorintegracaoRepository;
        this.logRepository = logRepository;
        this.monitoramentoRepository = monitoramentoRepository;
        this.produtoEcommerceRepository = produtoEcommerceRepository;
        this.exceptionBuilder = PendenciaExceptionBuilder.get();
    }

    @Override
    public void cancelar() {
        // Runs before any branch task starts, and registrarPendenciasNoTratador runs after all of
        // them finish, so these two calls bracket one cancellation run.
        limparPendencias();
        List<Filial> filiais = filialRepository.listarAtivas();
        // newWorkStealingPool throws IllegalArgumentException for a parallelism of zero or less,
        // so Math.max keeps it at least 1. With no active branches the pool is created with 1 and
        // nothing is submitted.
        ExecutorService threadPool = Executors.newWorkStealingPool(Math.max(1, filiais.size()));

        // In a sequential stream each element passes through map and then join before the next
        // element is mapped. As a result, branch tasks are submitted and awaited one after another
        // on the pool.
        filiais.stream()
                .map(funcAsync(threadPool))
                .forEach(CompletableFuture::join);

        // Reached only after every join has returned. Branch tasks catch their runtime exceptions
        // and hand them to addException, so their pendencies are all collected by this point.
        super.registrarPendenciasNoTratador();
    }

    @Override
    public void verificarStatusPagamento() {
        // Integration records are processed one at a time on the calling thread, and each may call
        // the status API.
        pedidorintegracaoRepository.listar()
                .forEach(this::processarStatusPagamento);
    }

    @Override
    public Map<String, Object> removerItem(Optional<Pedido> optPedido) {
        // validarDados throws before Optional.get can be reached on an empty Optional.
        validarDados(optPedido);
        return pedidoApiService.removerItem(optPedido.get());
    }
    
    @Override
    public Map<String, Object> adicionarItem(Optional<Pedido> optPedido) {
        validarDados(optPedido);
        // Only the add/alter path checks prices. removerItem skips this step and applies only the
        // common validation.
        optPedido.get().getItensAlterados().forEach(this::validarValorMenorQueZero);        
        return pedidoApiService.alterarItem(optPedido.get());
    }
    
    @Override
    public Map<String, Object> finalizarAlteracao(Long numeroPedidoErp, String codigoFilial) {
        // An unknown branch code makes Optional.get throw NoSuchElementException before any order
        // validation runs.
        Filial filial = filialRepository.obter(codigoFilial).get();
        Optional<Pedido> optPedido = pedidoRepository.obter(new PedidoIdImpl(numeroPedidoErp, filial));
        
        validarDados(optPedido);
        
        return pedidoApiService.finalizarAlteracao(optPedido.get(), filial);
    }

    /**
     * The order checks must come first, because validarItens calls get and iterates the changed
     * items assuming presence and a non-empty list were already confirmed.
     */
    private void validarDados(Optional<Pedido> optPedido){
        validarPedido(optPedido);
        validarItens(optPedido);
    }
    
    private void validarPedido(Optional<Pedido> optPedido) {
        if(!optPedido.isPresent()) {
            throw new WinThorException("Pedido não foi encontrado", "Informe o pedido corretamente");
        }
        
        // Rejects a null e-commerce number as well as zero or a negative one, so an order with
        // number 0 counts as not being an e-commerce order.
        if(Objects.isNull(optPedido.get().getNumeroPedidoEcommerce()) || 
           optPedido.get().getNumeroPedidoEcommerce() <= 0) { 
            throw new WinThorException("Pedido informado não é um pedido e-commerce", "Informe o pedido corretamente");   
        }
     
        if(optPedido.get().getItensAlterados().isEmpty()) {
            throw new WinThorException(String.format("Os itens do pedido %s não foram informados",
                    optPedido.get().getNumeroPedidoErp()), "Informe os itens");
        }
        
        // Only orders whose integrator type is W pass. Every other type is refused even if it has
        // an e-commerce number.
        if(!optPedido.get().getTipoIntegradora().equals(TipoIntegradora.W)) { 
            throw new WinThorException("Pedido informa não é um pedido web", "Informe o pedido web correto");   
        }
    }
    
    /**
     * For each changed item, checks in turn that it has a product, that an e-commerce product is
     * linked to the product code, and that the product has at least one branch mapping. It then
     * checks the entry for the order's e-commerce branch, when one exists, and requires a positive
     * quantity. The first failure throws and stops the loop, so later items are not checked.
     */
    private void validarItens(Optional<Pedido> optPedido) {
        optPedido.get().getItensAlterados().forEach(item -> {
            
           Produto produto = item.getProduto();     
           validarProduto(produto);
           
           Optional<ProdutoEcommerce> optProdutoEcommerce = produtoEcommerceRepository.porCodigoProduto(produto.getCodigo());
           validarProdutoEcommerceVinculadoProdutoErp(produto.getCodigo(), optProdutoEcommerce);
           
           // The emptiness check uses the mapping set, while the branch search below uses
           // getFilialProdutos, a separate collection.
           Set<FilialProdutoMapping> filialProdutos = optProdutoEcommerce.get().getFilialProdutoMappings();           
           validarProdutoEcommerceVinculadoFilialEcommerce(produto.getCodigo(), filialProdutos);
           
           Integer codigoFilialEcommerce = optPedido.get().getFilial().getFilialEcommerce().getId(); 
           // Matches on the e-commerce branch id. Objects.equals avoids a NullPointerException
           // when either id is null.
           Predicate<FilialProduto> filtro = filialProduto -> Objects.equals(filialProduto.getFilialEcommerce().getId(), codigoFilialEcommerce);
           Optional<FilialProduto> optFilialProduto = optProdutoEcommerce.get().getFilialProdutos().stream().filter(filtro).findFirst();
           
           // When no entry matches the order's e-commerce branch, the Optional is empty and the
           // item passes this check, because only a present entry is inspected.
           validarProdutoEcommerceIntergrado(optFilialProduto); 
           
           validarQuantidaMenorQueZero(item);
          });
    }
    
    private void validarProduto(Produto produto) {
        if(Objects.isNull(produto)) {
            throw new WinThorException("Produto não encontrado", "Informe o produto");   
        }       
    }
    
    private void validarValorMenorQueZero(ItemPedido item) {
        // compareTo ignores scale, so 0.00 compares equal to ZERO and is rejected just like a
        // negative price. A price of 0.01 passes.
        if(item.getPreco().compareTo(BigDecimal.ZERO) <= 0) {
            Integer codigo = item.getProduto().getCodigo();
            String format = String.format("Não foi informada o preço atual do item %s", codigo);
            throw new WinThorException(format, "Informe o preço atual");
        }
        
        // The adjusted price follows the same rule: it must be strictly greater than zero.
        if(item.getPrecoJustado().compareTo(BigDecimal.ZERO) <= 0) {
            Integer codigo = item.getProduto().getCodigo();
            String format = String.format("Não foi informada o preço de ajuste do item %s", codigo);
            throw new WinThorException(format, "Informe o preço de ajuste");
        }
    }
    
    private void validarQuantidaMenorQueZero(ItemPedido item) {
        // Zero and negative quantities are rejected. Only a value whose intValue is at least 1
        // passes.
        if(item.getQuantidade().intValue() <= 0) {
            Integer codigo = item.getProduto().getCodigo();
            String format = String.format("Não foi informada a quantidade do item %s", codigo);
            throw new WinThorException(format, "Informe a quantidade");   
        }           
    }
    
    /**
     * A present entry must carry an e-commerce code greater than zero. A null code is rejected,
     * and the message then formats it as null.
     */
    private void validarProdutoEcommerceIntergrado(Optional<FilialProduto> opt) {
        if(opt.isPresent()){
           Integer codigoEcommerce = opt.get().getCodigoEcommerce();
           if(Objects.isNull(codigoEcommerce) ||
                   codigoEcommerce.intValue() <= 0) {
               String mensagem = "Produto ecommerce %s, não está integrado com a ciashop";
               String detalhe = "Verifique se existe o código e-commerce vinculado ao produto";
               throw new WinThorException(String.format(mensagem, codigoEcommerce), detalhe);                   
           }
        }
    }
    
    private void validarProdutoEcommerceVinculadoFilialEcommerce(Integer codigo, Set<FilialProdutoMapping> filialProdutos) {
        if(filialProdutos.isEmpty() ) {
            String mensagem = "Produto e-commerce com códido erp %s, não está integrado com nenhuma filial";
            String detalhe = "Verifique se o produto foi cadastro e vinculado a um filial e-commerce";
            throw new WinThorException(String.format(mensagem, codigo), detalhe);                   
        }
    }
    
    /**
     * Uses the message-only WinThorException constructor, unlike the other checks, which also pass
     * a hint.
     */
    private void validarProdutoEcommerceVinculadoProdutoErp(Integer codigo, Optional<ProdutoEcommerce> optProdutoEcommerce) {
        if(!optProdutoEcommerce.isPresent() ) {
            String mensagem = "Produto e-commerce vinculado ao produto winthor %s, não existe";
            throw new WinThorException(String.format(mensagem, codigo));               
        }
    }
    
    /**
     * For each branch, builds the inner function and applies it at once. The inner function
     * ignores its argument and uses the captured branch, so both always refer to the same branch.
     */
    private Function<Filial, CompletableFuture<Void>> funcAsync(ExecutorService threadPool) {
        return filial -> funcAsync(filial, threadPool).apply(filial);
    }

    private Function<Filial, CompletableFuture<Void>> funcAsync(final Filial filial, ExecutorService threadPool) {
        // The future completes normally once cancelar(filial) returns. That method catches
        // PendenciaException and runtime exceptions itself, so those do not reach join in the
        // outer stream.
        return f -> CompletableFuture.runAsync(() -> cancelar(filial), threadPool);
    }

    /**
     * Follows the same build-and-apply pattern as funcAsync, for each cancelled temporary order.
     */
    private Function<PedidoTemporario, CompletableFuture<Void>> funcAsyncPedCanc(ExecutorService threadPool) {
        return pedidoTemporario -> funcAsyncPedCanc(pedidoTemporario,threadPool).apply(pedidoTemporario);
    }

    private Function<PedidoTemporario, CompletableFuture<Void>> funcAsyncPedCanc(PedidoTemporario pedidoTemporario, ExecutorService threadPool) {
        // cancelarPedidoTemporario records only PendenciaException. Any other runtime exception
        // completes this future exceptionally, and join then throws CompletionException, which the
        // RuntimeException catch in cancelar(filial) hands to addException.
        return p -> CompletableFuture.runAsync(() -> cancelarPedidoTemporario(pedidoTemporario), threadPool);
    }

    private Function<PedidoTemporario, CompletableFuture<Void>> funcAsyncPedidoNaoPagos(ExecutorService threadPool) {
        return pedidoTemporario -> funcAsyncPedidoNaoPagos(pedidoTemporario,threadPool).apply(pedidoTemporario);
    }

    private Function<PedidoTemporario, CompletableFuture<Void>> funcAsyncPedidoNaoPagos(PedidoTemporario pedidoTemporario, ExecutorService threadPool) {
        // cancelarPedidoExpirado catches nothing, so a failing status call ends in the
        // CompletionException path described above and stops the remaining joins for that branch.
        return p -> CompletableFuture.runAsync(() -> cancelarPedidoExpirado(pedidoTemporario), threadPool);
    }

    /**
     * For a branch with no monitor record, Optional.get throws NoSuchElementException. The
     * RuntimeException catch records it, and the run moves on to the next branch.
     */
    private void cancelar(Filial filial) {
        try {
            Optional<Monitoramento> optMonitoramento = monitoramentoRepository.obter(
                    TipoIntegracao.PEDIDO, filial);

            LocalDateTime dataUltimaAtualizacao = optMonitoramento.get().getDataUltimaAtualizacao();

            List<PedidoTemporario> listarCancelado = pedidoApiService.listarCancelado(dataUltimaAtualizacao, filial);
            LOG.debug("lista de pedido para Cancelar {} ",listarCancelado);

            // Sized to the number of cancelled orders, with a minimum of 1. For example, 3 orders
            // give a pool of 3 and an empty list gives 1.
            ExecutorService threadPool = Executors.newWorkStealingPool(Math.max(1, listarCancelado.size()));
            listarCancelado.stream().map(funcAsyncPedCanc(threadPool)).forEach(CompletableFuture::join);

            // Fetched only after every cancellation for the branch has been joined, using the same
            // timestamp as the cancelled list.
            List<PedidoTemporario> listarNaoPagos = pedidoApiService.listarNaoPagos(dataUltimaAtualizacao, filial);
            LOG.debug("lista de pedido para importa {} ",listarNaoPagos);

            ExecutorService threadPoolNaoPago = Executors.newWorkStealingPool(Math.max(1, listarNaoPagos.size()));
            listarNaoPagos.stream().map(funcAsyncPedidoNaoPagos(threadPoolNaoPago)).forEach(CompletableFuture::join);

        } catch (PendenciaException e) {
            addException(e);
        } catch (NumberFormatException e) {
            addException(e);
        } catch (IllegalArgumentException e) {
            addException(e);
        } catch (RuntimeException e) {
            addException(e);
        }
    }

    private void cancelarPedidoExpirado(PedidoTemporario pedidoTemporario) {
        // Pedidos não pagos com mais de 6 dias são cancelados
        if (pedidoTemporario.getData().compareTo(LocalDateTime.now().minusDays(6L)) < 0) {
            cancelarPedidoTemporario(pedidoTemporario);
            Long numeroPedidoEcommerce = pedidoTemporario.getNumeroPedidoEcommerce();
            FilialEcommerce filialEcommerce = pedidoTemporario.getFilial().getFilialEcommerce();
            // Runs even when the local cancellation recorded a pendency, because
            // cancelarPedidoTemporario catches PendenciaException without rethrowing it.
            pedidoStatusApiService.alterarStatusPedido(numeroPedidoEcommerce, filialEcommerce, StatusPedido.CANCELAMENTO);
        }
    }

    private void processarStatusPagamento(PedidoIntegracao pedidoIntegracao) {
        Integer numeroWeb = pedidoIntegracao.getNumeroPedidoWeb();
        Filial filial = pedidoIntegracao.getFilial();

        // Records without a web order number are skipped with no API call.
        if (Objects.nonNull(numeroWeb)) {
            StatusPedido status = pedidoStatusApiService.obterStatus(numeroWeb, filial.getFilialEcommerce());

            // Only an approved payment changes anything. Any other status leaves both records
            // unchanged and writes no log.
            if (status.equals(StatusPedido.PAGAMENTO_APROVADO)) {
                pedidoIntegracao.setPedidoPago("S");
                pedidorintegracaoRepository.atualizar(pedidoIntegracao);
                // The integration record is saved first. The temporary order is then marked as
                // paid with the same S flag when it exists.
                atualizarPedidoTemporario(numeroWeb, filial);

                String msg = "O pagamento para o pedido winthor " + pedidoIntegracao.getId()
                        + " foi aprovado no e-commerce";

                logRepository.salvarLog(TipoIntegracao.FATURAMENTO, msg, Acao.ALTERAR,
                        TipoLog.SUCESSO, filial.getFilialEcommerce().getId());
            }
        }
    }

    private void atualizarPedidoTemporario(Integer numeroWeb, Filial filial) {
        // The key is the web number widened to long plus the branch. A missing temporary order is
        // ignored without error.
        PedidoTemporarioId id = new PedidoTemporarioId(numeroWeb.longValue(), filial);
        Optional<PedidoTemporario> optPedidoTemporario = pedidoTemporarioRepository.obter(id);
        optPedidoTemporario.ifPresent(pedido -> {
            pedido.setPedidoPago("S");
            pedidoTemporarioRepository.atualizar(pedido);
        });
    }

    private void cancelarPedidoTemporario(PedidoTemporario pedidoTemporario) {
        try {
            // When the ERP order exists, it is marked with the e-commerce cancellation reason and
            // goes to cancelarPedido. When it does not exist, only the temporary record is
            // deleted.
            if (!pedidoJaCancelado(pedidoTemporario)) {
                Long numeroPedidoEcommerce = pedidoTemporario.getNumeroPedidoEcommerce();
                Filial filial = pedidoTemporario.getFilial();
                Optional<Pedido> optPedido = pedidoRepository.obterNumeroPedidoEcommerce(numeroPedidoEcommerce,
                        filial);
                if (optPedido.isPresent()) {
                    optPedido.get().setMotivoCancelamento(MotivoCancelamento.MOTIVO_CANCELAMENTO_ECOMMERCE);
                    cancelarPedido(pedidoNfeRepository.obter(optPedido.get().getId()), optPedido);
                } else {
                    pedidoTemporarioRepository.excluir(pedidoTemporario.getId());
                }
            }
        } catch (PendenciaException e) {
            // Holds the pendency raised by cancelarPedido for an order that has an NFe record, so
            // the other orders keep being processed.
            addException(e);
        }
    }

    private boolean pedidoJaCancelado(PedidoTemporario pedidoTemporario) {
        Long numeroPedidoEcommerce = pedidoTemporario.getNumeroPedidoEcommerce();
        Filial filial = pedidoTemporario.getFilial();
        Optional<PedidoEcommerce> optPedidoEcommerce = pedidoEcommerceRepository
                .obter(numeroPedidoEcommerce, filial);

        if (optPedidoEcommerce.isPresent()) {
            PedidoEcommerce pedidoEcommerce = optPedidoEcommerce.get();
            boolean cancelado = pedidoEcommerce.getStatus().equals(StatusEcommerce.CANCELADO);
            // Both conditions are required: a CANCELADO status with no cancellation date counts as
            // not cancelled, and the order is processed again.
            return cancelado && !Objects.isNull(pedidoEcommerce.getDataCancelamento());
        }
        return false;
    }

    private void cancelarPedido(Optional<PedidoNfe> optPedidoNfe, Optional<Pedido> optPedido) {
        // When an NFe record exists, cancellation is refused with pendency CODIGO_129 thrown
        // through runThrow. Otherwise the ERP order is cancelled and the e-commerce record
        // updated.
        if (optPedidoNfe.isPresent()) {
            PedidoIdImpl id = optPedidoNfe.get().getId();
            exception(Catalogo.CODIGO_129, id.getNumeroPedidoErp(), id.getFilial(),
                    optPedidoNfe.get().getNumeroPedidoEcommerce()).runThrow();

        } else {
            // Safe to call get here, because cancelarPedidoTemporario only reaches this point when
            // the order was found.
            Pedido pedido = optPedido.get();
            pedidoRepository.cancelar(pedido);
            alterarPedidoEcommerce(pedido, pedido.getNumeroPedidoEcommerce());
        }
    }

    private void alterarPedidoEcommerce(Pedido pedido, Long numeroPedidoEcommerce) {
        Filial filial = pedido.getFilial();
        // The lookup uses the order's own branch and e-commerce number. When no e-commerce record
        // exists, only the ERP cancellation takes effect.
        Optional<PedidoEcommerce> optPedidoEcommerce = pedidoEcommerceRepository.obter(numeroPedidoEcommerce, filial);
        optPedidoEcommerce.ifPresent(this::alterarPedidoEcommerce);
    }

    private void alterarPedidoEcommerce(PedidoEcommerce pedidoEcommerce) {
        // The date and the status are set together, which is the pair pedidoJaCancelado checks, so
        // the order is skipped on later runs.
        pedidoEcommerce.setDataCancelamento(LocalDateTime.now());
        pedidoEcommerce.setStatus(StatusEcommerce.CANCELADO);
        pedidoEcommerceRepository.alterar(pedidoEcommerce);
    }

    /**
     * Fills the shared builder with the branch's e-commerce branch, the catalog entry, both order
     * numbers and the PEDIDO type. The caller decides when to throw it with runThrow.
     */
    private PendenciaExceptionBuilder exception(Catalogo pendenciaEnum, long codigoErp, Filial filial, Long codigoPedidoWeb) {
        return exceptionBuilder.filial(filial.getFilialEcommerce())
                .catalogo(pendenciaEnum)
                .codigoPedidoWeb(codigoPedidoWeb)
                .codigoErp(codigoErp)
                .tipo(TipoIntegracao.PEDIDO);
    }

}
