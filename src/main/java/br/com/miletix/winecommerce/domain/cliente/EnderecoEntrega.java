/*
 * Delivery address of a customer, tied to it by codigoCliente (a plain number, not a Cliente
 * reference). Equality covers the code, the client code and the address fields but leaves out
 * cidade.
 */
package br.com.miletix.winecommerce.domain.cliente;

import java.io.Serializable;
import java.util.Objects;

/**
 * Endereço de entrega de um cliente. A igualdade usa o código e os dados do endereço, sem a
 * cidade.
 */
public class EnderecoEntrega implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer codigo;
	private Integer codigoCliente;
	private String logradouro;
	private String numero;
	private String complemento;
	private String bairro;
	private String cep;
	private String estado;
	/**
	 * Not part of equals or hashCode; two addresses that differ only in city are equal and
	 * collapse into one entry in Cliente's HashSet.
	 */
	private Cidade cidade;

	public Integer getCodigo() {
		return codigo;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	public Integer getCodigoCliente() {
		return codigoCliente;
	}

	public void setCodigoCliente(Integer codigoCliente) {
		this.codigoCliente = codigoCliente;
	}

	public String getLogradouro() {
		return logradouro;
	}

	public void setLogradouro(String logradouro) {
		this.logradouro = logradouro;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public Cidade getCidade() {
		return cidade;
	}

	public void setCidade(Cidade cidade) {
		this.cidade = cidade;
	}

	@Override
	public int hashCode() {
		// Uses the same eight fields as equals, keeping hash and equality consistent; any field
		// may be null.
		return Objects.hash(codigo, codigoCliente, logradouro, numero, complemento, bairro, cep, estado);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		EnderecoEntrega other = (EnderecoEntrega) obj;
		// Plain String comparison: "Rua A" and "rua a", or a CEP with and without a dash, make
		// different addresses.
		return Objects.equals(codigo, other.codigo) && Objects.equals(codigoCliente, other.codigoCliente)
				&& Objects.equals(logradouro, other.logradouro) && Objects.equals(numero, other.numero)
				&& Objects.equals(complemento, other.complemento) && Objects.equals(bairro, other.bairro)
				&& Objects.equals(cep, other.cep) && Objects.equals(estado, other.estado);
	}

	@Override
	public String toString() {
		// Unlike equality, the text includes cidade, so two equal addresses can print differently.
		return String.format(
				"EnderecoEntrega [codigo=%s, codigoCliente=%s, logradouro=%s, numero=%s, complemento=%s, bairro=%s, cep=%s, estado=%s, cidade=%s]",
				codigo, codigoCliente, logradouro, numero, complemento, bairro, cep, estado, cidade);
	}
}
