/*
 * Contract for registration syncs. Only inicializarSincronizacao must be implemented, and the
 * import and sync hooks do nothing by default. The log helpers save a success entry for a price or
 * stock update.
 */
package br.com.miletix.winecommerce.domain;

import br.com.miletix.winecommerce.domain.log.LogRepository;
import br.com.miletix.winecommerce.domain.log.TipoLog;
import br.com.miletix.winecommerce.domain.produto.FilialMercadoria;

public interface SincronizaCadastro {

	void inicializarSincronizacao();
	
	default void importa() {}
	
	default void importa(final long numeroPedidoEcommerce, final String codigoFilial) {}
	
	default void sincronizar(final long numeroPedidoEcommerce, final String codigoFilial) {}
	
	default void registrarLogPreco(final FilialMercadoria filialMercadoria, final LogRepository logRepository) {
		registrar(filialMercadoria,logRepository,TipoIntegracao.PRECO);
	}
	
	default void registrarLogEstoque(final FilialMercadoria filialMercadoria, final LogRepository logRepository) {
		registrar(filialMercadoria,logRepository,TipoIntegracao.ESTOQUE);
	}
	
	/**
	 * The message joins the type description, the ERP product code and the e-commerce product
	 * name. For PRECO, code 10 and name Vinho it gives "Preço do produto  10 - Vinho
	 * sincronizado.", with two spaces. The entry is saved with ALTERAR and SUCESSO against the
	 * e-commerce branch id.
	 */
	default void registrar(final FilialMercadoria filialMercadoria, final LogRepository logRepository,
			final TipoIntegracao tipo) {
		final Integer codigoErp = filialMercadoria.getMercadoria().getCodigo();
		final String nome = filialMercadoria.getMercadoriaEcommerce().getNome();
		final String msg = tipo.toString() + " do produto  " + codigoErp + " - " + nome + " sincronizado.";
		logRepository.salvarLog(tipo, msg, Acao.ALTERAR, TipoLog.SUCESSO, filialMercadoria.getFilialEcommerce().getId());
	}
	
}
