/*
 * Shared base for the price services: obterPreco looks up a product's price in the branch's
 * e-commerce region and sets which sale price type applies from a branch parameter. It then
 * validates the price, sending a missing or invalid one to the pendencia builder under CODIGO_80.
 * The exception helpers fill one builder, obtained once at construction, with the e-commerce
 * branch, the catalog code, the ERP code and the fixed PRECO integration type.
 */
package br.com.miletix.winecommerce.domain.preco.impl;

import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.exception.PendenciaExceptionBuilder;
import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.parametro.ParametroFilial;
import br.com.miletix.winecommerce.domain.parametro.ParametroFilialService;
import br.com.miletix.winecommerce.domain.pendencia.Catalogo;
import br.com.miletix.winecommerce.domain.preco.Preco;
import br.com.miletix.winecommerce.domain.preco.PrecoRepository;
import br.com.miletix.winecommerce.domain.preco.TipoPrecoVenda;

import java.util.Optional;

abstract class AbstractPrecoService {

	private final PendenciaExceptionBuilder exceptionBuilder;
	private final TipoIntegracao tipoIntegracao;
	private final ParametroFilialService parametroFilialService;
	private final PrecoRepository precoRepository;

	public AbstractPrecoService(final ParametroFilialService parametroFilialService,
			final PrecoRepository precoRepository) {
		this.exceptionBuilder = PendenciaExceptionBuilder.get();
		this.parametroFilialService = parametroFilialService;
		this.precoRepository = precoRepository;
		this.tipoIntegracao = TipoIntegracao.PRECO;
	}
	
	protected PendenciaExceptionBuilder exception(final Catalogo pendenciaEnum, final long codigoErp, final Filial filial) {
		return exceptionBuilder.filial(filial.getFilialEcommerce()).catalogo(pendenciaEnum).codigoErp(codigoErp).tipo(tipoIntegracao);
	}
	
	protected PendenciaExceptionBuilder exception(final String msg, final Catalogo pendenciaEnum, final long codigoErp, final Filial filial) {
		return exceptionBuilder.filial(filial.getFilialEcommerce()).catalogo(pendenciaEnum).codigoErp(codigoErp).tipo(tipoIntegracao).descricao(msg);
	}
	
	/**
	 * Reads the branch's e-commerce sale price parameter as an int, maps it through
	 * TipoPrecoVenda.get and stores the resulting type on the price.
	 */
	protected void qualPrecoUtilizar(final Preco preco, final Filial filial) {
		ParametroFilial precoVendaEcommerce = parametroFilialService.getPrecoVendaEcommerce(filial);
		int valor = precoVendaEcommerce.getParamentroToInt();
		preco.setTipoPrecoVenda(TipoPrecoVenda.get(valor));
	}
	
	/**
	 * An absent price fails here just like one whose own validar() returns false; the message
	 * carries the Winthor product code.
	 */
	protected void validarPreco(final Optional<Preco> preco, final long codigo, final Filial filial) {
		if (!preco.isPresent() || !preco.get().validar()) {
			String msg = "O produto de codigo Winthor " + codigo +" Possui o preço inválido ";
			exception(msg,Catalogo.CODIGO_80, codigo, filial).runThrow();
		}
	}

	/**
	 * The price type is set only when a price was found, and before validation, so validar sees
	 * the chosen type. The Long code is narrowed to int for the repository. Callers call get() on
	 * the result right away and rely on this validation for the empty case.
	 */
	protected Optional<Preco> obterPreco(final Long codigo, final Filial filial) {
		Integer regiaoEcommerce = parametroFilialService.getRegiaoEcommerce(filial);
		Optional<Preco> optPreco = precoRepository.obterPreco(regiaoEcommerce, codigo.intValue());
		optPreco.ifPresent(preco -> qualPrecoUtilizar(preco, filial));
		validarPreco(optPreco, codigo, filial);
		return optPreco;
	}
	
}
