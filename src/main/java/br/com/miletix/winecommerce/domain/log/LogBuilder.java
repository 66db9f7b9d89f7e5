/*
 * Fluent builder that fills a Log through its validating setters: get starts with a new empty Log,
 * setLog can swap in an existing one to edit, each setter changes that Log and returns the
 * builder, and builder hands the same instance back.
 */
package br.com.miletix.winecommerce.domain.log;

import br.com.miletix.winecommerce.domain.Acao;
import br.com.miletix.winecommerce.domain.TipoIntegracao;

public final class LogBuilder {

	private Log log;

	private LogBuilder() {
		log = new Log();
	}

	public static LogBuilder get() {
		return new LogBuilder();
	}

	/**
	 * Later calls change the passed Log itself, since the reference is kept rather than copied.
	 */
	public LogBuilder setLog(Log log) {
		this.log = log;
		return this;
	}

	public LogBuilder setId(Integer id) {
		log.setId(id);
		return this;
	}

	public LogBuilder setMensagem(String mensagem) {
		log.setMensagem(mensagem);
		return this;
	}

	public LogBuilder setDetalhe(String detalhe) {
		log.setDetalhe(detalhe);
		return this;
	}

	/**
	 * longValue is called directly, so a null argument throws NullPointerException, unlike
	 * setCodigoEcommerce, which ignores null.
	 */
	public LogBuilder setCodigoWinthor(Integer codigoWinthor) {
		log.setCodigoWinthor(codigoWinthor.longValue());
		return this;
	}

	public LogBuilder setCodigoEcommerce(Integer codigoEcommerce) {
		log.setCodigoCiashop(codigoEcommerce);
		return this;
	}

	public LogBuilder setAcao(Acao acao) {
		log.setAcao(acao);
		return this;
	}

	public LogBuilder setTipoIntegracao(TipoIntegracao tipoIntegracao) {
		log.setTipoIntegracao(tipoIntegracao);
		return this;
	}

	public LogBuilder setTipoLog(TipoLog tipoLog) {
		log.setTipoLog(tipoLog);
		return this;
	}

	/**
	 * Returns the wrapped instance itself, so calling it twice yields the same object.
	 */
	public Log builder() {
		return log;
	}

}
