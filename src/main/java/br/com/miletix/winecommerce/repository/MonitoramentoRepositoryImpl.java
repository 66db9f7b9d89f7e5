/*
 * Keeps the date of the last update in MONITORAMENTO, one row per integration type and branch
 * code. obter reads the row, salvar inserts a new one and alterarUltimaData moves its date to now.
 * The update changes no row when none exists, so the row must first be created with salvar.
 */
package br.com.miletix.winecommerce.repository;

import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.monitoramento.Monitoramento;
import br.com.miletix.winecommerce.domain.monitoramento.MonitoramentoRepository;

import java.time.LocalDateTime;
import java.util.Optional;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Data da última busca de cada integração por filial.
 */
@org.springframework.stereotype.Repository
public class MonitoramentoRepositoryImpl implements MonitoramentoRepository {

	private final JdbcTemplate jdbcTemplate;

	public MonitoramentoRepositoryImpl(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	@Override
	public Optional<Monitoramento> obter(TipoIntegracao tipoIntegracao, Filial filial) {
		// The type and branch in the result are the arguments, not values read back; only the date
		// comes from the row. The result is empty when no row matches.
		return jdbcTemplate.query(
				"SELECT DATA_ULTIMA_ATUALIZACAO FROM MONITORAMENTO WHERE TIPO_INTEGRACAO = ? AND CODIGO_FILIAL = ?",
				(rs, linha) -> {
					Monitoramento monitoramento = new Monitoramento();
					monitoramento.setTipoIntegracao(tipoIntegracao);
					monitoramento.setFilial(filial);
					monitoramento.setDataUltimaAtualizacao(rs.getObject("DATA_ULTIMA_ATUALIZACAO", LocalDateTime.class));
					return monitoramento;
				}, tipoIntegracao.name(), filial.getCodigo()).stream().findFirst();
	}

	@Override
	public void salvar(Monitoramento monitoramento) {
		// Inserts every time it is called; the type is stored by its name().
		jdbcTemplate.update(
				"INSERT INTO MONITORAMENTO (TIPO_INTEGRACAO, CODIGO_FILIAL, DATA_ULTIMA_ATUALIZACAO) VALUES (?, ?, ?)",
				monitoramento.getTipoIntegracao().name(), monitoramento.getFilial().getCodigo(),
				monitoramento.getDataUltimaAtualizacao());
	}

	@Override
	public void alterarUltimaData(TipoIntegracao tipoIntegracao, Filial filial) {
		// Uses the clock at call time, not any date held on a Monitoramento object.
		jdbcTemplate.update(
				"UPDATE MONITORAMENTO SET DATA_ULTIMA_ATUALIZACAO = ? WHERE TIPO_INTEGRACAO = ? AND CODIGO_FILIAL = ?",
				LocalDateTime.now(), tipoIntegracao.name(), filial.getCodigo());
	}
}
