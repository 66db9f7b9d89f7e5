/*
 * Seven price tables, each tied to an index from 1 to 7; get maps an index back to its constant.
 */
package br.com.miletix.winecommerce.domain.preco;

import java.util.Arrays;
import java.util.List;

public enum TipoPrecoVenda {
	
	PVENDA1(1),
	PVENDA2(2),
	PVENDA3(3),
	PVENDA4(4),
	PVENDA5(5),
	PVENDA6(6),
	PVENDA7(7);

	private Integer indice;

	private TipoPrecoVenda(Integer indice) {
		this.indice = indice;
	}

	public static TipoPrecoVenda get(Integer valor) {

		List<TipoPrecoVenda> tipos = Arrays.asList(TipoPrecoVenda.values());

		// Autoboxed Integers from 1 to 7 are cached, so == matches them. An index outside that
		// range, or null, finds nothing, and get() throws a NoSuchElementException.
		return tipos.stream().filter(tipo -> tipo.indice == valor).findFirst().get();
	}
}
