/*
 * Holds a WinThor customer: identity (codigo and cnpjCpf), two Cidade references, a flat delivery
 * address in separate strings, a set of EnderecoEntrega, several commercial codes, a credit limit
 * and two tax flags. The only logic is the null-safe getter for the address set and equality on
 * codigo plus cnpjCpf.
 */
package br.com.miletix.winecommerce.domain.cliente;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Cliente do WinThor: documento, cidades, dados de entrega e os códigos comerciais com que é
 * cadastrado. A igualdade usa o código e o CNPJ/CPF.
 */
public class Cliente implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer codigo;
	private String cnpjCpf;
	/**
	 * Commercial and delivery cities are separate references and may differ.
	 */
	private Cidade cidadeComercial;
	private Cidade cidadeEntrega;
	/**
	 * These flat delivery fields sit beside enderecoEntregaPedido; nothing in this class keeps the
	 * two in step.
	 */
	private String enderecoEntrega;
	private String numeroEntrega;
	private String complementoEntrega;
	private String bairroEntrega;
	private String cepEntrega;
	private String municipioEntrega;
	private String estadoEntrega;
	/**
	 * Starts empty, but setEnderecoEntregaPedido can store null, which is why the getter checks
	 * again.
	 */
	private Set<EnderecoEntrega> enderecoEntregaPedido = new HashSet<>();
	private Integer codigoRamoAtividade;
	private Integer codigoUsuario;
	private String codigoCobranca;
	private Integer codigoPagamento;
	/**
	 * Boxed Double, so null means no limit was loaded, which is different from 0.0.
	 */
	private Double limiteCredito;
	private Integer codigoPraca;
	/**
	 * contribuinte and consumidorFinal are kept as strings exactly as received; no value is
	 * checked here.
	 */
	private String contribuinte;
	private String consumidorFinal;

	public Integer getCodigo() {
		return codigo;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	public String getCnpjCpf() {
		return cnpjCpf;
	}

	public void setCnpjCpf(String cnpjCpf) {
		this.cnpjCpf = cnpjCpf;
	}

	public Cidade getCidadeComercial() {
		return cidadeComercial;
	}

	public void setCidadeComercial(Cidade cidadeComercial) {
		this.cidadeComercial = cidadeComercial;
	}

	public Cidade getCidadeEntrega() {
		return cidadeEntrega;
	}

	public void setCidadeEntrega(Cidade cidadeEntrega) {
		this.cidadeEntrega = cidadeEntrega;
	}

	public String getEnderecoEntrega() {
		return enderecoEntrega;
	}

	public void setEnderecoEntrega(String enderecoEntrega) {
		this.enderecoEntrega = enderecoEntrega;
	}

	public String getNumeroEntrega() {
		return numeroEntrega;
	}

	public void setNumeroEntrega(String numeroEntrega) {
		this.numeroEntrega = numeroEntrega;
	}

	public String getComplementoEntrega() {
		return complementoEntrega;
	}

	public void setComplementoEntrega(String complementoEntrega) {
		this.complementoEntrega = complementoEntrega;
	}

	public String getBairroEntrega() {
		return bairroEntrega;
	}

	public void setBairroEntrega(String bairroEntrega) {
		this.bairroEntrega = bairroEntrega;
	}

	public String getCepEntrega() {
		return cepEntrega;
	}

	public void setCepEntrega(String cepEntrega) {
		this.cepEntrega = cepEntrega;
	}

	public String getMunicipioEntrega() {
		return municipioEntrega;
	}

	public void setMunicipioEntrega(String municipioEntrega) {
		this.municipioEntrega = municipioEntrega;
	}

	public String getEstadoEntrega() {
		return estadoEntrega;
	}

	public void setEstadoEntrega(String estadoEntrega) {
		this.estadoEntrega = estadoEntrega;
	}

	/**
	 * Nunca retorna null: sem endereços, devolve (e guarda) um conjunto vazio.
	 */
	public Set<EnderecoEntrega> getEnderecoEntregaPedido() {
		// Replaces null lazily so callers can add to the result directly; the set returned is the
		// stored one, so adding to it changes this Cliente.
		if (Objects.isNull(enderecoEntregaPedido))
			enderecoEntregaPedido = new HashSet<>();

		return enderecoEntregaPedido;
	}

	/**
	 * Stores the given set itself; later changes to that set show through the getter.
	 */
	public void setEnderecoEntregaPedido(Set<EnderecoEntrega> enderecoEntregaPedido) {
		this.enderecoEntregaPedido = enderecoEntregaPedido;
	}

	public Integer getCodigoRamoAtividade() {
		return codigoRamoAtividade;
	}

	public void setCodigoRamoAtividade(Integer codigoRamoAtividade) {
		this.codigoRamoAtividade = codigoRamoAtividade;
	}

	public Integer getCodigoUsuario() {
		return codigoUsuario;
	}

	public void setCodigoUsuario(Integer codigoUsuario) {
		this.codigoUsuario = codigoUsuario;
	}

	public String getCodigoCobranca() {
		return codigoCobranca;
	}

	public void setCodigoCobranca(String codigoCobranca) {
		this.codigoCobranca = codigoCobranca;
	}

	public Integer getCodigoPagamento() {
		return codigoPagamento;
	}

	public void setCodigoPagamento(Integer codigoPagamento) {
		this.codigoPagamento = codigoPagamento;
	}

	public Double getLimiteCredito() {
		return limiteCredito;
	}

	public void setLimiteCredito(Double limiteCredito) {
		this.limiteCredito = limiteCredito;
	}

	public Integer getCodigoPraca() {
		return codigoPraca;
	}

	public void setCodigoPraca(Integer codigoPraca) {
		this.codigoPraca = codigoPraca;
	}

	public String getContribuinte() {
		return contribuinte;
	}

	public void setContribuinte(String contribuinte) {
		this.contribuinte = contribuinte;
	}

	public String getConsumidorFinal() {
		return consumidorFinal;
	}

	public void setConsumidorFinal(String consumidorFinal) {
		this.consumidorFinal = consumidorFinal;
	}

	@Override
	public int hashCode() {
		// Only codigo and cnpjCpf count, so two records with the same pair but different addresses
		// are equal; two clients with both fields null are also equal.
		return Objects.hash(codigo, cnpjCpf);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Cliente other = (Cliente) obj;
		return Objects.equals(codigo, other.codigo) && Objects.equals(cnpjCpf, other.cnpjCpf);
	}

	@Override
	public String toString() {
		// Prints every field, including each Cidade and every EnderecoEntrega in the set through
		// their own toString.
		return String.format(
				"Cliente [codigo=%s, cnpjCpf=%s, cidadeComercial=%s, cidadeEntrega=%s, enderecoEntrega=%s, numeroEntrega=%s, complementoEntrega=%s, bairroEntrega=%s, cepEntrega=%s, municipioEntrega=%s, estadoEntrega=%s, enderecoEntregaPedido=%s, codigoRamoAtividade=%s, codigoUsuario=%s, codigoCobranca=%s, codigoPagamento=%s, limiteCredito=%s, codigoPraca=%s, contribuinte=%s, consumidorFinal=%s]",
				codigo, cnpjCpf, cidadeComercial, cidadeEntrega, enderecoEntrega, numeroEntrega, complementoEntrega,
				bairroEntrega, cepEntrega, municipioEntrega, estadoEntrega, enderecoEntregaPedido, codigoRamoAtividade,
				codigoUsuario, codigoCobranca, codigoPagamento, limiteCredito, codigoPraca, contribuinte,
				consumidorFinal);
	}
}
