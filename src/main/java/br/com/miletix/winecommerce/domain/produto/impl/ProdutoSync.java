/*
 * Sends one branch's merchandise to the e-commerce API according to the queue item's action.
 * INCLUIR creates it. ALTERAR and EXCLUIR first run validarCodigoEcommerce with the e-commerce and
 * ERP codes, then update or delete it. Any other action does nothing. A WinThorException from
 * these calls is turned into a CODIGO_32 pendency for the product's ERP code, carrying the
 * exception message and the e-commerce branch.
 */
package br.com.miletix.winecommerce.domain.produto.impl;

import br.com.miletix.winecommerce.domain.Sincronizador;
import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.exception.PendenciaExceptionBuilder;
import br.com.miletix.winecommerce.domain.exception.WinThorException;
import br.com.miletix.winecommerce.domain.fila.Fila;
import br.com.miletix.winecommerce.domain.mercadoria.MercadoriaApiService;
import br.com.miletix.winecommerce.domain.pendencia.Catalogo;
import br.com.miletix.winecommerce.domain.produto.FilialMercadoria;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
final class ProdutoSync implements Sincronizador<FilialMercadoria> {

  /**
   * Created once per instance in the initializer below and reused for every pendency this class
   * builds.
   */
  private PendenciaExceptionBuilder exceptionBuilder;
  @Autowired
  private MercadoriaApiService mercadoriaApiService;

  {
    exceptionBuilder = PendenciaExceptionBuilder.get();
  }

  @Override
  public TipoIntegracao getTipoIntegracao() {
    return TipoIntegracao.PRODUTO;
  }

  @Override
  public void sincronizar(final Optional<FilialMercadoria> opt, final Fila fila) {
    // An empty Optional sends nothing.
    opt.ifPresent(filialMercadoria -> sincronizar(filialMercadoria, fila));
  }

  private void sincronizar(final FilialMercadoria filialMercadoria, final Fila fila) {
    Integer codigoEcommerce = null;
    Integer codigo = null;
    try {
      // codigo is only set on ALTERAR and EXCLUIR, before validation, so the handler below can
      // reuse it.
      switch (fila.getAcao()) {
        case INCLUIR:
          mercadoriaApiService.incluir(filialMercadoria, TipoIntegracao.PRODUTO);
          break;
        case ALTERAR:
          codigoEcommerce = filialMercadoria.getCodigoEcommerce();
          codigo = filialMercadoria.getMercadoria().getCodigo();
          validarCodigoEcommerce(codigoEcommerce, codigo, fila.getAcao(), TipoIntegracao.PRODUTO);
          mercadoriaApiService.alterar(filialMercadoria, TipoIntegracao.PRODUTO);
          break;
        case EXCLUIR:
          codigoEcommerce = filialMercadoria.getCodigoEcommerce();
          codigo = filialMercadoria.getMercadoria().getCodigo();
          validarCodigoEcommerce(codigoEcommerce, codigo, fila.getAcao(), TipoIntegracao.PRODUTO);
          mercadoriaApiService.excluir(filialMercadoria, TipoIntegracao.PRODUTO);
          break;
        default:
          break;
      }
    } catch (final WinThorException e) {
      // on INCLUIR the code has not been read yet
      Integer codigoErp = codigo != null ? codigo : filialMercadoria.getMercadoria().getCodigo();
      // The int code widens to the long parameter; exceptions other than WinThorException are not
      // caught here.
      exception(Catalogo.CODIGO_32, codigoErp.intValue(), e.getMessage())
        .filial(filialMercadoria.getFilialEcommerce()).runThrow();
    }
  }

  /**
   * Fills catalogue, ERP code, description and PRODUTO type; the caller adds the branch.
   */
  private PendenciaExceptionBuilder exception(final Catalogo pendenciaEnum,
    final long codigoErp,
    final String mensagem) {
    return exceptionBuilder.catalogo(pendenciaEnum)
      .codigoErp(codigoErp)
      .descricao(mensagem)
      .tipo(TipoIntegracao.PRODUTO);
  }

}
