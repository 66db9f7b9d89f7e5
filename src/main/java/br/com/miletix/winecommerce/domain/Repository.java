package br.com.miletix.winecommerce.domain;

import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;

/**
 * Está Classe é responsavel por atualizar a tabela de indentificar as 
 * integrações de acordo com a sua existencia. 
 * 
 *
 */
public interface Repository {

	/**
	 * Este metodo é responsavel por salvar a relação da
	 * integração WinThor - E-commerce
	 * 
	 * @param codigoWinThor
	 * @param codigoEcommerce
	 * @param filialEcommerce
	 */
	void registrarIntegracao(final long codigoWinThor, final long codigoEcommerce, final FilialEcommerce filialEcommerce);
	
	/**
	 * Este metodo remove a relação da integração WinThor - E-commerce
	 * 
	 * @param codigoWinThor
	 * @param filialEcommerce
	 */
	void removerIntegracao(final long codigoWinThor, final FilialEcommerce filialEcommerce);
	
	/**
	 * Este metodo é responsavel por informar o tipo de integração
	 * conforme o repository implementado na classe.
	 * 
	 * @return TipoIntegracao
	 */
	TipoIntegracao getTipoIntegracao();

	/**
	 * Atualiza a data da tupdate do banco.
	 * 
	 * @param codigoWinThor
	 * @param filialEcommerce
	 */
	void atualizarUltimaAtualizacao(long codigoWinThor, FilialEcommerce filialEcommerce);
}
