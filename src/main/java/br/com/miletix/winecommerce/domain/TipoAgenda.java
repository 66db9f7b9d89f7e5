package br.com.miletix.winecommerce.domain;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;

/**
 * Kinds of scheduled job. Each constant except NENHUM carries a readable description.
 */
public enum TipoAgenda {
	
	/**
	 * Agendamento das categorias
	 */
	CATEGORIA("Agendamento das categorias"),
	
	/**
	 * Agendamento do cadastro de produto
	 */
	PRODUTO("Agendamento do cadastro de produto"),
	
	/**
	 * Agendamento de transações dos pedidos ciashop
	 */
	TRANSACAO("Agendamento de transações dos pedidos ciashop"),
	
	/**
	 * Agendamento de atualização da situação do pedido Winthor > E-commerce
	 */
	POSICAO_PEDIDO("Agendamento de atualização da posição do pedido"),
	
	/**
	 * Agendamento de cancelamento de pedidos WinThor > E-commerce
	 */
	POSICAO_PEDIDO_CANCELADO("Agendamento de cancelamento de pedidos WinThor > E-commerce"),
	
	/**
	 *  Agendamento de sincronização de pedidos
	 */
	SINCRONIZAR_PEDIDOS("Agendamento de sincronização de pedidos"),
	
	/**
	 *  Agendamento de importação de pedidos
	 */
	IMPORTAR_PEDIDOS("Agendamento de importação de pedidos"),
	
	/**
	 * Agendamento de limpeza dos logs
	 */
	LIMPAR_LOG("Agendamento de limpeza dos logs"),
	
	/*****
	 * Tabela TABELA INTEGRAÇÂO 
	 */
	
	/**
	 * Agendamento de atualização de estoque
	 */
	ESTOQUE("Agendamento de atualização de estoque"),
	
	/**
	 * Agendamento de atualização de preço
	 */
	PRECO("Agendamento de atualização de preço"),
	
	/**
	 * Agendamento de cadastro de cliente
	 */
	CLIENTE("Agendamento de cadastro de cliente"),
	
	/**
	 * Agendamento de pedidos faturados
	 */
	PEDIDOS_FATURADOS("Agendamento de pedidos faturados"),
	
	/**
	 * Agendamento de envio de nota fiscal eletronica
	 */
	PEDIDOS_NFE("Agendamento de envio de nota fiscal eletronica"),
	
	/**
	 * Agendamento de cancelamento de pedidos E-commerce > WinThor
	 */
	CANCELAMENTO_PEDIDO("Agendamento de cancelamento de pedidos E-commerce > WinThor"),
	
	/**
	 * Agendamento para envio de Código de rastreio WinThor > E-commerce
	 */
	RASTREIO_PEDIDO("Agendamento para envio de Código de rastreio WinThor > E-commerce"),
	/**
	 * NENHUM uses the no-arg constructor, so getTipoAgenda returns null for it. It is also the
	 * fallback returned by of().
	 */
	NENHUM;
	
	private String tipoAgenda;
	
	private TipoAgenda() {}
	
	private TipoAgenda(final String tipo) {
		this.tipoAgenda = tipo;
	}

	public String getTipoAgenda() {
		return tipoAgenda;
	}
	
	/**
	 * Matches the constant name ignoring case, not the description. "estoque" gives ESTOQUE, but
	 * "Agendamento de atualização de estoque" gives NENHUM. Null or unknown input also gives
	 * NENHUM, never null.
	 */
	public static TipoAgenda of(final String tipoAgenda) {
		if (Objects.nonNull(tipoAgenda)) {
			Predicate<TipoAgenda> predicate = tipo -> tipo.name().equalsIgnoreCase(tipoAgenda);
			Optional<TipoAgenda> optTipo = Arrays.asList(TipoAgenda.values()).stream().filter(predicate).findFirst();
			if (optTipo.isPresent()) {
				return optTipo.get();
			}
			return TipoAgenda.NENHUM;
		}
		return TipoAgenda.NENHUM;
	}
		
}
