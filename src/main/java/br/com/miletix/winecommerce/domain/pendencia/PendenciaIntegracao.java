/*
 * Mutable, serializable record of one integration pending issue: what failed, when, in which
 * integration area, plus optional ERP code, web order code, branches, customer document and
 * catalogue entry. Equality rests only on id and registration timestamp, while the catalogue entry
 * is created lazily and can supply the description.
 */
package br.com.miletix.winecommerce.domain.pendencia;

import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Objects;

public final class PendenciaIntegracao implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String descricao;
	private LocalDateTime dtHoraRegistro;
	private TipoIntegracao tipoIntegracao;
	private boolean excluido;
	private Long codigoErp;
	private Long codigoPedWeb;
	private FilialEcommerce filialEcommerce;
	private CatalogoPendencia catalogoPendencia;
	private Catalogo catalogoPendenciaEnum;
	private Filial filialWinthor;
	private String cgcCliente;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public LocalDateTime getDtHoraRegistro() {
		return dtHoraRegistro;
	}

	public void setDtHoraRegistro(LocalDateTime dtHoraRegistro) {
		this.dtHoraRegistro = dtHoraRegistro;
	}

	public TipoIntegracao getTipoIntegracao() {
		return tipoIntegracao;
	}

	public void setTipoIntegracao(TipoIntegracao tipoIntegracao) {
		this.tipoIntegracao = tipoIntegracao;
	}

	public boolean isExcluido() {
		return excluido;
	}

	public void setExcluido(boolean excluido) {
		this.excluido = excluido;
	}

	public Long getCodigoErp() {
		return codigoErp;
	}

	public void setCodigoErp(Long codigoErp) {
		this.codigoErp = codigoErp;
	}

	public Long getCodigoPedWeb() {
		return codigoPedWeb;
	}

	public void setCodigoPedWeb(Long codigoPedWeb) {
		this.codigoPedWeb = codigoPedWeb;
	}

	public FilialEcommerce getFilialEcommerce() {
		return filialEcommerce;
	}

	public void setFilialEcommerce(FilialEcommerce filialEcommerce) {
		this.filialEcommerce = filialEcommerce;
	}

	/**
	 * Never returns null: the first call with no catalogue set creates an empty CatalogoPendencia
	 * and stores it, so later calls return that same object.
	 */
	public CatalogoPendencia getCatalogoPendencia() {
		if (Objects.isNull(catalogoPendencia)) {
			catalogoPendencia = new CatalogoPendencia();
		}
		return catalogoPendencia;
	}

	/**
	 * A null argument is ignored and the current catalogue stays; otherwise the description is
	 * copied from the catalogue only when this record has none, so a description set earlier wins.
	 */
	public void setCatalogoPendencia(CatalogoPendencia catalogoPendencia) {
		if (Objects.nonNull(catalogoPendencia)) {
			this.catalogoPendencia = catalogoPendencia;
			if (Objects.isNull(this.getDescricao())) {
				this.descricao = catalogoPendencia.getDescricao();
			}
		}
	}

	public Catalogo getCatalogoPendenciaEnum() {
		return catalogoPendenciaEnum;
	}

	public void setCatalogoPendenciaEnum(Catalogo catalogoPendenciaEnum) {
		this.catalogoPendenciaEnum = catalogoPendenciaEnum;
	}

	public Filial getFilialWinthor() {
		return filialWinthor;
	}

	public void setFilialWinthor(Filial filialWinthor) {
		this.filialWinthor = filialWinthor;
	}

	public String getCgcCliente() {
		return cgcCliente;
	}

	public void setCgcCliente(String cgcCliente) {
		this.cgcCliente = cgcCliente;
	}

	/**
	 * Uses the same two fields as equals, so records equal by id and timestamp hash alike whatever
	 * their other fields hold.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((dtHoraRegistro == null) ? 0 : dtHoraRegistro.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	/**
	 * Two records with null id and the same timestamp compare equal regardless of their other
	 * fields; the exact getClass test fits this final class.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PendenciaIntegracao other = (PendenciaIntegracao) obj;
		if (dtHoraRegistro == null) {
			if (other.dtHoraRegistro != null)
				return false;
		} else if (!dtHoraRegistro.equals(other.dtHoraRegistro))
			return false;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	/**
	 * The branch objects and the CatalogoPendencia object are left out; only the Catalogo enum
	 * value is printed.
	 */
	@Override
	public String toString() {
		return "PendenciaIntegracao [id=" + id + ", descricao=" + descricao + ", dtHoraRegistro=" + dtHoraRegistro
				+ ", tipoIntegracao=" + tipoIntegracao + ", excluido=" + excluido + ", codigoErp=" + codigoErp
				+ ", codigoPedWeb=" + codigoPedWeb + ", catalogoPendenciaEnum=" + catalogoPendenciaEnum
				+ ", cgcCliente=" + cgcCliente + "]";
	}

}
