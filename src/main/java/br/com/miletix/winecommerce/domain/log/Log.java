/*
 * Integration log entry recording a message, detail, ERP and e-commerce codes, action, integration
 * type, log type and branches. Setters for action, message and integration type reject missing
 * values, while the code fields default to 0 so callers read a number even when nothing was set.
 * setErro fills message and detail from an Erro's first detail, translating the message through a
 * shared TradutorUtil. Equality rests on action, message and integration type only.
 */
package br.com.miletix.winecommerce.domain.log;

import br.com.miletix.winecommerce.domain.Acao;
import br.com.miletix.winecommerce.domain.Item;
import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;
import br.com.miletix.winecommerce.utils.TradutorUtil;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Objects;

import org.apache.commons.lang3.Validate;

public class Log implements Item, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * One translator instance is shared by every Log because the field is static.
	 */
	private static final TradutorUtil TRADUTOR = new TradutorUtil();

	private Integer id;
	private String mensagem;
	private String detalhe;
	/**
	 * Defaults to 0 rather than null; setCodigoWinthor can still store null, which getCodigoErp
	 * then turns back into 0.
	 */
	private Long codigoWinthor = 0L;
	private Long codigoEcommerce = 0L;
	private LocalDateTime data;
	private Acao acao;
	private TipoIntegracao tipoIntegracao;
	private TipoLog tipoLog;
	private FilialEcommerce filialEcommerce;
	private Filial filialWinthor;

	@Override
	public Acao getAcao() {
		return acao;
	}

	@Override
	public long getCodigoErp() {
		// Writes 0 into the field when it is null, so the long return never unboxes null and later
		// getCodigoWinthor calls see 0 too.
		if (Objects.isNull(codigoWinthor))
			codigoWinthor = 0L;

		return codigoWinthor;
	}

	public void setCodigoWinthor(Long codigoWinthor) {
		this.codigoWinthor = codigoWinthor;
	}

	public Long getCodigoWinthor() {
		return this.codigoWinthor;
	}

	public String getDetalhe() {
		return detalhe;
	}

	public Integer getId() {
		return id;
	}

	@Override
	public Long getCodigoEcommerce() {
		return this.codigoEcommerce;
	}

	public String getMensagem() {
		return mensagem;
	}

	@Override
	public TipoIntegracao getTipoIntegracao() {
		return tipoIntegracao;
	}

	public TipoLog getTipoLog() {
		return tipoLog;
	}

	public void setAcao(Acao acao) {
		Validate.notNull(acao, "Ação é obrigatória");
		this.acao = acao;
	}

	/**
	 * Unlike the Integer overload further down, this one stores null as given; a bare null literal
	 * argument matches both overloads and does not compile.
	 */
	public void setCodigoCiashop(Long codigoCiashop) {
		this.codigoEcommerce = codigoCiashop;
	}

	public void setDetalhe(String detalhe) {
		this.detalhe = detalhe;
	}

	/**
	 * Only the first DetalheErro is used; an empty list leaves message and detail untouched.
	 */
	public void setErro(Erro erro) {
		if (erro != null)
			erro.getErros().stream().findFirst().ifPresent(this::setError);
	}

	private void setError(DetalheErro detalheErro) {
		setDetalhe(detalheErro.getDetalhes());
		// The translated text passes through setMensagem, so a blank translation throws.
		setMensagem(TRADUTOR.traduzir(detalheErro.getMensagem()));
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setMensagem(String mensagem) {
		Validate.notBlank(mensagem, "Mensagem é obrigatória");
		this.mensagem = mensagem;
	}

	public void setTipoIntegracao(TipoIntegracao tipoIntegracao) {
		// Validate.notNull throws NullPointerException when the type is missing.
		Validate.notNull(tipoIntegracao, "Tipo Integeregração é obrigatória");
		this.tipoIntegracao = tipoIntegracao;
	}

	/**
	 * Same field without the null check, so a Log used as a search filter can leave the type
	 * empty.
	 */
	public void setTipoIntegracaoConsulta(TipoIntegracao tipoIntegracao) {
		this.tipoIntegracao = tipoIntegracao;
	}

	public void setTipoLog(TipoLog tipoLog) {
		this.tipoLog = tipoLog;
	}

	public LocalDateTime getData() {
		return data;
	}

	public void setData(LocalDateTime data) {
		this.data = data;
	}

	public FilialEcommerce getFilialEcommerce() {
		return filialEcommerce;
	}

	public void setFilialEcommerce(FilialEcommerce filialEcommerce) {
		this.filialEcommerce = filialEcommerce;
	}

	public Filial getFilialWinthor() {
		return filialWinthor;
	}

	public void setFilialWinthor(Filial filialWinthor) {
		this.filialWinthor = filialWinthor;
	}

	/**
	 * Built from the same three fields equals compares, keeping equal logs with equal hashes; id,
	 * codes and date are ignored.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((acao == null) ? 0 : acao.hashCode());
		result = prime * result + ((mensagem == null) ? 0 : mensagem.hashCode());
		result = prime * result + ((tipoIntegracao == null) ? 0 : tipoIntegracao.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Log other = (Log) obj;
		if (acao != other.acao) {
			return false;
		}
		if (mensagem == null) {
			if (other.mensagem != null) {
				return false;
			}
		} else if (!mensagem.equals(other.mensagem)) {
			return false;
		}
		if (tipoIntegracao != other.tipoIntegracao) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Branch fields are left out of the text.
		return String.format(
				"Log [id=%s, mensagem=%s, detalhe=%s, codigoWinthor=%s, codigoEcommerce=%s, data=%s, acao=%s, tipoIntegracao=%s, tipoLog=%s]",
				id, mensagem, detalhe, codigoWinthor, codigoEcommerce, data, acao, tipoIntegracao, tipoLog);
	}

	/**
	 * Widens to long and skips null, leaving the previous value (0 by default) in place.
	 */
	public void setCodigoCiashop(Integer codigoEcommerce) {
		if (codigoEcommerce != null)
			this.codigoEcommerce = codigoEcommerce.longValue();
	}
}
