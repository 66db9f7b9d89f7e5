/*
 * Reads the packaging entries waiting in the registration queue and pushes each one, per active
 * branch, to the e-commerce side. inicializarSincronizacao runs sincronizar for each queue entry
 * on a work-stealing pool. sincronizar loads the e-commerce packaging, merges its branch list with
 * the repository's and filters the active branches. It then runs sincronizarEmbalagem per branch,
 * which fills price, stock and variant data, validates, sends through the Sincronizador and
 * deletes the queue entry. The current entry and its branch sit in instance fields that these
 * later steps read, and failures are collected with addException.
 */
package br.com.miletix.winecommerce.domain.embalagem.impl;

import br.com.miletix.winecommerce.domain.Sincronizador;
import br.com.miletix.winecommerce.domain.SincronizadorStrategy;
import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.embalagem.EmbalagemEcommerce;
import br.com.miletix.winecommerce.domain.embalagem.EmbalagemEcommerceRepository;
import br.com.miletix.winecommerce.domain.embalagem.EmbalagemRepository;
import br.com.miletix.winecommerce.domain.embalagem.EmbalagemService;
import br.com.miletix.winecommerce.domain.embalagem.FilialEmbalagem;
import br.com.miletix.winecommerce.domain.estoque.EstoqueEmbalagemService;
import br.com.miletix.winecommerce.domain.estoque.EstoqueEmbalagemVarianteService;
import br.com.miletix.winecommerce.domain.exception.AbstractExceptionHandler;
import br.com.miletix.winecommerce.domain.exception.PendenciaException;
import br.com.miletix.winecommerce.domain.exception.PendenciaExceptionBuilder;
import br.com.miletix.winecommerce.domain.fila.Fila;
import br.com.miletix.winecommerce.domain.fila.FilaCadastroEcommerceRepository;
import br.com.miletix.winecommerce.domain.fila.TipoProduto;
import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.pendencia.Catalogo;
import br.com.miletix.winecommerce.domain.preco.PrecoEmbalagemService;
import br.com.miletix.winecommerce.domain.produto.Variante;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
final class EmbalagemServiceImpl extends AbstractExceptionHandler implements EmbalagemService {

	private static final Logger LOG = LoggerFactory.getLogger(EmbalagemServiceImpl.class);

	private final FilaCadastroEcommerceRepository filaCadastroEcommerceRepository;
	private final EmbalagemEcommerceRepository embalagemEcommerceRepository;
	private final EmbalagemRepository embalagemRepository;
	private final Sincronizador<FilialEmbalagem> sincronizador;
	private final PrecoEmbalagemService precoEmbalagemService;
	private final EstoqueEmbalagemService estoqueEmbalagemService;
	private final EstoqueEmbalagemVarianteService estoqueEmbalagemVarianteService;
	private final ValidadorPendenciaEmbalagem embalagemValidaPendencia;
	/**
	 * Set by sincronizar and read later by sincronizarEmbalagem for both the send and the queue
	 * deletion.
	 */
	private Fila fila;

	/**
	 * A single builder obtained once and reused by every call to exception().
	 */
	private PendenciaExceptionBuilder exceptionBuilder = PendenciaExceptionBuilder.get();

	/**
	 * Starts as an empty Filial, so exception() has a branch to read even before any queue entry
	 * supplies one.
	 */
	private Filial filialEmProcesso = new Filial();

	@Autowired
	public EmbalagemServiceImpl(SincronizadorStrategy sincronizadorStrategy,
			FilaCadastroEcommerceRepository filaCadastroEcommerceRepository,
			EmbalagemEcommerceRepository embalagemEcommerceRepository,
			EmbalagemRepository embalagemRepository,
			PrecoEmbalagemService precoEmbalagemService,
			EstoqueEmbalagemService estoqueEmbalagemService,
			EstoqueEmbalagemVarianteService estoqueEmbalagemVarianteService) {
		super();
		this.filaCadastroEcommerceRepository = filaCadastroEcommerceRepository;
		this.embalagemEcommerceRepository = embalagemEcommerceRepository;
		this.embalagemRepository = embalagemRepository;
		this.precoEmbalagemService = precoEmbalagemService;
		this.estoqueEmbalagemService = estoqueEmbalagemService;
		this.estoqueEmbalagemVarianteService = estoqueEmbalagemVarianteService;
		// The sender is chosen by the strategy for the EMBALAGEM integration type; EmbalagemSync
		// answers to that type.
		this.sincronizador = sincronizadorStrategy.createSync(TipoIntegracao.EMBALAGEM);
		this.embalagemValidaPendencia = new ValidadorPendenciaEmbalagem();
	}

	@Override
	public TipoProduto getTipoProduto() {
		return TipoProduto.EMBALAGEM;
	}

	@Override
	public void inicializarSincronizacao() {
		// limparPendencias and registrarPendencias bracket the run; every addException from the
		// tasks lands between them because each future is joined first.
		limparPendencias();
		final List<Fila> filaCaEmbalagem = filaCadastroEcommerceRepository.listar(TipoIntegracao.EMBALAGEM);
		LOG.debug("Lista de dados {}", filaCaEmbalagem);
		// newWorkStealingPool rejects a parallelism of 0, so an empty queue skips both the pool
		// and registrarPendencias.
		if (!filaCaEmbalagem.isEmpty()) {
			final ExecutorService threadPool = Executors.newWorkStealingPool(filaCaEmbalagem.size());
			// A sequential stream pushes one element through map and forEach at a time, so each
			// task is submitted and joined before the next, and entries run one after another.
			filaCaEmbalagem.stream().map(FilaAsync(threadPool)).forEach(CompletableFuture::join);
			registrarPendencias();
		}
	}
	
	private Function<Fila, CompletableFuture<Void>> FilaAsync(ExecutorService execut) {
		return filaEmbalagem -> CompletableFuture.runAsync(() -> sincronizar(filaEmbalagem), execut);
	}

	/**
	 * A branchless queue entry leaves filialEmProcesso with the previous value, or with the empty
	 * initial Filial.
	 */
	public void sincronizar(Fila fila) {
		this.fila = fila;
		LOG.debug("fila de metodo sincronizar {}", fila);
		
		if(fila.getFilial() != null)
			filialEmProcesso = fila.getFilial();
		
		// If no e-commerce packaging exists for the ERP code, nothing runs and the queue entry is
		// not deleted, because deletion happens only in sincronizarEmbalagem.
		embalagemEcommerceRepository.obter(fila.getCodigoErp()).ifPresent(this::sincronizarFiliaisEmbalagem);
		
	}

	private void sincronizarFiliaisEmbalagem(EmbalagemEcommerce embalagemEcommerce) {
		try {
			final Optional<List<FilialEmbalagem>> filiaisOpt = embalagemEcommerceRepository.consultarFiliaisEmbalagemsPorIdEmbalagem(embalagemEcommerce.getId());
			// Validation checks the packaging's own branch set, not the list just queried.
			validarFiliaisEmbalagens(embalagemEcommerce, filiaisOpt);
			mapearFiliaisEmbalagens(embalagemEcommerce, filiaisOpt);			
			// After mapping, this set is the queried list whenever the query returned one.
			if (embalagemEcommerce.getFiliaisEmbalagens().size() >= 1) {
				final List<FilialEmbalagem> filiaisEmbalagems = embalagemEcommerce.getFiliaisEmbalagens().stream().filter(filter()).collect(Collectors.toList());
				LOG.debug("ID EmbalagemEcommerce: {} e Quantidade Filiais: {}", embalagemEcommerce.getId(), embalagemEcommerce.getFiliaisEmbalagens().size());
				LOG.debug(("Tamanho do pool após filtro: ".concat(String.valueOf(filiaisEmbalagems.size()))));
				// pool sizes must be positive; no active branch means nothing to sync
				if (!filiaisEmbalagems.isEmpty()) {
					// Parallelism equals the number of active branches; for example, 3 active
					// branches gives a pool of 3.
					final ExecutorService threadPool = Executors.newWorkStealingPool(filiaisEmbalagems.size());
					filiaisEmbalagems.stream().map(funcAsync(embalagemEcommerce, threadPool)).forEach(CompletableFuture::join);
				}
				
			}
		} catch (PendenciaException e) {
			addException(e);
			LOG.error("Erro Pendencia: " + e);
		}
		
	}

	private void validarFiliaisEmbalagens(EmbalagemEcommerce embalagemEcommerce, Optional<List<FilialEmbalagem>> filiaisOpt) {
		if (embalagemEcommerce.getFiliaisEmbalagens() != null && embalagemEcommerce.getFiliaisEmbalagens().size() > 0) 
			return;
			// The id is narrowed with intValue and widened back to long before being reported with
			// code CODIGO_61.
			throw exception(Catalogo.CODIGO_61, (long)embalagemEcommerce.getId().intValue(), filialEmProcesso, "Embalagem inválida").build();
	}
	
	private void mapearFiliaisEmbalagens(EmbalagemEcommerce embalagemEcommerce, Optional<List<FilialEmbalagem>> filiaisOpt) {
		LOG.debug("Método: mapearFiliaisEmbalagens");
		// When the query returns no Optional value, the packaging keeps its existing branch set
		// untouched.
		filiaisOpt.ifPresent(filiais -> comparaEdefineMapping(embalagemEcommerce, filiais));
	}
	
	/**
	 * Copies the mapping from each existing branch entry onto the queried entry with the same id;
	 * Objects.equals lets two null ids match. Queried entries with no match keep their own
	 * mapping, and the queried list then replaces the set, with duplicates collapsing by
	 * FilialEmbalagem equality.
	 */
	private void comparaEdefineMapping(EmbalagemEcommerce embalagemEcommerce, List<FilialEmbalagem> filiais) {
		LOG.debug("Método: comparaEdefineMapping");
		embalagemEcommerce.getFiliaisEmbalagens().forEach(filialEmb -> {
			LOG.debug("ID filialEmb: {}", filialEmb.getId());
			filiais.forEach(filialEmbalagem -> {
				LOG.debug("ID filialEmbalagem: {}", filialEmbalagem.getId());
				if(Objects.equals(filialEmbalagem.getId(), filialEmb.getId()))
				{
					LOG.debug("Setting mapping");
					filialEmbalagem.setMapping(filialEmb.getMapping());
				}
			});
		});
			embalagemEcommerce.setFilialEmbalagems(new HashSet<FilialEmbalagem>(filiais));
	}

	private Function<FilialEmbalagem, CompletableFuture<Void>> funcAsync(EmbalagemEcommerce emb, ExecutorService execut) {
		return filialEmbalagem -> CompletableFuture.runAsync(() -> sincronizarEmbalagem(emb, filialEmbalagem), execut);
	}

	/**
	 * Order: price and stock, then variant dimensions, then validation, then sending, then queue
	 * removal. A failure in validation or sending is recorded and skips the removal, so the entry is
	 * retried on the next run.
	 */
	private void sincronizarEmbalagem(EmbalagemEcommerce embalagemEcommerce, FilialEmbalagem filialEmbalagem) {
		try {
			LOG.debug("ID filialEmbalagem: " + filialEmbalagem.getId());
			LOG.debug("definir preço embalagem ");
			// This method records its own failures and returns normally, so a price or stock error
			// still lets validation, sending and deletion run.
			definirEstoquePreco(filialEmbalagem);
			if(!embalagemEcommerce.getVariantes().isEmpty()) {
				LOG.debug("método obter dimensão variante");
				// Runs over every branch of the packaging, not only the one this task handles.
				obterDimenssaoVariante(embalagemEcommerce);				
			}
			LOG.debug("validando embalagem");
			embalagemValidaPendencia.validar(filialEmbalagem);
			LOG.debug("sincrozinar final embalagem");
			sincronizador.sincronizar(Optional.of(filialEmbalagem), fila);
			// Reached only when validation and sending return without throwing.
			filaCadastroEcommerceRepository.excluir(fila.getId());
			
		} catch (PendenciaException e) {
			addException(e);
		} catch (RuntimeException e) {
			addException(e);
		}
	}

	private void definirEstoquePreco(FilialEmbalagem filialEmbalagem) {
		try {
			// Packagings with a grade get per-variant prices and stocks; the others get one price
			// and one stock.
			if (filialEmbalagem.possuiGrade()) {
				LOG.debug("Embalagem possui grade");
				precoEmbalagemService.definirPrecosVariantes(filialEmbalagem);
				estoqueEmbalagemVarianteService.definirEstoquesVariantes(filialEmbalagem);
			} else {
				precoEmbalagemService.definirPrecoEmbalagem(filialEmbalagem);
				estoqueEmbalagemService.definirEstoqueEmbalagem(filialEmbalagem);
			}
		} catch (PendenciaException e) {
			addException(e);
			LOG.error("Erro Pendencia: " + e);
		} catch (NumberFormatException e) {
			addException(e);
			LOG.error("Erro: " + e);
		} catch (IllegalArgumentException e) {
			addException(e);
			LOG.error("Erro: " + e);
		} catch (RuntimeException e) {
			LOG.error("Erro: " + e);
			addException(e);
		}
	}

	private void obterDimenssaoVariante(EmbalagemEcommerce embalagemEcommerce) {
		embalagemEcommerce.getFiliaisEmbalagens().forEach(filialEmbalagem -> obterDimensaoVariante(embalagemEcommerce, filialEmbalagem));
	}
	
	private void obterDimensaoVariante(EmbalagemEcommerce embalagemEcommerce, FilialEmbalagem filialEmbalagem) {
		LOG.debug("Buscando dimensão para variante Embalagem Ecommerce: " + embalagemEcommerce.getId());
		final Filial filial = filialEmbalagem.getMapping().getFilial();
		obterDimenssaoVariante(embalagemEcommerce, filial);
	}

	private void obterDimenssaoVariante(EmbalagemEcommerce embalagemEcommerce, Filial filial) {
		// With several branches, each pass overwrites the variant's mercadoria, so the value left
		// comes from the last branch in the set's iteration order that has a match.
		embalagemEcommerce.getVariantes().forEach(variante -> obterDimenssaoVariante(variante, filial));
	}

	private void obterDimenssaoVariante(Variante variante, Filial filial) {				
		LOG.debug("Código variante: " + variante.getCodigoErp());
		// Without a packaging for this code and branch, the variant keeps its current mercadoria.
		embalagemRepository.obter(variante.getCodigoErp(), filial).ifPresent(embalagem -> variante.setMercadoria(embalagem));
	}
	
	private Predicate<FilialEmbalagem> filter(){
        // Each entry needs a mapping with a branch and an e-commerce branch set, or this throws.
        return filialEmbalagem -> filialEmbalagem.getMapping().getFilial().getFilialEcommerce().isAtivo();
    }

	private PendenciaExceptionBuilder exception(final Catalogo catalogoPendenciaEnum, final Long codErp, final Filial filial, final String desc) {
		// Returns the shared builder with these fields set; the caller must call build().
		return exceptionBuilder
			.catalogo(catalogoPendenciaEnum)
			.tipo(TipoIntegracao.EMBALAGEM)
			.codigoErp(codErp)
			.filialWinthor(filial.getCodigo())
			.descricao(desc);
	}

}
