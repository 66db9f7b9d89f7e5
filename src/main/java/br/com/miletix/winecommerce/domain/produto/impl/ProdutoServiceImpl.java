/*
 * Drains the PRODUTO integration queue. For each queued item it loads the e-commerce product by
 * ERP code and keeps only branches whose e-commerce branch is active. For each such branch it
 * fills price and stock, loads variant measures, validates, marks the principal variant, hands the
 * branch to the PRODUTO sincronizador and deletes the queue item. Work goes through work-stealing
 * pools sized to the queue and to the branch count, and every future is joined before moving on.
 * Failures are collected with addException instead of propagating, between limparPendencias at the
 * start and registrarPendencias at the end.
 */
package br.com.miletix.winecommerce.domain.produto.impl;

import br.com.miletix.winecommerce.domain.Sincronizador;
import br.com.miletix.winecommerce.domain.SincronizadorStrategy;
import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.estoque.EstoqueProdutoService;
import br.com.miletix.winecommerce.domain.exception.AbstractExceptionHandler;
import br.com.miletix.winecommerce.domain.exception.PendenciaException;
import br.com.miletix.winecommerce.domain.fila.Fila;
import br.com.miletix.winecommerce.domain.fila.FilaCadastroEcommerceRepository;
import br.com.miletix.winecommerce.domain.fila.TipoProduto;
import br.com.miletix.winecommerce.domain.preco.PrecoProdutoService;
import br.com.miletix.winecommerce.domain.produto.FilialProduto;
import br.com.miletix.winecommerce.domain.produto.ProdutoEcommerce;
import br.com.miletix.winecommerce.domain.produto.ProdutoEcommerceRepository;
import br.com.miletix.winecommerce.domain.produto.ProdutoRepository;
import br.com.miletix.winecommerce.domain.produto.ProdutoService;
import br.com.miletix.winecommerce.domain.produto.Variante;

import java.util.Comparator;
import java.util.List;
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
final class ProdutoServiceImpl extends AbstractExceptionHandler implements ProdutoService {

  private static final Logger LOG = LoggerFactory.getLogger(ProdutoServiceImpl.class);

  private final FilaCadastroEcommerceRepository filaCadastroEcommerceRepository;
  private final ProdutoEcommerceRepository produtoEcommerceRepository;
  private final ProdutoRepository produtoRepository;
  private final EstoqueProdutoService estoqueProdutoService;
  private final PrecoProdutoService precoProdutoService;
  /**
   * Built once in the constructor from the strategy for TipoIntegracao.PRODUTO and shared by every
   * branch task.
   */
  private final Sincronizador<FilialProduto> sincronizador;

  @Autowired
  public ProdutoServiceImpl(final SincronizadorStrategy sincronizadorStrategy,
    final ProdutoEcommerceRepository produtoEcommerceRepository,
    final FilaCadastroEcommerceRepository filaCadastroEcommerceRepository,
    final EstoqueProdutoService estoqueProdutoService, final ProdutoRepository produtoRepository,
    final PrecoProdutoService precoProdutoService) {
    this.produtoEcommerceRepository = produtoEcommerceRepository;
    this.filaCadastroEcommerceRepository = filaCadastroEcommerceRepository;
    this.sincronizador = sincronizadorStrategy.createSync(TipoIntegracao.PRODUTO);
    this.estoqueProdutoService = estoqueProdutoService;
    this.produtoRepository = produtoRepository;
    this.precoProdutoService = precoProdutoService;
  }

  @Override
  public TipoProduto getTipoProduto() {
    return TipoProduto.PRODUTO;
  }

  @Override
  public void inicializarSincronizacao() {
    // Called even when the queue turns out empty; registrarPendencias below is only reached when
    // there was at least one item.
    limparPendencias();
    final List<Fila> listaProdutoFila = filaCadastroEcommerceRepository.listar(TipoIntegracao.PRODUTO);
    LOG.debug("fila de Produtos {}", listaProdutoFila);
    if (!listaProdutoFila.isEmpty()) {
      // newWorkStealingPool rejects a parallelism of zero, hence the isEmpty guard. Because the
      // stream is sequential and lazy, each item is mapped to its future and joined before the
      // next one is submitted, so items run one at a time on this pool.
      ExecutorService threadPool = Executors.newWorkStealingPool(listaProdutoFila.size());
      listaProdutoFila.stream().map(functionSincronizarProdutoAsync(threadPool))
        .forEach(CompletableFuture::join);
      registrarPendencias();
    }
  }

  private Function<Fila, CompletableFuture<Void>> functionSincronizarProdutoAsync(
    final ExecutorService execut) {
    return filaCadastroProduto -> CompletableFuture.runAsync(() -> sincronizar(filaCadastroProduto), execut);
  }

  private void sincronizar(final Fila item) {
    LOG.debug("Sincronizando produtos {}", item);
    // The ERP code is narrowed to int. A failure here or while picking the branches is recorded
    // like the branch failures, so the rest of the queue still runs.
    try {
      final Optional<ProdutoEcommerce> produtoEcommerce =
        produtoEcommerceRepository.obter(Long.valueOf(item.getCodigoErp()).intValue());
      // An empty Optional skips the item without calling excluir, so it stays in the queue.
      produtoEcommerce.ifPresent(produto -> sincronizarFiliaisProduto(produto, item));
    } catch (final RuntimeException e) {
      addException(e);
    }
  }

  private void sincronizarFiliaisProduto(final ProdutoEcommerce produtoEcommerce, final Fila item) {
    // Only branches whose mapping leads to an active e-commerce branch are synchronized; inactive
    // ones never reach validation.
    List<FilialProduto> filiaisProdutos = produtoEcommerce.getFilialProdutos().stream()
      .filter(filtroAtivos()).collect(Collectors.toList());
    // a work-stealing pool cannot be created with zero threads
    if (filiaisProdutos.isEmpty()) {
      return;
    }
    // One pool thread per active branch. As above, each branch future is joined before the next
    // starts, and sincronizarProduto records its own RuntimeExceptions, so a failing branch does
    // not stop the others.
    ExecutorService threadPool = Executors.newWorkStealingPool(filiaisProdutos.size());
    filiaisProdutos.stream()
      .map(functionSincronizaProdutosAsync(produtoEcommerce, item, threadPool))
      .forEach(CompletableFuture::join);
  }

  /**
   * The queue item is deleted only after every step and the sincronizador succeed. Any RuntimeException,
   * including pendencies, keeps it queued. The same queue id is passed to excluir once per branch
   * that succeeds.
   */
  private void sincronizarProduto(final ProdutoEcommerce produtoEcommerce,
    final FilialProduto filialProduto, final Fila itemDaFila) {
    try {
      // A new validator per branch, so its codFilial is not shared between branch tasks.
      ValidadorPendeciaProduto produtoValidaPendecia =
        new ValidadorPendeciaProduto(filialProduto.getCodigoFilial());
      LOG.debug("definirEstoquePreco do produto {}", produtoEcommerce.getId());
      definirEstoquePreco(filialProduto);
      // Measures must be loaded into each variant before validar, because the variant dimension
      // checks read variante.getMercadoria().
      obterDimensaoVariante(produtoEcommerce);
      produtoValidaPendecia.validar(produtoEcommerce, filialProduto);
      definirVariavelPrincipal(produtoEcommerce);
      sincronizador.sincronizar(Optional.of(filialProduto), itemDaFila);
      filaCadastroEcommerceRepository.excluir(itemDaFila.getId());
    } catch (final PendenciaException e) {
      addException(e);
    } catch (final NumberFormatException e) {
      addException(e);
    } catch (final IllegalArgumentException e) {
      addException(e);
    } catch (final RuntimeException e) {
      addException(e);
    }
  }

  private void definirVariavelPrincipal(final ProdutoEcommerce produtoEcommerce) {
    // The lowest variant id becomes principal: ids 7, 3 and 5 mark id 3. Other variants are not
    // reset to false, and an empty list changes nothing.
    Comparator<Variante> comparator = (v1, v2) -> v1.getId().compareTo(v2.getId());
    produtoEcommerce.getVariantes().stream().sorted(comparator).findFirst().ifPresent(variante -> variante.setPrincipal(true));
  }

  private void definirEstoquePreco(final FilialProduto filialProduto) throws PendenciaException {
    // Products with a grid get per-variant price and stock; the others get a single product price
    // and stock.
    if (filialProduto.possuiGrade()) {
      precoProdutoService.definirPrecosVariantes(filialProduto);
      estoqueProdutoService.definirEstoquesVariantes(filialProduto);
    } else {
      precoProdutoService.definirPrecoProduto(filialProduto);
      estoqueProdutoService.definirEstoqueProduto(filialProduto);
    }
  }

  private void obterDimensaoVariante(final ProdutoEcommerce produtoEcommerce) {
    produtoEcommerce.getVariantes().forEach(this::obterDimenssao);
  }

  private void obterDimenssao(final Variante variante) {
    // The variant's ERP code is narrowed to int for the lookup; if no product is found, the
    // variant keeps the mercadoria it already had.
    produtoRepository.obter(variante.getCodigoErp().intValue()).ifPresent(produto -> variante.setMercadoria(produto));
  }

  private Function<FilialProduto, CompletableFuture<Void>> functionSincronizaProdutosAsync(
    final ProdutoEcommerce produto, final Fila item, final ExecutorService execut) {
    // Every branch task shares the same product instance and queue item.
    return filialProduto -> CompletableFuture.runAsync(() -> sincronizarProduto(produto, filialProduto, item), execut);
  }

  private Predicate<FilialProduto> filtroAtivos() {
    return filialProduto -> filialProduto.getMapping().getFilial().getFilialEcommerce().isAtivo();
  }

}
