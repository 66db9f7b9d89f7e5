/*
 * Lists the configuration kinds used as keys when fetching a Configuracao through
 * ConfiguracaoRepository.obter.
 */
package br.com.miletix.winecommerce.domain.configuracao;

public enum TipoConfiguracao {

    URL_NFE,

    SINCRONIZAR_CLIENTE_AUTOMATICO,

    TIPO_FRETE,

    INFORMACAO_PEDIDO_NOTA,

    CONSUMIDOR_FINAL_FISICO,

    CONSUMIDOR_FINAL_JURIDICO,

    CONTRIBUINTE_FISICO,

    CONTRIBUINTE_JURIDICO,

    ENVIA_ESTOQUE_DE_OUTRAS_FILIAIS,

    COBRANCA_MARKETPLACE,

    PLANOPAGAMENTO_MARKETPLACE;

}
