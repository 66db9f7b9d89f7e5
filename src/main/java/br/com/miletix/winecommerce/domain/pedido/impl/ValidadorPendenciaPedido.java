/*
 * Checks a temporary order: validar runs the seller, billing, payment-plan, branch and per-item
 * checks in a fixed order. Each failed check fills the one shared PendenciaExceptionBuilder
 * through exception() with a PEDIDO-area Catalogo code (120 to 128) and calls runThrow on it. The
 * e-commerce branch id is read with null-tolerant helpers, so the record can be built even when
 * the order's branch chain is incomplete.
 */
package br.com.miletix.winecommerce.domain.pedido.impl;

import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.exception.PendenciaExceptionBuilder;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;
import br.com.miletix.winecommerce.domain.pedido.ItemPedidoTemporario;
import br.com.miletix.winecommerce.domain.pedido.PedidoTemporario;
import br.com.miletix.winecommerce.domain.pendencia.Catalogo;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class ValidadorPendenciaPedido {

	private static final Logger LOG = LoggerFactory.getLogger(ValidadorPendenciaPedido.class);
	
	private final PendenciaExceptionBuilder exceptionBuilder;
	private final TipoIntegracao tipoIntegracao;

	/**
	 * One builder from PendenciaExceptionBuilder.get() is kept for the validator's life and reused
	 * by every check; the type is fixed to PEDIDO to match the codes used here.
	 */
	ValidadorPendenciaPedido() {
		exceptionBuilder = PendenciaExceptionBuilder.get();
		this.tipoIntegracao = TipoIntegracao.PEDIDO;
	}

	/**
	 * The call order decides which code comes first for an order missing several things, e.g. no
	 * seller and no billing gives CODIGO_120 before CODIGO_121.
	 */
	void validar(PedidoTemporario pedido) {
		validarUsuarioRca(pedido);
		validarCobranca(pedido);
		validarPlanoPagamento(pedido);
		validarFilial(pedido);
		validarItens(pedido);
	}

	private void validarUsuarioRca(PedidoTemporario pedido) {
		LOG.debug("validarUsuarioRca {}", pedido.toString());
		if (Objects.isNull(pedido.getVendedor())) {
			exception(Catalogo.CODIGO_120, null, pedido.getNumeroPedidoEcommerce(), getCodFilialEcommerceFromPedido(pedido)).runThrow();
		}
	}

	private void validarPlanoPagamento(PedidoTemporario pedido) {
		LOG.debug("validarPlanoPagamento {}", pedido.toString());
		if (Objects.isNull(pedido.getPlanoPagamento())) {
			exception(Catalogo.CODIGO_125, null, pedido.getNumeroPedidoEcommerce(), getCodFilialEcommerceFromPedido(pedido)).runThrow();
		}
	}

	private void validarCobranca(PedidoTemporario pedido) {
		LOG.debug("validarCobranca {}", pedido.toString());
		if (Objects.isNull(pedido.getCobranca())) {
			exception(Catalogo.CODIGO_121, null, pedido.getNumeroPedidoEcommerce(), getCodFilialEcommerceFromPedido(pedido)).runThrow();
		}
	}

	private void validarFilial(PedidoTemporario pedido) {
		LOG.debug("validarFilial {}", pedido.toString());
		if (Objects.isNull(pedido.getFilial())) {
			// Unlike the other order checks, this one passes the order's branch code, converted
			// with Long.valueOf, as the ERP code.
			exception(Catalogo.CODIGO_122, Long.valueOf(pedido.getCodigoFilial()), pedido.getNumeroPedidoEcommerce(), getCodFilialEcommerceFromPedido(pedido)).runThrow();
		}
	}

	/**
	 * Walks order e-commerce, its branch, then that branch's e-commerce branch, returning null at
	 * the first missing link, so exception() then gets a FilialEcommerce built from a null id.
	 */
	private Integer getCodFilialEcommerceFromPedido(PedidoTemporario pedido) {
		if (Objects.nonNull(pedido.getPedidoEcommerce()) && Objects.nonNull(pedido.getPedidoEcommerce().getFilial())
				&& Objects.nonNull(pedido.getPedidoEcommerce().getFilial().getFilialEcommerce())) {
			return pedido.getPedidoEcommerce().getFilial().getFilialEcommerce().getId();
		}
		return null;
	}

	private void validarItens(PedidoTemporario pedido) {
		LOG.debug("validarItens {}", pedido.toString());
		pedido.getItens().forEach(this::validarItem);
	}

	private void validarItem(ItemPedidoTemporario item) {
		// A null or non-positive auxiliary code gives CODIGO_123, with the product code cast to
		// long as the ERP code.
		if (Objects.isNull(item.getCodigoAuxiliar()) || item.getCodigoAuxiliar() <= 0) {
			exception(Catalogo.CODIGO_123, (long) item.getProduto().getCodigo(), item.getNumeroPedidoEcommerce(),
					getFilialEcommerceFromItem(item)).runThrow();
		}
		// Only a negative price is rejected: 0.00 has signum 0 and passes, -0.01 has signum -1 and
		// gives CODIGO_128.
		if (Objects.isNull(item.getPreco()) || item.getPreco().signum() == -1) {
			String msg = "Item Cod. Auxiliar " + item.getCodigoAuxiliar() + "Possui Preço Inválido " + item.getPreco();
			LOG.error(msg);
			exception(Catalogo.CODIGO_128, (long) item.getProduto().getCodigo(), item.getNumeroPedidoEcommerce(),
					getFilialEcommerceFromItem(item)).runThrow();
		}
	}

	private Integer getFilialEcommerceFromItem(ItemPedidoTemporario item) {
		if (Objects.nonNull(item.getFilial()) && Objects.nonNull(item.getFilial().getFilialEcommerce())) {
			return item.getFilial().getFilialEcommerce().getId();
		}
		return null;
	}

	/**
	 * Each call overwrites every field it sets, resetting descricao to null, so those fields keep
	 * nothing from an earlier failure on the shared builder.
	 */
	private PendenciaExceptionBuilder exception(Catalogo pendenciaEnum, Long codigoErp, Long codigoPedidoWeb,
			Integer codFilialEcommerce) {
		return exceptionBuilder.descricao(null).catalogo(pendenciaEnum).codigoErp(codigoErp)
				.codigoPedidoWeb(codigoPedidoWeb).filialEcommerce(new FilialEcommerce(codFilialEcommerce))
				.tipo(tipoIntegracao);
	}
}
