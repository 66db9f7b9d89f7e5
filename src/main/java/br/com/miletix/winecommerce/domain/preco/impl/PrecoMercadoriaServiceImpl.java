/*
 * Starts price synchronization one branch at a time. For each active branch it reads the branch's
 * sync type, such as PRODUTO or EMBALAGEM, and runs the SincronizaPrecoMercadoria strategy
 * registered for that type.
 */
package br.com.miletix.winecommerce.domain.preco.impl;

import br.com.miletix.winecommerce.domain.fila.TipoProduto;
import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.filial.FilialRepository;
import br.com.miletix.winecommerce.domain.parametro.ParametroFilialService;
import br.com.miletix.winecommerce.domain.preco.PrecoMercadoriaService;
import br.com.miletix.winecommerce.domain.preco.PrecoMercadoriaStrategy;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
final class PrecoMercadoriaServiceImpl implements PrecoMercadoriaService {

	@Autowired private FilialRepository filialRepository;
	@Autowired private PrecoMercadoriaStrategy mercadoriaStrategy;
	@Autowired private ParametroFilialService parametroService;
	
	@Override
	public void inicializarSincronizacao() {
		filialRepository.listarAtivas().forEach(this::sincronizarMercadoria);
	}

	/**
	 * The strategy call takes no branch. Each run lists the whole PRECO queue, so the branch
	 * decides only which strategy runs.
	 */
	private void sincronizarMercadoria(final Filial filial) {
		TipoProduto tipoProduto = parametroService.tipoSincronizacao(filial);
		mercadoriaStrategy.get(tipoProduto).inicializarSincronizacao();
	}
	

}
