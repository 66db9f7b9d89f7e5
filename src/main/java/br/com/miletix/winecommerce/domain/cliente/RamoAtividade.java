/*
 * Value type pairing a positive code with a non-blank description. The full constructor routes
 * both values through the validating setters, and equality and hashing use both fields.
 */
package br.com.miletix.winecommerce.domain.cliente;

import org.apache.commons.lang3.Validate;

public class RamoAtividade {
	
	private int codigo;
	private String ramoatividade;
	
	/**
	 * Leaves codigo at 0 and ramoatividade null, values the setters would reject.
	 */
	public RamoAtividade(){
		
	}
	
	public RamoAtividade(int codigo, String ramoatividade) {
		setCodigo(codigo);
		setRamoatividade(ramoatividade);
	}

	public int getCodigo() {
		return codigo;
	}

	public String getRamoatividade() {
		return ramoatividade;
	}

	public void setCodigo(int codigo) {
		// Zero or a negative code throws IllegalArgumentException.
		Validate.isTrue(codigo > 0, "Código do ramo de atividade deve ser maior que zero");
		this.codigo = codigo;
	}

	public void setRamoatividade(String ramoatividade) {
		// Null throws NullPointerException. notBlank then rejects empty or whitespace-only text
		// such as "  " with IllegalArgumentException.
		Validate.notNull(ramoatividade, "Ramo de atividade é obrigatório");
		Validate.notBlank(ramoatividade, "Ramo de atividade é obrigatório");
		this.ramoatividade = ramoatividade;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + codigo;
		// Handles null so that an instance built by the no-arg constructor still hashes.
		result = prime * result + ((ramoatividade == null) ? 0 : ramoatividade.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact classes, so a subclass instance never equals a RamoAtividade.
		if (getClass() != obj.getClass())
			return false;
		RamoAtividade other = (RamoAtividade) obj;
		if (codigo != other.codigo)
			return false;
		if (ramoatividade == null) {
			if (other.ramoatividade != null)
				return false;
		} else if (!ramoatividade.equals(other.ramoatividade))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return String.format("RamoAtividade [codigo=%s, ramoatividade=%s]", codigo, ramoatividade);
	}

}
