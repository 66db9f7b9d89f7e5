/*
 * Assembles a PendenciaIntegracao from chained setters and wraps it in a PendenciaException,
 * either returned by build or thrown by runThrow. A fresh instance comes only from get, and after
 * each build the fields return to their start state, so one builder can produce several exceptions
 * in turn. Branches travel two ways: filiais and filial feed the exception's list, while
 * filialEcommerce and filialWinthor go onto the pendency.
 */
package br.com.miletix.winecommerce.domain.exception;

import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;
import br.com.miletix.winecommerce.domain.pendencia.Catalogo;
import br.com.miletix.winecommerce.domain.pendencia.PendenciaIntegracao;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public final class PendenciaExceptionBuilder {

    private TipoIntegracao tipoIntegracao;
    private List<FilialEcommerce> filiaisEcommerces;
    /**
     * Primitive, so an absent code is 0 rather than null and reaches the pendency as 0.
     */
    private long codigoErp;
    private Catalogo catalogoPendenciaEnum;
    private String descricao;
    private FilialEcommerce filialEcommerce;
    /**
     * 0 stands for no web order; build skips the setter then.
     */
    private long codigoPedidoWeb;
    private Filial filialWinthor;

    private PendenciaExceptionBuilder() {}

    public static PendenciaExceptionBuilder get() {
        return new PendenciaExceptionBuilder();
    }

    public PendenciaExceptionBuilder tipo(TipoIntegracao tipo) {
        this.tipoIntegracao = tipo;
        return this;
    }

    public PendenciaExceptionBuilder codigoPedidoWeb(long codigoPedidoWeb) {
        this.codigoPedidoWeb = codigoPedidoWeb;
        return this;
    }

    /**
     * Replaces any list built by earlier filial calls; later filial calls append to this same
     * list, which belongs to the caller.
     */
    public PendenciaExceptionBuilder filiais(List<FilialEcommerce> filiaisEcommerces) {
        this.filiaisEcommerces = filiaisEcommerces;
        return this;
    }

    public PendenciaExceptionBuilder filialEcommerce(FilialEcommerce filialEcommerce) {
        this.filialEcommerce = filialEcommerce;
        return this;
    }

    /**
     * Appends one branch, creating the list on first use; filial(a).filial(b) yields [a, b].
     */
    public PendenciaExceptionBuilder filial(FilialEcommerce filialEcommerce) {
        if (Objects.isNull(filiaisEcommerces))
            filiaisEcommerces = new LinkedList<>();
        filiaisEcommerces.add(filialEcommerce);
        return this;
    }

    /**
     * A null code keeps any branch set before rather than clearing it; the three overloads differ
     * only in the Filial constructor they call.
     */
    public PendenciaExceptionBuilder filialWinthor(Integer codFilial) {
        if (Objects.nonNull(codFilial))
            filialWinthor = new Filial(codFilial);
        return this;
    }

    public PendenciaExceptionBuilder filialWinthor(String codFilial) {
        if (Objects.nonNull(codFilial))
            filialWinthor = new Filial(codFilial);
        return this;
    }

    public PendenciaExceptionBuilder filialWinthor(Long codFilial) {
        if (Objects.nonNull(codFilial))
            filialWinthor = new Filial(codFilial);
        return this;
    }

    public PendenciaExceptionBuilder catalogo(Catalogo catalogoPendenciaEnum) {
        this.catalogoPendenciaEnum = catalogoPendenciaEnum;
        return this;
    }

    /**
     * Null leaves the code unchanged, which is 0 after get or after a build.
     */
    public PendenciaExceptionBuilder codigoErp(Long codigoErp) {
        if (codigoErp != null)
            this.codigoErp = codigoErp;
        return this;
    }

    public PendenciaExceptionBuilder descricao(String descricao) {
        this.descricao = descricao;
        return this;
    }

    /**
     * Always ends by throwing, so it never returns normally.
     */
    public void runThrow() {
        throw build();
    }

    /**
     * The branch list goes on the exception, while filialEcommerce and filialWinthor go on the
     * pendency itself.
     * ExceptionHandlerDomain uses that list to decide between a plain save and a save with
     * notification per branch. A caller keeps its builder, so values are cleared once handed over.
     */
    public PendenciaException build() {
        PendenciaIntegracao pendenciaIntegracao = new PendenciaIntegracao();
        pendenciaIntegracao.setCatalogoPendenciaEnum(catalogoPendenciaEnum);
        pendenciaIntegracao.setTipoIntegracao(tipoIntegracao);
        pendenciaIntegracao.setCodigoErp(codigoErp);
        if (codigoPedidoWeb != 0) {
            pendenciaIntegracao.setCodigoPedWeb(codigoPedidoWeb);
        }
        pendenciaIntegracao.setDescricao(descricao);
        pendenciaIntegracao.setFilialEcommerce(filialEcommerce);
        pendenciaIntegracao.setFilialWinthor(filialWinthor);
        PendenciaException exception = new PendenciaException(pendenciaIntegracao, filiaisEcommerces);
        // The exception keeps a reference to the branch list, so limpar nulls the field instead of
        // emptying it; clearing the list would also empty the returned exception's branches.
        limpar();
        return exception;
    }

    private void limpar() {
        tipoIntegracao = null;
        filiaisEcommerces = null;
        codigoErp = 0;
        catalogoPendenciaEnum = null;
        descricao = null;
        filialEcommerce = null;
        codigoPedidoWeb = 0;
        filialWinthor = null;
    }

}
