package br.com.miletix.winecommerce.domain.pendencia;

import java.util.List;
import java.util.Optional;

/**
 * Persistence for pendencies. The exclusion methods mark records as logically excluded, per their
 * own docs, and listar pages through the ConsultaPendencia filters.
 */
public interface PendenciaRepository {

	/**
	 * Consulta as pendências
	 *
	 * @param consultaPendencia o objeto com filtros e paginação
	 * @return uma lista de pendências
	 */
	List<PendenciaIntegracao> listar(ConsultaPendencia consultaPendencia);

	/**
     * Consulta as pendências do histórico de 15 dias
     *
     * @return uma lista de pendências
     */
	List<PendenciaIntegracao> todosUltimos15Dias();

	/**
     * Marca as Pendências correspondentes
     *
     * @param pendencia Integer
     */
	void exclusaoLogica(Integer pendencia);

	/**
     * Marca as Pendências correspondentes
     *
     * @param pendencias List<Integer> Ids
     */
	void exclusaoLogicaVarios(List<Integer> pendencias);

	/**
     * Marca todas as pendências como excluídas logicamente
     */
	void exclusaoLogicaTodos();

	/**
     * Salva uma nova pendência
     *
     * @param pendenciaIntegracao o objeto a ser salvo
     *
     * @return a pendência salva
     */
	Optional<PendenciaIntegracao> salvar(PendenciaIntegracao pendenciaIntegracao);
}
