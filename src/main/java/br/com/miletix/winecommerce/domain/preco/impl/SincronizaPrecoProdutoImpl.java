/*
 * Works through the PRECO queue for product listings. Each queue item runs as a task on a
 * work-stealing pool sized to the queue. The task loads the e-commerce product by the item's code,
 * prices each branch listing on a second pool, calls the price API and then removes the item.
 * Pendencias are cleared before the whole queue and registered after it, and only when the queue
 * is not empty. Failures are logged, and they are either collected through addException or saved
 * to the log repository.
 */
package br.com.miletix.winecommerce.domain.preco.impl;

import br.com.miletix.winecommerce.domain.Acao;
import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.estoque.FilaEstoquePreco;
import br.com.miletix.winecommerce.domain.estoque.FilaEstoquePrecoRepository;
import br.com.miletix.winecommerce.domain.exception.AbstractExceptionHandler;
import br.com.miletix.winecommerce.domain.exception.PendenciaException;
import br.com.miletix.winecommerce.domain.fila.TipoProduto;
import br.com.miletix.winecommerce.domain.log.LogRepository;
import br.com.miletix.winecommerce.domain.log.TipoLog;
import br.com.miletix.winecommerce.domain.preco.PrecoProdutoService;
import br.com.miletix.winecommerce.domain.preco.PrecoServiceApi;
import br.com.miletix.winecommerce.domain.preco.SincronizaPrecoMercadoria;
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

@Service
final class SincronizaPrecoProdutoImpl extends AbstractExceptionHandler implements SincronizaPrecoMercadoria {

	private static final Logger LOG = LoggerFactory.getLogger(SincronizaPrecoProdutoImpl.class);	
	private FilaEstoquePreco filaEstoquePrecoAtual;
	
	private final FilaEstoquePrecoRepository filaEstoquePrecoRepository;
	private final ProdutoEcommerceRepository produtoEcommerceRepository;
	private final PrecoProdutoService precoProdutoService;
	private final PrecoServiceApi precoServiceApi;
	private final LogRepository logRepository;
	
	@Autowired
	public SincronizaPrecoProdutoImpl(
			final FilaEstoquePrecoRepository filaEstoquePrecoRepository, 
			final ProdutoEcommerceRepository produtoEcommerceRepository, 
			final PrecoProdutoService precoProdutoService, 
			final PrecoServiceApi precoServiceApi,			
			final LogRepository logRepository) {
		
		this.filaEstoquePrecoRepository = filaEstoquePrecoRepository;		
		this.produtoEcommerceRepository = produtoEcommerceRepository;
		this.precoProdutoService = precoProdutoService;
		this.precoServiceApi = precoServiceApi;
		this.logRepository = logRepository;
	}

	@Override
	public void inicializarSincronizacao() {
		LOG.debug("Iniciando Sincronizacao Preco");
		List<FilaEstoquePreco> filaEstoquePrecos = filaEstoquePrecoRepository.listar(TipoIntegracao.PRECO);
		
		// Without this check, an empty queue would reach newWorkStealingPool(0), which throws
		// IllegalArgumentException. Because of the check, pendencias are neither cleared nor
		// registered on an empty run.
		if(filaEstoquePrecos.isEmpty() == false) {
			limparPendencias();
			LOG.debug("Fila dos precos {}", filaEstoquePrecos);
			ExecutorService threadPool = Executors.newWorkStealingPool(filaEstoquePrecos.size());
			// Each task is joined before the next one is mapped. sincronizarItem catches
			// Exception, so join returns normally and registrarPendencias runs after all items.
			filaEstoquePrecos.stream().map(sincronizarFilaProdutoAsync(threadPool)).forEach(CompletableFuture::join);
			threadPool.shutdown();
			registrarPendencias();
			LOG.debug("Sincronização de preço por filial finalizada.");
		}
	}
	
	/**
	 * The debug line runs once, when the mapper is built, not once per item.
	 */
	private Function<FilaEstoquePreco, CompletableFuture<Void>> sincronizarFilaProdutoAsync(final ExecutorService pool) {
		LOG.debug("Iniciando passando lista sincronizarItemFila ");
		return filaEstoquePreco -> CompletableFuture.runAsync(() -> sincronizarItem(filaEstoquePreco), pool);
	}

	@Override
	public TipoProduto getTipoProduto() {
		return TipoProduto.PRODUTO;
	}

	private void sincronizarItem(final FilaEstoquePreco filaEstoquePreco) {
		try {
			LOG.debug("Iniciando Sincronizacao item {}", filaEstoquePreco);
			filaEstoquePrecoAtual = filaEstoquePreco;
			// The Long code is passed as is. If no product matches the code, nothing is priced,
			// but the item is still removed below.
			Optional<ProdutoEcommerce> optProduto = produtoEcommerceRepository.obter(filaEstoquePreco.getCodigo());
			LOG.debug("buscando produto {}", optProduto.orElse(null));
			optProduto.ifPresent(this::sincronizarPrecoFiliaisAsync);
			// Itens da fila rodam em paralelo; usa o item desta execucao, nao o campo compartilhado
			filaEstoquePrecoRepository.excluir(filaEstoquePreco.getCodigo(), TipoIntegracao.PRECO);
		}catch(Exception e) {
			 LOG.error("Preço não atualizado! erro {}", e.getMessage());
			    String msg = String.format("Preço não atualizado! erro: %s", e.getMessage());
				logRepository.salvarLog(TipoIntegracao.PRECO, msg, Acao.ALTERAR, TipoLog.ERRO, filaEstoquePreco.getCodigoFilial());
		}
	}
	
	/**
	 * A product with no branch listings makes newWorkStealingPool throw IllegalArgumentException.
	 * This catch logs it with no branch, and the caller still removes the queue item.
	 */
	private void sincronizarPrecoFiliaisAsync(final ProdutoEcommerce produtoEcommerce) {
		try {
			Set<FilialProduto> filiaisProdutos = produtoEcommerce.getFilialProdutos();
			ExecutorService threadPool = Executors.newWorkStealingPool(filiaisProdutos.size());
			filiaisProdutos.stream().map(sincronizarAsync(threadPool)).forEach(CompletableFuture::join);
			threadPool.shutdown();
		} catch (Exception e) {
			LOG.error("Preço não atualizado! erro {}", e.getMessage());
		    String msg = String.format("Preço não atualizado! erro: %s", e.getMessage());
			logRepository.salvarLog(TipoIntegracao.PRECO, msg, Acao.ALTERAR, TipoLog.ERRO, null);
		}
	}

	private Function<FilialProduto, CompletableFuture<Void>> sincronizarAsync(final ExecutorService threadPool) {
		return filialProduto -> CompletableFuture.runAsync(() -> sincronizarPrecoProdutoFilial(filialProduto), threadPool);
	}
	
	/**
	 * Every handler logs the message and passes the exception to addException, so none of these
	 * failures reach join or stop the remaining branches.
	 */
	private void sincronizarPrecoProdutoFilial(final FilialProduto filialProduto) {
		try {			
			// Grid listings set each variant's price and use the grid API call; other listings set
			// their own price. Prices are always set before the API call that sends them.
			if (filialProduto.possuiGrade()) {
				LOG.debug("Possui grade definir preco");
				precoProdutoService.definirPrecosVariantes(filialProduto);
				precoServiceApi.alterarPrecoGrade(filialProduto);
			} else {
				LOG.debug("Não Possui grade definir preco");
				precoProdutoService.definirPrecoProduto(filialProduto);
				precoServiceApi.alterarPreco(filialProduto);
			}
				// The success log is written only after the API call returns, so a failed call
				// leaves no success entry.
				registrarLogPreco(filialProduto, logRepository);
		} catch (PendenciaException e) {
			LOG.error("Preço não atualizado! erro {}", e.getMessage());
			addException(e);
		}catch (NumberFormatException e) {
			 LOG.error("Preço não atualizado! erro {}", e.getMessage());
			    addException(e);
		}catch (IllegalArgumentException e) {
			 LOG.error("Preço não atualizado! erro {}", e.getMessage());
			    addException(e);
		}catch (RuntimeException e) {
			 LOG.error("Preço não atualizado! erro {}", e.getMessage());
			    addException(e);
		}
	}

}
