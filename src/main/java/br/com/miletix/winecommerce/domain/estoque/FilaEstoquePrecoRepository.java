/*
 * Stores FilaEstoquePreco entries: lists those of one integration type, saves one, and deletes one
 * by numeric id.
 */
package br.com.miletix.winecommerce.domain.estoque;

import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.fila.FilaRepository;

import java.util.List;

public interface FilaEstoquePrecoRepository extends FilaRepository {
	
	List<FilaEstoquePreco> listar(TipoIntegracao tipoIntegracao);

	void salvar(FilaEstoquePreco filaEstoquePreco);

	void excluir(int id);

}
