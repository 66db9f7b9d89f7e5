/*
 * Picks a price synchronizer by product type from every SincronizaPrecoMercadoria bean that Spring
 * injects as a list.
 */
package br.com.miletix.winecommerce.domain.preco;

import br.com.miletix.winecommerce.domain.exception.WinThorException;
import br.com.miletix.winecommerce.domain.fila.TipoProduto;

import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PrecoMercadoriaStrategy {

    private List<SincronizaPrecoMercadoria> sincronizaMercadorias;

    @Autowired
    public PrecoMercadoriaStrategy(List<SincronizaPrecoMercadoria> sincronizaMercadorias) {
        this.sincronizaMercadorias = sincronizaMercadorias;
    }

    /**
     * The first match in list order wins, so if two beans report the same type, only the earlier
     * one is ever returned. A type that no bean reports throws WinThorException.
     */
    public SincronizaPrecoMercadoria get(TipoProduto tipoProduto) {

        // equals is called on each synchronizer's type, so a null argument finds no match and ends
        // in the WinThorException.
        Predicate<SincronizaPrecoMercadoria> predicate = sincronizador -> sincronizador.getTipoProduto().equals(tipoProduto);

        return sincronizaMercadorias.stream().filter(predicate).findFirst().orElseThrow(tipoInvalido());
    }

    private Supplier<RuntimeException> tipoInvalido() {
        return () -> new WinThorException("Tipo informado inválido");
    }
}
