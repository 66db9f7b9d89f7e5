package br.com.miletix.winecommerce.domain.pendencia.impl;

import br.com.miletix.winecommerce.domain.notificacao.NotificacaoService;
import br.com.miletix.winecommerce.domain.pendencia.ConsultaPendencia;
import br.com.miletix.winecommerce.domain.pendencia.PendenciaIntegracao;
import br.com.miletix.winecommerce.domain.pendencia.PendenciaRepository;
import br.com.miletix.winecommerce.domain.pendencia.PendenciaService;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
final class PendenciaServiceImpl implements PendenciaService {

	private final PendenciaRepository repository;

	@Autowired
	private NotificacaoService notificacaoService;

	@Autowired
	public PendenciaServiceImpl(PendenciaRepository repository) {
		super();
		this.repository = repository;
	}

	@Override
	public List<PendenciaIntegracao> listar(final ConsultaPendencia consulta) {

		if (foramInformadosParametros(consulta)) {
			return repository.listar(consulta);
		}

		return repository.todosUltimos15Dias();
	}

	@Override
	public Optional<PendenciaIntegracao> salvar(PendenciaIntegracao pendencia) {

		Optional<PendenciaIntegracao> optPendencia = repository.salvar(pendencia);
		// Notifies only when the repository returned a saved entity; an empty Optional skips
		// notification and is returned unchanged.
		optPendencia.ifPresent(p -> notificacaoService.notificar(p));

		return optPendencia;
	}

	/**
	 * Both consulta and its filters must be non-null. Because && binds tighter than ||, the
	 * positive check applies only to codigoErp, so a codigoErp of 0 counts as not informed. With
	 * only codigoErp = 0 set, the result is false and listar uses the fallback query.
	 */
	private boolean foramInformadosParametros(ConsultaPendencia consulta) {

		final PendenciaIntegracao filtros = consulta.getFiltrosConsulta();

		return Objects.nonNull(filtros.getId()) || Objects.nonNull(consulta.getDtInicio())
				|| Objects.nonNull(consulta.getDtFim()) || Objects.nonNull(filtros.getTipoIntegracao())
				|| Objects.nonNull(filtros.getCodigoErp()) && filtros.getCodigoErp() > 0
				|| Objects.nonNull(consulta.getCodFilial());

	}
}
