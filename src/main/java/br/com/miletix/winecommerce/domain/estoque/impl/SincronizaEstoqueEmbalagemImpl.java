/*
 * Drains the stock queue for packaging items and sends each package's per-branch stock to the
 * remote stock API. inicializarSincronizacao walks the queue entries one at a time. For each entry
 * it loads the package, hands each of its branches to a pool sized to the branch count, and waits
 * for all of them before moving to the next entry. The entry being processed sits in
 * filaEstoqueAtual, which the workers read so they can delete it after a successful update.
 * Failures are gathered through the inherited exception handler and reported only after the whole
 * queue is done.
 */
package br.com.miletix.winecommerce.domain.estoque.impl;

import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.embalagem.EmbalagemEcommerce;
import br.com.miletix.winecommerce.domain.embalagem.EmbalagemEcommerceRepository;
import br.com.miletix.winecommerce.domain.embalagem.FilialEmbalagem;
import br.com.miletix.winecommerce.domain.estoque.EstoqueEmbalagemService;
import br.com.miletix.winecommerce.domain.estoque.EstoqueEmbalagemVarianteService;
import br.com.miletix.winecommerce.domain.estoque.EstoqueServiceApi;
import br.com.miletix.winecommerce.domain.estoque.FilaEstoquePreco;
import br.com.miletix.winecommerce.domain.estoque.FilaEstoquePrecoRepository;
import br.com.miletix.winecommerce.domain.estoque.SincronizaEstoqueMercadoria;
import br.com.miletix.winecommerce.domain.exception.AbstractExceptionHandler;
import br.com.miletix.winecommerce.domain.fila.TipoProduto;
import br.com.miletix.winecommerce.domain.log.LogRepository;

import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("sincronizaEstoqueEmbalagem")
final class SincronizaEstoqueEmbalagemImpl extends AbstractExceptionHandler implements SincronizaEstoqueMercadoria {
    /**
     * Shared with the worker threads: it is set on the calling thread before a package's pool
     * starts and is not changed until every worker is joined, so each worker sees the entry it
     * belongs to.
     */
    private FilaEstoquePreco filaEstoqueAtual;
    private EstoqueServiceApi estoqueServiceApi;
    private EstoqueEmbalagemService estoqEmbalagemService;
    private FilaEstoquePrecoRepository filaEstoqueRepository;
    private EmbalagemEcommerceRepository embalagemEcommerceRepository;
    private EstoqueEmbalagemVarianteService estoqEmbalagemVarianteService;
    private LogRepository logRepository;

    @Autowired
    SincronizaEstoqueEmbalagemImpl(EstoqueEmbalagemService estoqEmbalagemService, FilaEstoquePrecoRepository filaEstoqueRepository, EmbalagemEcommerceRepository embalagemEcommerceRepository,
            EstoqueServiceApi estoqueServiceApi, EstoqueEmbalagemVarianteService estoqEmbalagemVarianteService, LogRepository logRepository) {
        super();
        this.estoqueServiceApi = estoqueServiceApi;
        this.filaEstoqueRepository = filaEstoqueRepository;
        this.estoqEmbalagemService = estoqEmbalagemService;
        this.embalagemEcommerceRepository = embalagemEcommerceRepository;
        this.estoqEmbalagemVarianteService = estoqEmbalagemVarianteService;
        this.logRepository = logRepository;
    }

    @Override
    public TipoProduto getTipoProduto() {
        return TipoProduto.EMBALAGEM;
    }

    @Override
    public void inicializarSincronizacao() {
        // Pendencies from an earlier run are cleared first, so the report at the end covers only
        // this run.
        limparPendencias();
        this.filaEstoqueRepository.listar(TipoIntegracao.ESTOQUE).forEach(this::sincronizarItemFila);
        // Reset after the queue so no entry from this run is left behind for the next one.
        filaEstoqueAtual = null;
        registrarPendencias();
    }

    private void sincronizarItemFila(FilaEstoquePreco filaEstoque) {
        this.filaEstoqueAtual = filaEstoque;
        // The queue code is narrowed with intValue for the package lookup. An entry whose package
        // is not found is skipped and is not deleted, because deletion only happens inside a
        // branch worker.
        Optional<EmbalagemEcommerce> optEmbalagemEcommerce = this.embalagemEcommerceRepository.obter(filaEstoque.getCodigo().intValue());
        optEmbalagemEcommerce.ifPresent(this::sincronizarEstoquesFiliaisAsync);
    }

    private void sincronizarEstoquesFiliaisAsync(EmbalagemEcommerce embalagemEcommerce) {
        final Set<FilialEmbalagem> filiaisEmbalagens = embalagemEcommerce.getFiliaisEmbalagens();
        // A pool needs at least one thread
        if (filiaisEmbalagens.isEmpty()) {
            return;
        }
        // Parallelism equals the branch count; for example, a package with 4 branches gets a pool
        // of parallelism 4, and a new pool is built for every package.
        final ExecutorService threadPool = Executors.newWorkStealingPool(filiaisEmbalagens.size());
        // join waits for each branch task. Because sincronizarEstoqueEmbalagem catches runtime
        // exceptions itself, join does not throw for them and the stream still reaches every
        // branch.
        filiaisEmbalagens.stream().map(sincronizarAsync(threadPool)).forEach(CompletableFuture::join);
        // Called only after all joins, so no branch task is still pending when the pool is shut
        // down.
        threadPool.shutdown();
    }

    private Function<FilialEmbalagem, CompletableFuture<Void>> sincronizarAsync(ExecutorService pool) {
        return filialEmbalagem -> CompletableFuture.runAsync(() -> sincronizarEstoqueEmbalagem(filialEmbalagem), pool);
    }

    private void sincronizarEstoqueEmbalagem(FilialEmbalagem filialEmbalagem) {
        try {
            // Branches with a grade take the variant path and the rest take the single-stock path;
            // in both, the local definition step runs before the API call that sends it.
            if (filialEmbalagem.possuiGrade()) {
                this.estoqEmbalagemVarianteService.definirEstoquesVariantes(filialEmbalagem);
                this.estoqueServiceApi.alterarEstoqueGrade(filialEmbalagem);
            } else {
                this.estoqEmbalagemService.definirEstoqueEmbalagem(filialEmbalagem);
                this.estoqueServiceApi.alterarEstoque(filialEmbalagem);
            }
            // The queue entry is deleted only after the remote update returns without an
            // exception. With several branches, it is deleted once per successful branch.
            this.filaEstoqueRepository.excluir(filaEstoqueAtual.getCodigo(), TipoIntegracao.ESTOQUE);
            registrarLogEstoque(filialEmbalagem, logRepository);
        } catch (RuntimeException e) {
            // Collected from worker threads: a PendenciaException is reported by
            // registrarPendencias after the run, and addException logs any other exception, so
            // the future completes and the next entries still run.
            addException(e);
        }
    }

}
