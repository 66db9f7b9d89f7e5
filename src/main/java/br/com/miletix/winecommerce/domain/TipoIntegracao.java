/*
 * Integration types, each with a display description that toString returns. Log and error messages
 * use this description, as the other files show. of resolves a value the same way Acao.of does: a
 * constant is returned as is, a String is matched to a constant name ignoring case, and anything
 * else gives NENHUM.
 */
package br.com.miletix.winecommerce.domain;

import java.util.Arrays;
import java.util.function.Predicate;

public enum TipoIntegracao {
	
	/**
	 * Tipo Integração Coleção
	 */
	WEBHOOK("WebHook"),
	PEDIDO("PedidoTemporario"),
	
	/**
	 * Tipo Integração Ciashop
	 */
	CATEGORIA("Categoria"),
	PRODUTO("Produto"),
	PRECO("Preço"),
	ESTOQUE("Estoque"),
	CLIENTE("Cliente"),
	PLANOPAGAMENTO("Plano Pagamento"),
	COBRANCA("Cobrança"),
	EMBALAGEM("Embalagem"),
	FILIAL("Filial"),
	PARAMETRIZACAO("Paramentro 132"),
	TESTECONEXAO("Conexão"),
	NOTIFICACAO("Notificação"),
	BANCO_DADOS("Banco de Dados"),
	TESTE("Teste"),
	NFE("Nota Fiscal Eletrônica"),
	
	/**
	 * Tipo Integração Winthor
	 */
	POSICAO_PEDIDO("Posição de status do pedido"),
	
	/**
	 * Envia url para o pedido
	 */
	ENVIO_URL("Envio de url para o pedido"),
	
	/**
	 * Tipo Integração Faturamento de pedido
	 */
	FATURAMENTO("Faturamento de pedido"),
	
	/**
	 * With no description, NENHUM's toString returns null, and string concatenation prints "null".
	 */
	NENHUM(null);
	
	private String descricao;

	private TipoIntegracao(final String descricao) {
		this.descricao = descricao;
	}
	
	@Override
	public String toString() {
		return this.descricao;
	}
	
	/**
	 * Matching uses the constant name, not the description. So of("preco") gives PRECO, whose
	 * toString is "Preço", while of("Preço") gives NENHUM.
	 */
	public static <T> TipoIntegracao of(T type) {
		if (type instanceof TipoIntegracao) {
			return (TipoIntegracao) type;
		}
		if (type instanceof String) {
			final Predicate<TipoIntegracao> predicate = tipo -> tipo.name().toLowerCase().equals(String.valueOf(type).toLowerCase());
			return Arrays.asList(TipoIntegracao.values()).stream().filter(predicate).findFirst().orElse(TipoIntegracao.NENHUM);
		}
		return TipoIntegracao.NENHUM;
	}

}
