/*
 * Checks one e-commerce product, on behalf of one ERP branch, before it is synchronized. validar
 * runs the checks in a fixed order: main merchandise EAN and measures, variant definitions and
 * EANs, variant measures, category links and integration on every branch, then the URL. Each
 * failing check builds a pendency on the builder with a Catalogo code, an ERP or product code, the
 * branch code and the PRODUTO type, and calls runThrow. The branch list is put on the builder
 * once, at the start of validar.
 */
package br.com.miletix.winecommerce.domain.produto.impl;

import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.exception.PendenciaExceptionBuilder;
import br.com.miletix.winecommerce.domain.exception.WinThorException;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;
import br.com.miletix.winecommerce.domain.mercadoria.AbstractMercadoria;
import br.com.miletix.winecommerce.domain.pendencia.Catalogo;
import br.com.miletix.winecommerce.domain.produto.FilialProduto;
import br.com.miletix.winecommerce.domain.produto.FilialProdutoMapping;
import br.com.miletix.winecommerce.domain.produto.ProdutoEcommerce;
import br.com.miletix.winecommerce.domain.produto.Variante;
import br.com.miletix.winecommerce.utils.ValidadorUtil;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

final class ValidadorPendeciaProduto {

  private final PendenciaExceptionBuilder exceptionBuilder;
  private final TipoIntegracao tipoIntegracao;
  /**
   * Set by the String constructor when one is given, and always overwritten from the branch at the
   * start of validar.
   */
  private Long codFilial;

  {
    this.exceptionBuilder = PendenciaExceptionBuilder.get();
    tipoIntegracao = TipoIntegracao.PRODUTO;
  }

  ValidadorPendeciaProduto() {
  }

  ValidadorPendeciaProduto(final String codFilial) {
    if (codFilial != null) {
      this.codFilial = Long.valueOf(codFilial);
    }
  }

  void validar(final ProdutoEcommerce produtoEcommerce, final FilialProduto filialProduto) {
    // Long.valueOf on the branch code: unlike the constructor there is no null guard here, so a
    // null or non-numeric code gives NumberFormatException.
    this.codFilial = Long.valueOf(filialProduto.getCodigoFilial());
    // All of the product's branches, active or not, are given to the builder.
    exceptionBuilder.filiais(getFiliais(produtoEcommerce));
    validarCodigoEan(produtoEcommerce);
    validarDimenssao(produtoEcommerce);
    validarVariantes(produtoEcommerce);
    validarCodigoEanVariantes(produtoEcommerce);
    validarDimenssaoVariantes(produtoEcommerce);
    validarCategoriasVinculadas(produtoEcommerce);
    validarCategoriasIntegradas(produtoEcommerce);
    validarUrl(produtoEcommerce);
  }

  private void validarUrl(final ProdutoEcommerce produtoEcommerce) {
    // Segments are checked one by one: "/vinhos/tinto" splits into "", "vinhos" and "tinto". The
    // pendency uses the product id, not the ERP code, and a null URL passes.
    if (Objects.nonNull(produtoEcommerce.getUrl())) {
      String[] split = produtoEcommerce.getUrl().split("/");
      for (String value : split) {
        if (ValidadorUtil.urlPossuiCaracteresInvalido(value)) {
          exception(Catalogo.CODIGO_33, produtoEcommerce.getId().intValue(), codFilial).runThrow();
        }
      }
    }
  }

  private void validarCodigoEan(final ProdutoEcommerce produtoEcommerce) {
    // Guarding first turns a missing ERP merchandise into CODIGO_20 instead of a
    // NullPointerException on getCodigoEan.
    validarProdutoWinthor(produtoEcommerce);
    Long codigoEan = produtoEcommerce.getMercadoria().getCodigoEan();
    // A null or zero EAN fails; the null test comes first so the unboxing for == 0 cannot fail.
    if (Objects.isNull(codigoEan) || codigoEan == 0) {
      exception(Catalogo.CODIGO_30, produtoEcommerce.getMercadoria().getCodigo().intValue(), codFilial)
        .runThrow();
    }
  }

  private List<FilialEcommerce> getFiliais(final ProdutoEcommerce produtoEcommerce) {
    final Function<FilialProduto, FilialEcommerce> mapper =
      filialProduto -> filialProduto.getMapping().getFilial().getFilialEcommerce();
    return produtoEcommerce.getFilialProdutos().stream().map(mapper).collect(Collectors.toList());
  }

  private void validarVariantes(final ProdutoEcommerce produtoEcommerce) {
    if (produtoEcommerce.isPossuiVariantes()) {
      // An empty variant list passes the definition checks, since there is nothing to iterate, and
      // then fails here with CODIGO_26.
      validarDefinicaoValoresVariantes(produtoEcommerce);
      if ((Objects.isNull(produtoEcommerce.getVariantes()) || produtoEcommerce.getVariantes().isEmpty())) {
        long codigo = produtoEcommerce.getMercadoria().getCodigo().intValue();
        exception(Catalogo.CODIGO_26, codigo, codFilial).runThrow();
      }
    }
  }

  private void validarCodigoEanVariantes(final ProdutoEcommerce produtoEcommerce) {
    if (produtoEcommerce.isPossuiVariantes()) {
      // The definition checks run again here, then each variant's EAN is checked; the pendency
      // carries the parent's ERP code, not the variant's.
      validarDefinicaoValoresVariantes(produtoEcommerce);
      produtoEcommerce.getVariantes()
        .forEach(variante -> validarCodigoEan(produtoEcommerce, variante));
    }
  }

  private void validarCodigoEan(final ProdutoEcommerce produtoEcommerce, final Variante variante) {
    Long codigoEan = variante.getCodigoEan();
    if (Objects.isNull(codigoEan) || codigoEan == 0) {
      exception(Catalogo.CODIGO_30, produtoEcommerce.getMercadoria().getCodigo().intValue(), codFilial)
        .runThrow();
    }
  }

  private void validarDefinicaoValoresVariantes(final ProdutoEcommerce produtoEcommerce) {
    // Without a primary definition the product fails with CODIGO_27 before the variants are looked
    // at.
    if (Objects.isNull(produtoEcommerce.getDefinicaoPrimaria())) {
      long codigo = produtoEcommerce.getMercadoria().getCodigo().intValue();
      exception(Catalogo.CODIGO_27, codigo, codFilial).runThrow();
    }
    produtoEcommerce.getVariantes().forEach(variante -> validarDefinicaoItem(variante, produtoEcommerce));
  }

  private void validarDefinicaoItem(final Variante variante, final ProdutoEcommerce produto) {
    // Each variant needs item 1 when the product has a primary definition, and item 2 only when it
    // has a secondary one; with no secondary definition, item 2 may be null.
    if (Objects.nonNull(produto.getDefinicaoPrimaria()) && Objects.isNull(variante.getDefinicaoItem1())) {
      long codigo = produto.getMercadoria().getCodigo().intValue();
      exception(Catalogo.CODIGO_28, codigo, codFilial).runThrow();
    }
    if (Objects.nonNull(produto.getDefinicaoSecundaria()) && Objects.isNull(variante.getDefinicaoItem2())) {
      long codigo = produto.getMercadoria().getCodigo().intValue();
      exception(Catalogo.CODIGO_29, codigo, codFilial).runThrow();
    }
  }

  private void validarDimenssao(final ProdutoEcommerce produtoEcommerce) {
    validarProdutoWinthor(produtoEcommerce);
    AbstractMercadoria produto = produtoEcommerce.getMercadoria();
    // The int code is widened to long. The four measures are checked in order (height, length,
    // gross weight, width), all with CODIGO_23.
    long codigo = produto.getCodigo().intValue();
    validarDimenssao(produto.getAltura(), "Altura", codigo);
    validarDimenssao(produto.getComprimento(), "Comprimento", codigo);
    validarDimenssao(produto.getPesoBruto(), "Peso", codigo);
    validarDimenssao(produto.getLargura(), "Largura", codigo);
  }

  private void validarDimenssaoVariantes(final ProdutoEcommerce produtoEcommerce) {
    // Runs for every variant even when isPossuiVariantes is false, and reads the mercadoria each
    // variant was given before validar.
    produtoEcommerce.getVariantes().forEach(this::vaidarDimenssao);
  }

  private void vaidarDimenssao(final Variante variante) {
    // Variant measures are reported under the variant's own ERP code.
    long codigo = variante.getCodigoErp();
    validarDimenssao(variante.getMercadoria().getAltura(), "Altura", codigo);
    validarDimenssao(variante.getMercadoria().getComprimento(), "Comprimento", codigo);
    validarDimenssao(variante.getMercadoria().getPesoBruto(), "Peso", codigo);
    validarDimenssao(variante.getMercadoria().getLargura(), "Largura", codigo);
  }

  private void validarCategoriasVinculadas(final ProdutoEcommerce produtoEcommerce) {
    try {
      // Checks every branch of the product, not only codFilial's; the first WinThorException
      // becomes CODIGO_24, tagged with the current codFilial.
      produtoEcommerce.getFilialProdutos().forEach(this::validarCategoriasVinculadas);
    } catch (final WinThorException e) {
      long codigo = produtoEcommerce.getMercadoria().getCodigo().intValue();
      exception(Catalogo.CODIGO_24, codigo, codFilial).runThrow();
    }
  }

  private void validarCategoriasIntegradas(final ProdutoEcommerce produtoEcommerce) {
    try {
      // Same pattern as the linked-category check, mapping a WinThorException to CODIGO_25.
      produtoEcommerce.getFilialProdutos().forEach(this::validarCategoriasIntegradas);
    } catch (final WinThorException e) {
      long codigo = produtoEcommerce.getMercadoria().getCodigo().intValue();
      exception(Catalogo.CODIGO_25, codigo, codFilial).runThrow();
    }
  }

  private void validarCategoriasIntegradas(final FilialProduto filial) {
    final FilialProdutoMapping mapping = filial.getMapping();
    // Delegates to the product reached through the mapping; any WinThorException it raises is
    // caught by the caller above.
    mapping.getProdutoEcommerce().validarCategoriasIntegradas(mapping.getFilial().getFilialEcommerce());
  }

  private void validarCategoriasVinculadas(final FilialProduto filial) {
    final FilialProdutoMapping mapping = filial.getMapping();
    mapping.getProdutoEcommerce().validarCategoriasVinculadas(mapping.getFilial().getFilialEcommerce());
  }

  private void validarProdutoWinthor(final ProdutoEcommerce produtoEcommerce) {
    if (Objects.isNull(produtoEcommerce.getMercadoria())) {
      exception(Catalogo.CODIGO_20, produtoEcommerce.getId().intValue(), codFilial)
        .runThrow();
    }
  }

  private void validarDimenssao(final Float value, final String dimensao, final long codigo) {
    // A null, zero or negative measure fails; 0.5 passes. The dimension name is not passed on.
    if (Objects.isNull(value) || value <= 0) {
      exception(Catalogo.CODIGO_23, codigo, codFilial).runThrow();
    }
  }

  private PendenciaExceptionBuilder exception(final Catalogo pendenciaEnum,
    final long codigoErp,
    final Long codFilial) {
    // Every pendency here is tagged with filialWinthor set to the current codFilial and the
    // PRODUTO type.
    return exceptionBuilder
      .catalogo(pendenciaEnum)
      .codigoErp(codigoErp)
      .filialWinthor(codFilial)
      .tipo(tipoIntegracao);
  }
}
