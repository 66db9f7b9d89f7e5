/*
 * Fixed table of pending-issue codes: each constant pairs a log severity, the numeric code its
 * name repeats, and the integration area it belongs to. Codes fall in numeric ranges per area with
 * gaps between them, and the getters let callers such as the order validator read severity and
 * area from the constant alone.
 */
package br.com.miletix.winecommerce.domain.pendencia;

import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.log.TipoLog;

public enum Catalogo {
	/**
	 * Codes 1 to 7 are CATEGORIA errors; PRODUTO 20 to 33, ESTOQUE 40 to 41, EMBALAGEM 60 to 61
	 * and PRECO 80 follow, all ERRO.
	 */
	CODIGO_1(TipoLog.ERRO, 1, TipoIntegracao.CATEGORIA), 
	CODIGO_2(TipoLog.ERRO, 2, TipoIntegracao.CATEGORIA),
	CODIGO_3(TipoLog.ERRO, 3, TipoIntegracao.CATEGORIA),
	CODIGO_4(TipoLog.ERRO, 4, TipoIntegracao.CATEGORIA),
	CODIGO_5(TipoLog.ERRO, 5, TipoIntegracao.CATEGORIA),
	CODIGO_6(TipoLog.ERRO, 6, TipoIntegracao.CATEGORIA),
	CODIGO_7(TipoLog.ERRO, 7, TipoIntegracao.CATEGORIA),
	CODIGO_20(TipoLog.ERRO, 20, TipoIntegracao.PRODUTO),
	CODIGO_21(TipoLog.ERRO, 21, TipoIntegracao.PRODUTO),
	CODIGO_22(TipoLog.ERRO, 22, TipoIntegracao.PRODUTO),
	CODIGO_23(TipoLog.ERRO, 23, TipoIntegracao.PRODUTO),
	CODIGO_24(TipoLog.ERRO, 24, TipoIntegracao.PRODUTO),
	CODIGO_25(TipoLog.ERRO, 25, TipoIntegracao.PRODUTO),
	CODIGO_26(TipoLog.ERRO, 26, TipoIntegracao.PRODUTO),
	CODIGO_27(TipoLog.ERRO, 27, TipoIntegracao.PRODUTO),
	CODIGO_28(TipoLog.ERRO, 28, TipoIntegracao.PRODUTO),
	CODIGO_29(TipoLog.ERRO, 29, TipoIntegracao.PRODUTO),
	CODIGO_30(TipoLog.ERRO, 30, TipoIntegracao.PRODUTO),
	CODIGO_31(TipoLog.ERRO, 31, TipoIntegracao.PRODUTO),
	CODIGO_32(TipoLog.ERRO, 32, TipoIntegracao.PRODUTO),
	CODIGO_33(TipoLog.ERRO, 33, TipoIntegracao.PRODUTO),
	CODIGO_40(TipoLog.ERRO, 40, TipoIntegracao.ESTOQUE),
	CODIGO_41(TipoLog.ERRO, 41, TipoIntegracao.ESTOQUE),
	CODIGO_60(TipoLog.ERRO, 60, TipoIntegracao.EMBALAGEM),
	CODIGO_61(TipoLog.ERRO, 61, TipoIntegracao.EMBALAGEM),
	CODIGO_80(TipoLog.ERRO, 80, TipoIntegracao.PRECO),
	/**
	 * Codes 100 to 108 are all ALERTA-level PARAMETRIZACAO entries.
	 */
	CODIGO_100(TipoLog.ALERTA, 100, TipoIntegracao.PARAMETRIZACAO),
	CODIGO_101(TipoLog.ALERTA, 101, TipoIntegracao.PARAMETRIZACAO),
	CODIGO_102(TipoLog.ALERTA, 102, TipoIntegracao.PARAMETRIZACAO),
	CODIGO_103(TipoLog.ALERTA, 103, TipoIntegracao.PARAMETRIZACAO),
	CODIGO_104(TipoLog.ALERTA, 104, TipoIntegracao.PARAMETRIZACAO),
	CODIGO_105(TipoLog.ALERTA, 105, TipoIntegracao.PARAMETRIZACAO),
	CODIGO_106(TipoLog.ALERTA, 106, TipoIntegracao.PARAMETRIZACAO),
	CODIGO_107(TipoLog.ALERTA, 107, TipoIntegracao.PARAMETRIZACAO),
	CODIGO_108(TipoLog.ALERTA, 108, TipoIntegracao.PARAMETRIZACAO),
	/**
	 * Codes 120 to 128 are ERRO-level PEDIDO entries; 129 in the same area is only ALERTA.
	 */
	CODIGO_120(TipoLog.ERRO, 120, TipoIntegracao.PEDIDO),
	CODIGO_121(TipoLog.ERRO, 121, TipoIntegracao.PEDIDO),
	CODIGO_122(TipoLog.ERRO, 122, TipoIntegracao.PEDIDO),
	CODIGO_123(TipoLog.ERRO, 123, TipoIntegracao.PEDIDO),
	CODIGO_124(TipoLog.ERRO, 124, TipoIntegracao.PEDIDO),
	CODIGO_125(TipoLog.ERRO, 125, TipoIntegracao.PEDIDO),
	CODIGO_126(TipoLog.ERRO, 126, TipoIntegracao.PEDIDO),
	CODIGO_127(TipoLog.ERRO, 127, TipoIntegracao.PEDIDO),
	CODIGO_128(TipoLog.ERRO, 128, TipoIntegracao.PEDIDO),
	CODIGO_129(TipoLog.ALERTA, 129, TipoIntegracao.PEDIDO),
	/**
	 * The last codes mix levels: NFE 200 to 202 and CLIENTE 400 are ALERTA, NOTIFICACAO 300 is
	 * ERRO.
	 */
	CODIGO_200(TipoLog.ALERTA, 200, TipoIntegracao.NFE),
	CODIGO_201(TipoLog.ALERTA, 201, TipoIntegracao.NFE),
	CODIGO_202(TipoLog.ALERTA, 202, TipoIntegracao.NFE),
	CODIGO_300(TipoLog.ERRO, 300, TipoIntegracao.NOTIFICACAO),
	CODIGO_400(TipoLog.ALERTA, 400, TipoIntegracao.CLIENTE);

	/**
	 * The stored int is independent of ordinal(), so the range gaps do not shift it: CODIGO_120
	 * has code 120 while its ordinal is 35.
	 */
	Catalogo(final TipoLog tipoLog, final int codigoCatalog, final TipoIntegracao tipoIntegracao) {
		this.tipoLog = tipoLog;
		this.codigoCatalog = codigoCatalog;
		this.tipoIntegracao = tipoIntegracao;
	}
	private TipoLog tipoLog;
	private TipoIntegracao tipoIntegracao;
	private int codigoCatalog;
	public TipoLog getTipoLog() {
		return tipoLog;
	}
	/**
	 * Enum constants are single shared instances, so these setters change the value for every user
	 * of that constant in the running JVM.
	 */
	public void setTipoLog(TipoLog tipoLog) {
		this.tipoLog = tipoLog;
	}
	public TipoIntegracao getTipoIntegracao() {
		return tipoIntegracao;
	}
	public void setTipoIntegracao(TipoIntegracao tipoIntegracao) {
		this.tipoIntegracao = tipoIntegracao;
	}
	public int getCodigoCatalogo() {
		return codigoCatalog;
	}
	public void setCodigoCatalog(int codigoCatalog) {
		this.codigoCatalog = codigoCatalog;
	}
}
