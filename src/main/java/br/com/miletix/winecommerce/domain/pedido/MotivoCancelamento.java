/*
 * Order cancellation reasons whose toString returns the fixed Portuguese message instead of the
 * constant's name.
 */
package br.com.miletix.winecommerce.domain.pedido;

public enum MotivoCancelamento {

	MOTIVO_CANCELAMENTO_ECOMMERCE("Pedido cancelado. Data pagamento expirou/pedido cancelado.");

	private String motivo;

	private MotivoCancelamento(String motivo) {
		this.motivo = motivo;
	}

	@Override
	public String toString() {
		return motivo;
	}
}
