/*
 * Sends one branch packaging to the product API according to the queue entry's action, which is
 * include, alter or delete.
 */
package br.com.miletix.winecommerce.domain.embalagem.impl;

import br.com.miletix.winecommerce.domain.Acao;
import br.com.miletix.winecommerce.domain.Sincronizador;
import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.embalagem.FilialEmbalagem;
import br.com.miletix.winecommerce.domain.fila.Fila;
import br.com.miletix.winecommerce.domain.mercadoria.MercadoriaApiService;

import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
final class EmbalagemSync implements Sincronizador<FilialEmbalagem> {
	
	private static final Logger LOG = LoggerFactory.getLogger(EmbalagemSync.class);

	/**
	 * The field is injected after construction, so it is unset until Spring has wired the
	 * component.
	 */
	@Autowired 
	private MercadoriaApiService mercadoriaApiService;

	@Override
	public TipoIntegracao getTipoIntegracao() {
		return TipoIntegracao.EMBALAGEM;
	}

	@Override
	public void sincronizar(Optional<FilialEmbalagem> opt, Fila fila) {
		// An empty Optional sends nothing.
		opt.ifPresent(filialEmbalagem -> sincronizar(filialEmbalagem, fila));
	}

	private void sincronizar(FilialEmbalagem filialEmbalagem, Fila fila) {
		Long codigoEcommerce = null;
		LOG.debug("fila do prouto-embalagem {}", fila);
		// The e-commerce code is read only for non-INCLUIR actions and stays null when the
		// packaging has none.
		if(Acao.INCLUIR != fila.getAcao()) {
			codigoEcommerce = Objects.isNull(filialEmbalagem.getCodigoEcommerce()) ? null : filialEmbalagem.getCodigoEcommerce().longValue();
			LOG.debug("Código e-commerce: {}", codigoEcommerce);
		}
		// The mercadoria and its code must be set for every action, including INCLUIR, or this
		// throws before the switch.
		final Long codigo = filialEmbalagem.getMercadoria().getCodigo().longValue();
		
		// ALTERAR and EXCLUIR first pass the e-commerce code and the ERP code to
		// validarCodigoEcommerce, while INCLUIR calls the API directly.
		switch (fila.getAcao()) {
		case INCLUIR:
			LOG.debug("Prouto-embalagem :INCLUIR {}", filialEmbalagem);
			mercadoriaApiService.incluir(filialEmbalagem, TipoIntegracao.EMBALAGEM);
			break;
		case ALTERAR:
			LOG.debug("Prouto-embalagem :ALTERAR {}", filialEmbalagem);
			validarCodigoEcommerce(codigoEcommerce, codigo, fila.getAcao(), TipoIntegracao.EMBALAGEM);
			mercadoriaApiService.alterar(filialEmbalagem, TipoIntegracao.EMBALAGEM);
			break;
		case EXCLUIR:
			validarCodigoEcommerce(codigoEcommerce, codigo, fila.getAcao(), TipoIntegracao.EMBALAGEM);
			mercadoriaApiService.excluir(filialEmbalagem, TipoIntegracao.EMBALAGEM);
			break;
		// Any other action sends nothing, yet the caller still deletes the queue entry.
		default:
			break;
		}
	}
	
}
