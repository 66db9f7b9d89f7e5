/*
 * Checks one packaging-per-branch record and reports each failed rule as a pending issue. Each
 * issue is tagged with a Catalogo code, the packaging's code and the e-commerce branch id. validar
 * drives a fixed order: the packaging must exist and have four positive measures. Then, only when
 * the e-commerce packaging has variants, it checks the variant definitions, the variant list and
 * each variant's measures. Last come the linked and integrated categories. Every report goes
 * through exception(), which fills the one PendenciaExceptionBuilder held by the instance and
 * calls runThrow on it.
 */
package br.com.miletix.winecommerce.domain.embalagem.impl;

import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.embalagem.Embalagem;
import br.com.miletix.winecommerce.domain.embalagem.EmbalagemEcommerce;
import br.com.miletix.winecommerce.domain.embalagem.FilialEmbalagem;
import br.com.miletix.winecommerce.domain.embalagem.FilialEmbalagemMapping;
import br.com.miletix.winecommerce.domain.exception.PendenciaExceptionBuilder;
import br.com.miletix.winecommerce.domain.exception.WinThorException;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;
import br.com.miletix.winecommerce.domain.pendencia.Catalogo;
import br.com.miletix.winecommerce.domain.produto.Variante;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class ValidadorPendenciaEmbalagem {

    /**
     * Shared by every check: validar sets the branch on it first, and each exception() call then
     * sets catalog, code, branch and type on this same object before runThrow.
     */
    private final PendenciaExceptionBuilder exceptionBuilder = PendenciaExceptionBuilder.get();
    private final TipoIntegracao tipoIntegracao = TipoIntegracao.EMBALAGEM;

    private static final Logger LOG = LoggerFactory.getLogger(ValidadorPendenciaEmbalagem.class);

    /**
     * The dimension check runs first because it also confirms that the packaging exists. The
     * variant steps are skipped entirely for packaging without variants.
     */
    void validar(FilialEmbalagem filialEmbalagem) {
        exceptionBuilder.filial(filialEmbalagem.getFilialEcommerce());
        this.validarDimenssao(filialEmbalagem);
        if (filialEmbalagem.getMapping().getEmbalagemEcommerce().isPossuiVariantes()) {
            this.validarVariantes(filialEmbalagem);
            this.validarDimenssaoVariantes(filialEmbalagem);
        }
        this.validarCategoriasVinculadas(filialEmbalagem);
        this.validarCategoriasIntegradas(filialEmbalagem);
    }


    private void validarVariantes(FilialEmbalagem filialEmbalagem) {
        LOG.debug("validando variantes");
        // Definitions are checked before the emptiness test, so a missing primary definition
        // (CODIGO_27) is checked ahead of an empty variant list (CODIGO_26).
        validarDefinicaoValoresVariantes(filialEmbalagem);

        // A null or empty variant list on packaging flagged as having variants is reported as
        // CODIGO_26 against the packaging's auxiliary code.
        if (Objects.isNull(filialEmbalagem.getVariantes()) || filialEmbalagem.getVariantes().isEmpty()) {
            Long codigo = filialEmbalagem.getMapping().getEmbalagem().getCodigoAuxiliar();
            this.exception(Catalogo.CODIGO_26, codigo, getCodFilialByFilialEmbalagem(filialEmbalagem)).runThrow();
        }
    }

    private void validarDefinicaoValoresVariantes(FilialEmbalagem filialEmbalagem) {
        FilialEmbalagemMapping mapping = filialEmbalagem.getMapping();
        // Packaging that has variants must declare a primary definition, otherwise CODIGO_27 is
        // reported.
        if (Objects.isNull(mapping.getEmbalagemEcommerce().getDefinicaoPrimaria())) {
            long codigo = mapping.getEmbalagem().getCodigoAuxiliar();
            this.exception(Catalogo.CODIGO_27, codigo, getCodFilialByFilialEmbalagem(filialEmbalagem)).runThrow();
        }
        // Each variant is then checked against whichever definitions the packaging declares.
        filialEmbalagem.getVariantes().forEach(variante -> validarDefinicaoItem(variante, mapping));
    }


    /**
     * A variant needs definicaoItem1 when the packaging has a primary definition (CODIGO_28) and
     * definicaoItem2 when it has a secondary one (CODIGO_29). With only a primary definition, a
     * missing item 2 passes. These two reports pass a null branch id.
     */
    private void validarDefinicaoItem(Variante variante, FilialEmbalagemMapping mapping) {
        long codigo = mapping.getEmbalagem().getCodigoAuxiliar();
        EmbalagemEcommerce embalagemEcommerce = mapping.getEmbalagemEcommerce();

        if (Objects.nonNull(embalagemEcommerce.getDefinicaoPrimaria())
                && Objects.isNull(variante.getDefinicaoItem1())) {

            this.exception(Catalogo.CODIGO_28, codigo, null).runThrow();
        }

        if (Objects.nonNull(embalagemEcommerce.getDefinicaoSecundaria())
                && Objects.isNull(variante.getDefinicaoItem2())) {

            this.exception(Catalogo.CODIGO_29, codigo, null).runThrow();
        }
    }

    /**
     * Logs the branch and packaging code, then checks height, length, gross weight and width of
     * the packaging. All four are reported under CODIGO_23 with the packaging's auxiliary code.
     */
    private void validarDimenssao(FilialEmbalagem filialEmbalagem) {
        LOG.debug("validando dimensão");
        this.validarEmbalagemWinthor(filialEmbalagem);
        LOG.debug(filialEmbalagem.getCodFilial());
        LOG.debug(filialEmbalagem.getMapping().getEmbalagem().getCodigo().toString());
        Embalagem embalagem = filialEmbalagem.getMapping().getEmbalagem();
        long codigo = embalagem.getCodigoAuxiliar();

        this.validarDimenssao(embalagem.getAltura(), "Altura", codigo, getCodFilialByFilialEmbalagem(filialEmbalagem));
        this.validarDimenssao(embalagem.getComprimento(), "Comprimento", codigo, getCodFilialByFilialEmbalagem(filialEmbalagem));
        this.validarDimenssao(embalagem.getPesoBruto(), "Peso", codigo, getCodFilialByFilialEmbalagem(filialEmbalagem));
        this.validarDimenssao(embalagem.getLargura(), "Largura", codigo, getCodFilialByFilialEmbalagem(filialEmbalagem));
    }

    /**
     * Yields the branch id used in the reports, or null when the record has no e-commerce branch.
     */
    private Integer getCodFilialByFilialEmbalagem(FilialEmbalagem filialEmbalagem) {
        if (Objects.nonNull(filialEmbalagem.getFilialEcommerce()))
            return filialEmbalagem.getFilialEcommerce().getId();
        else
            return null;
    }

    private void validarDimenssaoVariantes(FilialEmbalagem filialEmbalagem) {
        LOG.debug("validando dimensão variante");
        filialEmbalagem.getVariantes().forEach(variante -> vaidarDimenssao(variante, filialEmbalagem));
    }

    /**
     * Checks the same four measures as for the packaging, read from the variant's merchandise and
     * reported under the variant's own ERP code rather than the packaging's.
     */
    private void vaidarDimenssao(Variante variante, FilialEmbalagem filialEmbalagem) {
        long codigo = variante.getCodigoErp();

        this.validarDimenssao(variante.getMercadoria().getAltura(), "Altura", codigo, getCodFilialByFilialEmbalagem(filialEmbalagem));
        this.validarDimenssao(variante.getMercadoria().getComprimento(), "Comprimento", codigo, getCodFilialByFilialEmbalagem(filialEmbalagem));
        this.validarDimenssao(variante.getMercadoria().getPesoBruto(), "Peso", codigo, getCodFilialByFilialEmbalagem(filialEmbalagem));
        this.validarDimenssao(variante.getMercadoria().getLargura(), "Largura", codigo, getCodFilialByFilialEmbalagem(filialEmbalagem));
    }


    /**
     * Delegates the rule to EmbalagemEcommerce with the mapping's branch and turns its
     * WinThorException into CODIGO_24; other exceptions pass through.
     */
    private void validarCategoriasVinculadas(FilialEmbalagem filial) {
        try {
            FilialEmbalagemMapping mapping = filial.getMapping();
            mapping.getEmbalagemEcommerce().validarCategoriasVinculadas(mapping.getFilial().getFilialEcommerce());
        } catch (WinThorException e) {
            long codigo = filial.getMapping().getEmbalagem().getCodigoAuxiliar();
            this.exception(Catalogo.CODIGO_24, codigo, getCodFilialByFilialEmbalagem(filial)).runThrow();
        }
    }

    /**
     * Same pattern for categories that must be integrated, mapped to CODIGO_25.
     */
    private void validarCategoriasIntegradas(FilialEmbalagem filial) {
        try {
            FilialEmbalagemMapping mapping = filial.getMapping();
            mapping.getEmbalagemEcommerce().validarCategoriasIntegradas(mapping.getFilial().getFilialEcommerce());
        } catch (WinThorException e) {
            long codigo = filial.getMapping().getEmbalagem().getCodigoAuxiliar();
            this.exception(Catalogo.CODIGO_25, codigo, getCodFilialByFilialEmbalagem(filial)).runThrow();
        }
    }

    /**
     * A mapping without packaging is reported as CODIGO_20. The code is read from the record
     * itself, since there is no packaging to read it from.
     */
    private void validarEmbalagemWinthor(FilialEmbalagem filialEmbalagem) {
        Embalagem embalagem = filialEmbalagem.getMapping().getEmbalagem();
        if (Objects.isNull(embalagem)) {
            long codigo = filialEmbalagem.getCodAuxiliar();
            this.exception(Catalogo.CODIGO_20, codigo, getCodFilialByFilialEmbalagem(filialEmbalagem)).runThrow();
        }
    }

    /**
     * A measure fails when it is null, zero or negative; 0.5 passes.
     */
    private void validarDimenssao(Float value, String dimensao, long codigo, Integer codFilial) {
        if (Objects.isNull(value) || value <= 0) {
            this.exception(Catalogo.CODIGO_23, codigo, codFilial).runThrow();
        }
    }

    /**
     * Wraps the branch id, possibly null, in a new FilialEcommerce and returns the filled builder
     * so callers can chain runThrow.
     */
    private PendenciaExceptionBuilder exception(Catalogo pendenciaEnum, long codigoErp, Integer codFilial) {
        return this.exceptionBuilder.catalogo(pendenciaEnum)
                .codigoErp(codigoErp)
                .filialEcommerce(new FilialEcommerce(codFilial))
                .tipo(this.tipoIntegracao);
    }

}
