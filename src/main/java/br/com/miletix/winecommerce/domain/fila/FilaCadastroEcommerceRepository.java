/*
 * Declares queue operations for Fila entries keyed by TipoIntegracao: deleting by id, by Item or
 * by ERP code with Acao, listing per integration type with or without a Filial, and clearing
 * entries. It extends FilaRepository, so implementations also provide excluir(Integer,
 * TipoIntegracao) besides the id-only excluir.
 */
package br.com.miletix.winecommerce.domain.fila;

import br.com.miletix.winecommerce.domain.Acao;
import br.com.miletix.winecommerce.domain.Item;
import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.filial.Filial;

import java.util.List;

public interface FilaCadastroEcommerceRepository extends FilaRepository {
  
  void excluir(Integer id);
  
  void excluirRegistroIvalido(Item item);
  
  List<Fila> listar(TipoIntegracao tipoIntegracao);
  
  void excluirRegistroIvalido(long codigoErp, TipoIntegracao tipoIntegracao,
      Acao acao);
  
  /**
   * Argument order differs from excluirRegistroIvalido: TipoIntegracao comes before
   * codigoErp here.
   */
  void limparFila(TipoIntegracao tipoIntegracao, long codigoErp, Acao acao);
  
  List<Fila> listarComFilial(Filial filial, TipoIntegracao tipoIntegracao);
  
  Iterable<Fila> listar(Filial filial, TipoIntegracao tipoIntegracao);
  
}
