/*
 * Checks the branch's available-stock percentage and raises catalogued stock pendencies. validar
 * throws the CODIGO_40 pendency when the parameter is missing, and hands CODIGO_41 to the
 * builder's runThrow when the value is not in (0, 100]. Both pendencies carry the product's ERP
 * code, integration type ESTOQUE and the e-commerce branch.
 */
package br.com.miletix.winecommerce.domain.estoque.impl;

import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.exception.PendenciaException;
import br.com.miletix.winecommerce.domain.exception.PendenciaExceptionBuilder;
import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;
import br.com.miletix.winecommerce.domain.parametro.ParametroFilial;
import br.com.miletix.winecommerce.domain.pendencia.Catalogo;

import java.util.Optional;
import java.util.function.Supplier;

final class EstoqueValidaPendencias {

	/**
	 * Obtained once at construction and reused for every pendency this validator reports.
	 */
	private PendenciaExceptionBuilder exceptionBuilder;

	EstoqueValidaPendencias() {
		this.exceptionBuilder = PendenciaExceptionBuilder.get();
	}

	void validar(long codigoProduto,
			Optional<ParametroFilial> optParamFilial, Filial filial) {
		FilialEcommerce filialEcommerce = filial.getFilialEcommerce();
		Supplier<PendenciaException> supplier = semPercentualEstoqueDisponivel(
				codigoProduto, filialEcommerce);
		ParametroFilial parametro = optParamFilial.orElseThrow(supplier);
		double percentualEstoqueDisponivel = parametro
				.getParamentroToDouble();
		validarPercentualEstoque(codigoProduto, percentualEstoqueDisponivel,
				filialEcommerce);
	}

	private void validarPercentualEstoque(long codigoProduto,
			double percentual, FilialEcommerce filial) {
		// Bounds: 0 and negative values fail, 0.5 and 100 pass, 100.5 fails.
		if (percentual <= 0.0 || percentual > 100.0) {
			percentualEstoqDisponivelForaFaixa(codigoProduto, filial);
		}
	}

	private Supplier<PendenciaException> semPercentualEstoqueDisponivel(
			long codigoErp, FilialEcommerce filial) {
		// Built lazily, so no exception object is created when the parameter exists.
		return () -> exception(Catalogo.CODIGO_40, codigoErp, filial).build();
	}

	private void percentualEstoqDisponivelForaFaixa(long codigoProduto,
			FilialEcommerce filial) {
		exception(Catalogo.CODIGO_41, codigoProduto, filial).runThrow();
	}

	private PendenciaExceptionBuilder exception(Catalogo catalogo,
			long codigoErp, FilialEcommerce filial) {
		// The same e-commerce branch is passed to both filial and filialEcommerce.
		return exceptionBuilder.codigoErp(codigoErp)
				.tipo(TipoIntegracao.ESTOQUE).catalogo(catalogo)
				.filial(filial).filialEcommerce(filial);
	}

}
