/*
 * Picks, among the injected SincronizaEstoqueMercadoria implementations, the one whose TipoProduto
 * equals the requested type.
 */
package br.com.miletix.winecommerce.domain.estoque;

import br.com.miletix.winecommerce.domain.fila.TipoProduto;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AgendaEstoqueMercadoriaStrategy {

    private final List<SincronizaEstoqueMercadoria> sincronizadores;

    @Autowired
    public AgendaEstoqueMercadoriaStrategy(List<SincronizaEstoqueMercadoria> sincronizadores) {
        this.sincronizadores = sincronizadores;
    }

    public SincronizaEstoqueMercadoria get(TipoProduto tipoProduto) {
        // With several matches the first in list order wins; with none, Optional.get throws
        // NoSuchElementException.
        return this.sincronizadores.stream().filter(sincronizador -> filter(sincronizador, tipoProduto)).findFirst().get();
    }

    private boolean filter(SincronizaEstoqueMercadoria sincronizaEstoqueMercadoria, TipoProduto tipoProduto) {
        return sincronizaEstoqueMercadoria.getTipoProduto().equals(tipoProduto);
    }
}
