/*
 * Checks a Categoria and reports each problem through a PendenciaExceptionBuilder, tagged with a
 * Catalogo code, the category id as ERP code and TipoIntegracao.CATEGORIA. validar first requires
 * at least one link to a branch, then records the linked FilialEcommerce entries on the builder.
 * It then checks required fields, the characters in the name and the URL, in that order. The
 * builder is an instance field reused on every call, so concurrent calls on one validator would
 * share its state.
 */
package br.com.miletix.winecommerce.domain.categoria;

import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.exception.PendenciaException;
import br.com.miletix.winecommerce.domain.exception.PendenciaExceptionBuilder;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;
import br.com.miletix.winecommerce.domain.pendencia.Catalogo;
import br.com.miletix.winecommerce.utils.ValidadorUtil;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ValidadorPendeciaCategoria {

	// Variáveis da Classe.............................................................................

	private final PendenciaExceptionBuilder exceptionBuilder = PendenciaExceptionBuilder.get();

	private final TipoIntegracao TIPO_INTEGRACAO = TipoIntegracao.CATEGORIA;

	private static final Logger LOG = LoggerFactory.getLogger(ValidadorPendeciaCategoria.class);
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Comportamento(s)...............................................................................................//
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void validar(Categoria categoria) throws PendenciaException {
		// The link check runs first, with no branches, so none are left from an earlier category.
		// getFiliais then reads each link's mapping and filial, and the branches go to the builder
		// before the data checks.
		LOG.debug("validando categoria {}", categoria.toString());
		this.exceptionBuilder.filiais(null);
		this.validarVinculoFilial(categoria);
		LOG.debug("validando categoria {}", categoria.toString());
		this.exceptionBuilder.filiais(this.getFiliais(categoria));
		this.validarDados(categoria);
	}

	private void validarDados(Categoria categoria) {
		this.validarCamposObrigatorios(categoria);
		this.validarNome(categoria);
		this.temCaracteresEspeciais(categoria);

	}
	
	private List<FilialEcommerce> getFiliais(Categoria categoria) {
		// Follows mapping, then filial, then filialEcommerce, for every link that has a filial.
		Function<FilialCategoria, FilialEcommerce> mapper = filialCategoria -> filialCategoria.getMapping().getFilial().getFilialEcommerce();
		// A link whose mapping is null throws NullPointerException inside possuiFilial.
		return categoria.getFilialCategorias().stream().filter(possuiFilial()).map(mapper).collect(Collectors.toList());
	}
	
	private void temCaracteresEspeciais(Categoria categoria) {
		// A null URL skips every URL check; an empty one still reaches split and yields a single
		// empty segment.
		if (Objects.nonNull(categoria.getUrl())) {
			// A doubled slash, as in "vinhos//tintos", is reported as CODIGO_2 before the segments
			// are checked.
			if (categoria.getUrl().contains("//")) {
				this.exception(Catalogo.CODIGO_2, categoria.getId()).runThrow();
			}

			// String.split drops trailing empty strings but keeps a leading one, so
			// "/vinhos/tintos" gives "", "vinhos" and "tintos", each passed to ValidadorUtil; a
			// failing segment reports CODIGO_3.
			String[] split = categoria.getUrl().split("/");
			for (String value : split) {
				if (ValidadorUtil.isSpecialCharactersAndNumberUrl(value))
					this.exception(Catalogo.CODIGO_3, categoria.getId()).runThrow();
			}
		}
	}

	private void validarNome(Categoria categoria) {
		String nomeCategoria = categoria.getNome();
		if (ValidadorUtil.categoriaPossuiCaracteresInvalido(nomeCategoria)) {
			this.exception(Catalogo.CODIGO_4, categoria.getId()).runThrow();
		}
	}

	private void validarCamposObrigatorios(Categoria categoria) {
		// Nome, descricao and ordem are checked in that order, with codes CODIGO_5, CODIGO_6 and
		// CODIGO_7.
		this.validarCamposObrigatorios(categoria.getNome(), Catalogo.CODIGO_5, categoria.getId());
		
		this.validarCamposObrigatorios(categoria.getDescricao(), Catalogo.CODIGO_6, categoria.getId());
		
		this.validarCamposObrigatorios(categoria.getOrdem(), Catalogo.CODIGO_7, categoria.getId());
	}
	
	private void validarVinculoFilial(Categoria categoria) {
		Set<FilialCategoria> filialCategorias = categoria.getFilialCategorias();
		LOG.debug("validarVinculoFilial categoria {}", filialCategorias);
		// A null or empty link set reports CODIGO_1, the same code used below when links exist but
		// none has a filial.
		if(Objects.isNull(filialCategorias) ||
		   filialCategorias.isEmpty())
			this.exception(Catalogo.CODIGO_1, categoria.getId()).runThrow();

		// possuiFilial matches links whose filial is present, so this fires only when every
		// link lacks one.
		if(!filialCategorias.stream().filter(possuiFilial()).findFirst().isPresent()) {
			this.exception(Catalogo.CODIGO_1, categoria.getId()).runThrow();
		}
	}

	private void validarCamposObrigatorios(String valor, Catalogo pendenciaEnum, Long idCategoria) {
		// Only null or zero-length text fails. Whitespace such as "  " passes, since
		// StringUtils.isEmpty does not trim.
		if (Objects.isNull(valor) || StringUtils.isEmpty(valor))
			this.exception(pendenciaEnum, idCategoria).runThrow();
	}

	private void validarCamposObrigatorios(Integer value, Catalogo pendenciaEnum, Long idCategoria) {
		// Ordem must be positive: null, 0 or -1 fail, and 1 passes.
		if (Objects.isNull(value) || value <= 0)
			this.exception(pendenciaEnum, idCategoria).runThrow();
	}
	
	private Predicate<FilialCategoria> possuiFilial() {
		// Requires every link to have a non-null mapping; only the filial inside it may be
		// missing.
		return (fc) -> Objects.nonNull(fc.getMapping().getFilial());
	}
	
	private PendenciaExceptionBuilder exception(Catalogo pendenciaEnum, Long idCategoria) {
		// Configures the shared builder in place and returns it, so the filiais set in validar go
		// with every reported code.
		return this.exceptionBuilder.catalogo(pendenciaEnum).codigoErp(idCategoria).tipo(TIPO_INTEGRACAO);
	}

}
