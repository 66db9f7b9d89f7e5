/*
 * Starts stock synchronization branch by branch. inicializarSincronizacao walks the active
 * branches and asks the branch parameters which product type each one synchronizes. It then starts
 * the synchronization registered in the strategy for that type.
 */
package br.com.miletix.winecommerce.domain.estoque.impl;

import br.com.miletix.winecommerce.domain.estoque.AgendaEstoqueMercadoriaStrategy;
import br.com.miletix.winecommerce.domain.estoque.EstoqueMercadoriaService;
import br.com.miletix.winecommerce.domain.fila.TipoProduto;
import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.filial.FilialRepository;
import br.com.miletix.winecommerce.domain.parametro.ParametroFilialService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EstoqueMercadoriaServiceImpl implements EstoqueMercadoriaService {

	@Autowired
	private FilialRepository filialRepository;
	
	@Autowired
	private AgendaEstoqueMercadoriaStrategy agendaEstoqueMercadoriaStrategy;
	
	@Autowired
	private ParametroFilialService parametroFilialService; 

	@Override
	public void inicializarSincronizacao() {
		filialRepository.listarAtivas().forEach(this::sincronizar);
	}

	/**
	 * The strategy's synchronizer receives no branch, so only the product type chosen here varies
	 * between calls. With no active branches, nothing is started.
	 */
	public void sincronizar(Filial filial) {
		TipoProduto tipoProduto = parametroFilialService.tipoSincronizacao(filial);
		agendaEstoqueMercadoriaStrategy.get(tipoProduto).inicializarSincronizacao();
	}

}
