/*
 * Carries one or more integration pendencies, plus an optional branch list that
 * ExceptionHandlerDomain uses to save and notify once per branch; the message is the single
 * pendency's description or the text of the whole list.
 */
package br.com.miletix.winecommerce.domain.exception;

import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;
import br.com.miletix.winecommerce.domain.pendencia.PendenciaIntegracao;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class PendenciaException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Null until first read through getPendecias, which creates it.
     */
    private List<PendenciaIntegracao> pendecias;
    private List<FilialEcommerce> filiaisEcommerces;

    public PendenciaException(PendenciaIntegracao pendenciaIntegracao) {
        super(pendenciaIntegracao.getDescricao());
        getPendecias().add(pendenciaIntegracao);
    }

    public PendenciaException(PendenciaIntegracao pendenciaIntegracao, List<FilialEcommerce> filiaisEcommerces) {
        super(pendenciaIntegracao.getDescricao());
        this.getPendecias().add(pendenciaIntegracao);
        this.filiaisEcommerces = filiaisEcommerces;
    }

    public PendenciaException(List<PendenciaIntegracao> pendecias) {
        super(pendecias.toString());
        // The list is stored as given, so the exception shares it with the caller.
        this.pendecias = pendecias;
    }

    public List<FilialEcommerce> getFiliaisEcommerces() {
        return filiaisEcommerces;
    }

    /**
     * Gives null rather than throwing when the list is empty.
     */
    public PendenciaIntegracao getPendecia() {
        if (!getPendecias().isEmpty()) {
            return getPendecias().get(0);
        }
        return null;
    }

    public List<PendenciaIntegracao> getPendecias() {
        if (Objects.isNull(pendecias)) {
            pendecias = new LinkedList<>();
        }
        return pendecias;
    }
}
