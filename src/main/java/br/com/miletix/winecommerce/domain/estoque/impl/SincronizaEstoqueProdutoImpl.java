/*
 * Syncs per-branch product stock from the stock queue to the remote stock API, using two levels of
 * pools. inicializarSincronizacao reads the whole queue and, when it is not empty, submits each
 * entry to a pool sized to the queue. Each entry loads its product and submits that product's
 * branches to an inner pool sized to the branch count. Branch failures are collected through the
 * inherited handler and reported after every entry is joined. Entry-level and pool-level failures
 * are written straight to the log repository instead. An empty queue does nothing, not even
 * clearing or reporting pendencies.
 */
package br.com.miletix.winecommerce.domain.estoque.impl;

import br.com.miletix.winecommerce.domain.Acao;
import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.estoque.EstoqueProdutoService;
import br.com.miletix.winecommerce.domain.estoque.EstoqueServiceApi;
import br.com.miletix.winecommerce.domain.estoque.FilaEstoquePreco;
import br.com.miletix.winecommerce.domain.estoque.FilaEstoquePrecoRepository;
import br.com.miletix.winecommerce.domain.estoque.SincronizaEstoqueMercadoria;
import br.com.miletix.winecommerce.domain.exception.AbstractExceptionHandler;
import br.com.miletix.winecommerce.domain.exception.PendenciaException;
import br.com.miletix.winecommerce.domain.fila.TipoProduto;
import br.com.miletix.winecommerce.domain.log.LogRepository;
import br.com.miletix.winecommerce.domain.log.TipoLog;
import br.com.miletix.winecommerce.domain.produto.FilialProduto;
import br.com.miletix.winecommerce.domain.produto.ProdutoEcommerce;
import br.com.miletix.winecommerce.domain.produto.ProdutoEcommerceRepository;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("sincronizaEstoqueProduto")
final class SincronizaEstoqueProdutoImpl extends AbstractExceptionHandler implements SincronizaEstoqueMercadoria {
    private static final Logger LOG = LoggerFactory.getLogger(SincronizaEstoqueProdutoImpl.class);
    /**
     * Written by each entry task when it starts and reset to null after the run; nothing else in
     * this class reads it.
     */
    private FilaEstoquePreco filaEstoqueAtual;
    private EstoqueProdutoService estoqueProdutoService;
    private FilaEstoquePrecoRepository filaEstoqueRepository;
    private EstoqueServiceApi estoqueServiceApi;
    private ProdutoEcommerceRepository produtoEcommerceRepository;
    private LogRepository logRepository;

    @Autowired
    SincronizaEstoqueProdutoImpl(EstoqueProdutoService estoqueProdutoService, FilaEstoquePrecoRepository filaEstoqueRepository, ProdutoEcommerceRepository produtoEcommerceRepository,
                                 EstoqueServiceApi estoqueServiceApi, LogRepository logRepository) {
        super();
        this.estoqueProdutoService = estoqueProdutoService;
        this.filaEstoqueRepository = filaEstoqueRepository;
        this.estoqueServiceApi = estoqueServiceApi;
        this.produtoEcommerceRepository = produtoEcommerceRepository;
        this.logRepository = logRepository;
    }

    @Override
    public void inicializarSincronizacao() {
        LOG.debug("Iniciando sincronização do estoque por filial.");
        List<FilaEstoquePreco> filaEstoquePrecos = this.filaEstoqueRepository.listar(TipoIntegracao.ESTOQUE);

        // The guard avoids building a pool with zero parallelism, which
        // Executors.newWorkStealingPool rejects, and skips the pendency cycle entirely.
        if (!filaEstoquePrecos.isEmpty()) {
            limparPendencias();
            // For example, 5 queue entries give an outer pool of parallelism 5, and an entry whose
            // product has 3 branches then builds its own inner pool of parallelism 3.
            ExecutorService threadPool = Executors.newWorkStealingPool(filaEstoquePrecos.size());
            // Joining every future keeps registrarPendencias from running until all entry tasks
            // have finished. sincronizarItemFila catches its own exceptions, so join does not
            // throw for them.
            filaEstoquePrecos.stream().map(sincronizarFilaProdutoAsync(threadPool)).forEach(CompletableFuture::join);
            threadPool.shutdown();
            filaEstoqueAtual = null;
            registrarPendencias();
            LOG.debug("Sincronização de estoque por filial finalizada.");
        }
    }

    private Function<FilaEstoquePreco, CompletableFuture<Void>> sincronizarFilaProdutoAsync(ExecutorService pool) {
        // Logged once, when the mapping function is built, not once per entry.
        LOG.debug("Iniciando passando lista sincronizarItemFila ");
        return filaEstoquePreco -> CompletableFuture.runAsync(() -> sincronizarItemFila(filaEstoquePreco), pool);
    }

    private void sincronizarItemFila(FilaEstoquePreco filaEstoque) {

        try {
            LOG.debug("Criando sincronização multi-thread da fila de produto.");
            this.filaEstoqueAtual = filaEstoque;
            // Unlike the packaging sync, the code is passed to the product lookup unchanged.
            Optional<ProdutoEcommerce> optProduto = this.produtoEcommerceRepository.obter(filaEstoque.getCodigo());

            optProduto.ifPresent(this::sincronizarEstoquesFiliaisAsync);
            // The entry is deleted after its branches are joined, whether or not the product was
            // found. Branch errors are caught inside each branch task, so a failed branch does not
            // keep the entry in the queue.
            this.filaEstoqueRepository.excluir(filaEstoque.getCodigo(), TipoIntegracao.ESTOQUE);
        } catch (Exception e) {
            LOG.error("Estoque não atualizado! erro {}", e.getMessage());
            String msg = String.format("Estoque não atualizado! erro: %s", e.getMessage());
            this.logRepository.salvarLog(TipoIntegracao.ESTOQUE, msg, Acao.ALTERAR, TipoLog.ERRO, null);
        }
    }

    private void sincronizarEstoquesFiliaisAsync(ProdutoEcommerce produtoEcommerce) {
        try {
            LOG.debug("Criando sincronização multi-thread.");
            final Set<FilialProduto> filiaisProdutos = produtoEcommerce.getFilialProdutos();
            // A fresh pool is created for each product, with parallelism equal to that product's
            // branch count.
            final ExecutorService threadPool = Executors.newWorkStealingPool(filiaisProdutos.size());
            filiaisProdutos.stream().map(sincronizarAsync(threadPool)).forEach(CompletableFuture::join);
            threadPool.shutdown();
        } catch (Exception e) {
            LOG.error("Estoque não atualizado! erro {}", e.getMessage());
            String msg = String.format("Preço não atualizado! erro: %s", e.getMessage());
            String msgEstoque = String.format("Estoque não atualizado! erro: %s", e.getMessage());
            this.logRepository.salvarLog(TipoIntegracao.PRECO, msg, Acao.ALTERAR, TipoLog.ERRO, null);
            this.logRepository.salvarLog(TipoIntegracao.ESTOQUE, msgEstoque, Acao.ALTERAR, TipoLog.ERRO, null);
        }
    }

    private Function<FilialProduto, CompletableFuture<Void>> sincronizarAsync(ExecutorService pool) {
        return filialProduto -> CompletableFuture.runAsync(() -> sincronizarEstoqueProdutoFilial(filialProduto), pool);
    }

    private void sincronizarEstoqueProdutoFilial(FilialProduto filialProduto) {
        LOG.debug("Sincronizando estoque para a filial. {}", filialProduto);
        try {
            // Graded products take the variant path and the rest take the single-stock path; in
            // both, the local definition step runs before the API call.
            if (filialProduto.possuiGrade()) {
                LOG.debug("Produto possui grade.");
                this.estoqueProdutoService.definirEstoquesVariantes(filialProduto);
                this.estoqueServiceApi.alterarEstoqueGrade(filialProduto);
            } else {
                LOG.debug("Produto não possui grade.");
                this.estoqueProdutoService.definirEstoqueProduto(filialProduto);
                this.estoqueServiceApi.alterarEstoque(filialProduto);
            }
            // The stock log is written only after the API call has returned without an exception.
            registrarLogEstoque(filialProduto, logRepository);
        } catch (PendenciaException e) {
            LOG.error("Estoque não atualizado! erro {}", e.getMessage());
            addException(e);
        }catch(NumberFormatException e){
            LOG.error("Estoque não atualizado! erro {}",e.getMessage());
            addException(e);
        }catch (IllegalArgumentException e) {
            LOG.error("Estoque não atualizado! erro {}", e.getMessage());
            addException(e);
        }catch (RuntimeException e) {
            LOG.error("Estoque não atualizado! erro {}",e.getMessage());
            addException(e);
        }catch (Exception e) {
            // Any remaining exception is logged with a price message but collected like all the
            // others.
            LOG.error("Preço não atualizado! erro {}", e.getMessage());
            addException(e);
        }
    }

    @Override
    public TipoProduto getTipoProduto() {
        return TipoProduto.PRODUTO;
    }

}
