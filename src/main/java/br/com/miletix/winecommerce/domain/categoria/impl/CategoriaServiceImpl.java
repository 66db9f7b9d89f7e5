/*
 * Drives category synchronization from the e-commerce registration queue. inicializarSincronizacao
 * resets the inherited pendency state, lists the CATEGORIA queue entries, runs each entry on a
 * work-stealing pool and waits for all of them before registering pendencies. For each entry, the
 * category is looked up by ERP code and validated, then passed to the Sincronizador chosen by the
 * entry's integration type, and finally the entry is deleted. Failures go to the inherited
 * addException, which worker threads call concurrently.
 */
package br.com.miletix.winecommerce.domain.categoria.impl;

import br.com.miletix.winecommerce.domain.Sincronizador;
import br.com.miletix.winecommerce.domain.SincronizadorStrategy;
import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.categoria.Categoria;
import br.com.miletix.winecommerce.domain.categoria.CategoriaRepository;
import br.com.miletix.winecommerce.domain.categoria.CategoriaService;
import br.com.miletix.winecommerce.domain.categoria.ValidadorPendeciaCategoria;
import br.com.miletix.winecommerce.domain.exception.AbstractExceptionHandler;
import br.com.miletix.winecommerce.domain.exception.PendenciaException;
import br.com.miletix.winecommerce.domain.fila.Fila;
import br.com.miletix.winecommerce.domain.fila.FilaCadastroEcommerceRepository;
import br.com.miletix.winecommerce.domain.filial.FilialRepository;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CategoriaServiceImpl extends AbstractExceptionHandler implements CategoriaService {
	private static final Logger LOG = LoggerFactory.getLogger(CategoriaServiceImpl.class);

	private final CategoriaRepository categoriaRepository;
	/**
	 * Used only to list queue entries; deletions go through filaCadastroEcommerceRepository below.
	 */
	private final FilaCadastroEcommerceRepository filaRepository;
	private final SincronizadorStrategy sincronizacaoFactory;
	private final ValidadorPendeciaCategoria validadorPendeciaCategoria;
	private final FilialRepository filialRepository;
	private final FilaCadastroEcommerceRepository filaCadastroEcommerceRepository;
	
	@Autowired
	public CategoriaServiceImpl(CategoriaRepository categoriaRepository, FilaCadastroEcommerceRepository filaRepository,
			SincronizadorStrategy sincronizacaoFactory, FilialRepository filialRepository,
			FilaCadastroEcommerceRepository filaCadastroEcommerceRepository) {
		this.filaRepository = filaRepository;
		this.sincronizacaoFactory = sincronizacaoFactory;
		this.categoriaRepository = categoriaRepository;
		this.filialRepository = filialRepository;
		this.filaCadastroEcommerceRepository = filaCadastroEcommerceRepository;
		// Built here rather than injected, and shared by every worker thread of a run.
		this.validadorPendeciaCategoria = new ValidadorPendeciaCategoria();
	}

	@Override
	public void inicializarSincronizacao() {
		// Runs before any entry is processed, and registrarPendencias is the matching step after
		// all entries have finished.
		limparPendencias();

		List<Fila> filaCategoria = filaRepository.listar(TipoIntegracao.CATEGORIA);
		LOG.debug("iniciando Busca Fila da Categoria {}", filaCategoria.toString());
		
		// Also guards the pool creation, because newWorkStealingPool rejects a parallelism of zero
		// with IllegalArgumentException. An empty queue therefore does nothing, not even
		// registrarPendencias.
		if (!filaCategoria.isEmpty()) {
			LOG.debug("Fila da Categoria Carregada {}", filaCategoria.toString());
			// Parallelism equals the number of entries, so 5 queued categories give a pool of
			// parallelism 5.
			ExecutorService threadPool = Executors.newWorkStealingPool(filaCategoria.size());
			// join blocks until each task completes. An exception that escapes sincronizar(Fila),
			// such as one thrown by the lookup, is rethrown here as CompletionException and stops
			// the loop before registrarPendencias.
			filaCategoria.stream()
					.map(FilaAsync(threadPool))
					.forEach(CompletableFuture::join);
					
			this.filialRepository.listarAtivas();

			registrarPendencias();
		}
	}

	/**
	 * The debug line runs once, when the function is built, and not once per entry.
	 */
	private Function<Fila, CompletableFuture<Void>> FilaAsync(ExecutorService threadPool) {
		LOG.debug("Indo para função sincronizar");
		return filaCategoria -> CompletableFuture.runAsync(() -> sincronizar(filaCategoria), threadPool);
	}

	private void sincronizar(Fila fila) {
		try {
			LOG.debug("Categorias que estão na fila {}", fila.toString());
			// If no category matches the ERP code, the entry is neither validated nor deleted, so
			// it stays in the queue.
			Optional<Categoria> optCategoria = categoriaRepository.obter(fila.getCodigoErp());
			LOG.debug("Categorias encontradas {}", optCategoria.toString());
			optCategoria.ifPresent(categoria -> validarSincronizarDados(fila, optCategoria));
		} catch (PendenciaException e) {
			addException(e);
		}
	}

	/**
	 * The Sincronizador implementation is picked by the queue entry's integration type, so a
	 * CATEGORIA entry reaches CategoriaSync.
	 */
	protected void sincronizar(Optional<Categoria> optCategoria, Fila fila) {
		Sincronizador<Categoria> sync = sincronizacaoFactory.createSync(fila.getTipoIntegracao());
		sync.sincronizar(optCategoria, fila);
	}

	/**
	 * The steps run in order: validate, synchronize, delete. The queue entry is deleted only when
	 * both earlier steps return normally, so a failed entry remains queued and its exception is
	 * recorded instead.
	 */
	public void validarSincronizarDados(Fila fila, Optional<Categoria> optCategoria) {
		try {
			LOG.debug("Validando categorias {}", optCategoria.toString());
			// The caller only gets here with a present Optional. An empty one would throw
			// NoSuchElementException, which the RuntimeException branch records.
			validadorPendeciaCategoria.validar(optCategoria.get());
			sincronizar(optCategoria, fila);
			this.filaCadastroEcommerceRepository.excluir(fila.getId());
			
		}  catch (PendenciaException e) {
			addException(e);
		}catch (NumberFormatException e) {
			addException(e);
		}catch (IllegalArgumentException e) {
			addException(e);
		}catch (RuntimeException e) {
			addException(e);
		}
	}
}
