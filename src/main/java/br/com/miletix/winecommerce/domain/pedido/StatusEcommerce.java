/*
 * Lists nine e-commerce order states, from reservation through shipment, cancellation and
 * delivery.
 */
package br.com.miletix.winecommerce.domain.pedido;

public enum StatusEcommerce {

	RESERVADO,
	CONFIRMADO,
	EM_ANALISE,
	PAGAMENTO_APROVADO,
	EMBALADO,
	ENVIADO_PARCIALMENTE,
	ENVIADO,
	CANCELADO,
	ENTREGUE
}
