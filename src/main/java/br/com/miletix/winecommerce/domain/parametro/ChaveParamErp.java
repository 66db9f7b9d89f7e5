/*
 * ERP parameter keys, each paired with a numeric code; NENHUM has no code.
 */
package br.com.miletix.winecommerce.domain.parametro;

public enum ChaveParamErp {

	NENHUM,
	FIL_UTILIZAVENDAPOREMBALAGEM(2291),
	FIL_PRECOPOREMBALAGEM(2257),
	FIL_UTILIZANFE(2288),
	FILIALECOMMERCE(3074),
	CON_LIMCREDINICIALPF(1276),
	CODPRACACIASHOP(4011),
	CODRCACIASHOP(4012),
	CODCOBCIASHOP(4008),
	CODPLPAGCIASHOP(4009),
	CODREGIAOCIASHOP(4014),
	COLUNAPRECOCIASHOP(4010),
	PERCQUANTDISPONIVELECOMMERCE(2829),
	CODATVCIASHOP(4013),
	CODEMITENTECIASHOP(999999);

	private Integer codigo;

	private ChaveParamErp() {}

	private ChaveParamErp(int codigo) {
		this.codigo = codigo;
	}

	/**
	 * For NENHUM the codigo field is null, so unboxing it to int here throws NullPointerException.
	 */
	public int codigo() {
		return codigo;
	}
}
