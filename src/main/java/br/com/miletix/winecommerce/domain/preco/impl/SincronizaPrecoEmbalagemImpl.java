/*
 * Works through the PRECO queue for packaging listings. Pendencias are cleared first, queue items
 * are handled one after another, and pendencias are registered after the last item. For each item
 * whose code matches an e-commerce packaging, every branch listing is priced as a task on a
 * work-stealing pool sized to the branch count and sent to the price API. Grid listings are priced
 * variant by variant. A successful branch removes the queue item and logs the change; an item with
 * no matching packaging stays in the queue.
 */
package br.com.miletix.winecommerce.domain.preco.impl;

import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.embalagem.EmbalagemEcommerce;
import br.com.miletix.winecommerce.domain.embalagem.EmbalagemEcommerceRepository;
import br.com.miletix.winecommerce.domain.embalagem.FilialEmbalagem;
import br.com.miletix.winecommerce.domain.estoque.FilaEstoquePreco;
import br.com.miletix.winecommerce.domain.estoque.FilaEstoquePrecoRepository;
import br.com.miletix.winecommerce.domain.exception.AbstractExceptionHandler;
import br.com.miletix.winecommerce.domain.fila.TipoProduto;
import br.com.miletix.winecommerce.domain.log.LogRepository;
import br.com.miletix.winecommerce.domain.preco.PrecoEmbalagemService;
import br.com.miletix.winecommerce.domain.preco.PrecoServiceApi;
import br.com.miletix.winecommerce.domain.preco.SincronizaPrecoMercadoria;

import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
final class SincronizaPrecoEmbalagemImpl extends AbstractExceptionHandler implements SincronizaPrecoMercadoria {

	/**
	 * Queue item being processed. sincronizarItem sets it before the branch tasks start, and the
	 * tasks read it to remove the item.
	 */
	private FilaEstoquePreco filaEstoquePrecoAtual;
	
	private final FilaEstoquePrecoRepository filaEstoquePrecoRepository;
	private final EmbalagemEcommerceRepository embalagemEcommerceRepository;
	private final PrecoEmbalagemService precoEmbalagemService;
	private final PrecoServiceApi precoServiceApi;
	private final LogRepository logRepository;
	
	@Autowired
	public SincronizaPrecoEmbalagemImpl(
			final FilaEstoquePrecoRepository filaEstoquePrecoRepository, 
			final EmbalagemEcommerceRepository embalagemEcommerceRepository, 
			final PrecoEmbalagemService precoEmbalagemService, 
			final PrecoServiceApi precoServiceApi,			
			final LogRepository logRepository) {
		
		this.filaEstoquePrecoRepository = filaEstoquePrecoRepository;		
		this.embalagemEcommerceRepository = embalagemEcommerceRepository;
		this.precoEmbalagemService = precoEmbalagemService;
		this.precoServiceApi = precoServiceApi;
		this.logRepository = logRepository;
	}

	/**
	 * limparPendencias runs before the loop and registrarPendencias after it, so registration
	 * happens once, after every item's branch tasks have been joined.
	 */
	@Override
	public void inicializarSincronizacao() {
		limparPendencias();
		filaEstoquePrecoRepository.listar(TipoIntegracao.PRECO).stream().forEach(this::sincronizarItem);
		registrarPendencias();
	}

	@Override
	public TipoProduto getTipoProduto() {
		return TipoProduto.EMBALAGEM;
	}

	private void sincronizarItem(final FilaEstoquePreco filaEstoquePreco) {
		filaEstoquePrecoAtual = filaEstoquePreco;
		// Queue codes are Long and are narrowed to int for the packaging lookup.
		Optional<EmbalagemEcommerce> optEmbalagem = embalagemEcommerceRepository.obter(filaEstoquePreco.getCodigo().intValue());
		optEmbalagem.ifPresent(this::sincronizarPrecoFiliaisAsync);
	}
	
	private void sincronizarPrecoFiliaisAsync(final EmbalagemEcommerce embalagemEcommerce) {
		Set<FilialEmbalagem> filiaisEmbalagens = embalagemEcommerce.getFiliaisEmbalagens();
		// One worker per branch. A packaging with no branch is skipped and stays in the queue,
		// because newWorkStealingPool rejects a parallelism of zero.
		if (filiaisEmbalagens.isEmpty()) {
			return;
		}
		ExecutorService threadPool = Executors.newWorkStealingPool(filiaisEmbalagens.size());
		// Each task is joined before the stream moves to the next branch. The task catches
		// RuntimeException, so join does not throw for those failures.
		filiaisEmbalagens.stream().map(sincronizarAsync(threadPool)).forEach(CompletableFuture::join);
		threadPool.shutdown();
	}

	private Function<FilialEmbalagem, CompletableFuture<Void>> sincronizarAsync(final ExecutorService threadPool) {
		return filialEmbalagem -> CompletableFuture.runAsync(() -> sincronizarPrecoProdutoFilial(filialEmbalagem), threadPool);
	}
	
	private void sincronizarPrecoProdutoFilial(final FilialEmbalagem filialEmbalagem) {
		try {
			decidirPrecoGrade(filialEmbalagem);
			// Removal happens only after both price setting and the API call succeed. Each
			// successful branch calls excluir for the same queue item.
			filaEstoquePrecoRepository.excluir(filaEstoquePrecoAtual.getCodigo(), TipoIntegracao.PRECO);
			registrarLogPreco(filialEmbalagem, logRepository);
		} catch (RuntimeException e) {
			// Pendencias are collected for registrarPendencias; addException logs any other failure.
			addException(e);
		}
	}

	/**
	 * Price setting always comes before the API call, so the call sends the values just set.
	 */
	private void decidirPrecoGrade(final FilialEmbalagem filialEmbalagem) {			
		if (filialEmbalagem.possuiGrade()) {
			precoEmbalagemService.definirPrecosVariantes(filialEmbalagem);
			precoServiceApi.alterarPrecoGrade(filialEmbalagem);
		} else {
			precoEmbalagemService.definirPrecoEmbalagem(filialEmbalagem);
			precoServiceApi.alterarPreco(filialEmbalagem);
		}
	}
	
}
