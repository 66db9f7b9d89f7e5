package br.com.miletix.winecommerce.domain.pendencia;

import java.util.List;
import java.util.Optional;

/**
 * Service entry point for pendencies, with the same listar and salvar signatures as
 * PendenciaRepository.
 */
public interface PendenciaService {

	/**
     * Retorna a lista de pendências conforme os filtros da consulta
     *
     * @param consultaPendencia o objeto com filtros e paginação
     *
     * @return uma lista de pendências
     */
	List<PendenciaIntegracao> listar(ConsultaPendencia consultaPendencia);

	/**
     * Salva uma nova pendência
     *
     * @param pendenciaIntegracao o objeto a ser salvo
     *
     * @return a pendência salva
     */
	Optional<PendenciaIntegracao> salvar(PendenciaIntegracao pendenciaIntegracao);
}
