/*
 * Base for WinThor goods, carrying the product code, auxiliary and EAN barcodes, and the height,
 * width, length and gross weight sent to the e-commerce side. Every field is a nullable wrapper,
 * so an unset dimension stays null rather than 0. No equals or hashCode is defined, so instances
 * compare by identity.
 */
package br.com.miletix.winecommerce.domain.mercadoria;

import java.io.Serializable;

/**
 * Mercadoria do WinThor (produto ou embalagem): códigos e dimensões enviados ao e-commerce.
 */
public abstract class AbstractMercadoria implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer codigo;
	private Long codigoAuxiliar;
	private Long codigoEan;
	private Float altura;
	private Float largura;
	private Float comprimento;
	private Float pesoBruto;

	public Integer getCodigo() {
		return codigo;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	public Long getCodigoAuxiliar() {
		return codigoAuxiliar;
	}

	public void setCodigoAuxiliar(Long codigoAuxiliar) {
		this.codigoAuxiliar = codigoAuxiliar;
	}

	public Long getCodigoEan() {
		return codigoEan;
	}

	public void setCodigoEan(Long codigoEan) {
		this.codigoEan = codigoEan;
	}

	public Float getAltura() {
		return altura;
	}

	public void setAltura(Float altura) {
		this.altura = altura;
	}

	public Float getLargura() {
		return largura;
	}

	public void setLargura(Float largura) {
		this.largura = largura;
	}

	public Float getComprimento() {
		return comprimento;
	}

	public void setComprimento(Float comprimento) {
		this.comprimento = comprimento;
	}

	public Float getPesoBruto() {
		return pesoBruto;
	}

	public void setPesoBruto(Float pesoBruto) {
		this.pesoBruto = pesoBruto;
	}

	@Override
	public String toString() {
		// getClass().getSimpleName() makes the prefix name the concrete subclass, e.g. a Produto
		// prints as "Produto [codigo=...".
		return String.format("%s [codigo=%s, codigoAuxiliar=%s, codigoEan=%s, altura=%s, largura=%s, comprimento=%s, pesoBruto=%s]",
				getClass().getSimpleName(), codigo, codigoAuxiliar, codigoEan, altura, largura, comprimento, pesoBruto);
	}
}
