/*
 * Starts merchandise sync for each active branch in turn. For each branch it reads the configured
 * TipoProduto, has MercadoriaStrategy pick the matching implementation and runs it.
 */
package br.com.miletix.winecommerce.domain.mercadoria.impl;

import br.com.miletix.winecommerce.domain.fila.TipoProduto;
import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.filial.FilialRepository;
import br.com.miletix.winecommerce.domain.mercadoria.MercadoriaService;
import br.com.miletix.winecommerce.domain.mercadoria.MercadoriaStrategy;
import br.com.miletix.winecommerce.domain.parametro.ParametroFilialService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
final class MercadoriaServiceImpl implements MercadoriaService {

	@Autowired
	private FilialRepository filialRepository;

	@Autowired
	private ParametroFilialService parametroService;

	@Autowired
	private MercadoriaStrategy mercadoriaStrategy;

	@Override
	public void inicializarSincronizacao() {
		filialRepository.listarAtivas().forEach(this::sincronizarMercadoria);
	}

	/**
	 * The strategy's inicializarSincronizacao takes no branch, so the branch only decides which
	 * strategy runs. A type with no implementation throws out of forEach and skips the branches
	 * that remain.
	 */
	private void sincronizarMercadoria(Filial filial) {
		final TipoProduto tipoProduto = parametroService.tipoSincronizacao(filial);
		mercadoriaStrategy.get(tipoProduto).inicializarSincronizacao();
	}

}
