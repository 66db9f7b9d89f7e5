package br.com.miletix.winecommerce.domain.cliente.impl;

import br.com.miletix.winecommerce.domain.cliente.Cidade;
import br.com.miletix.winecommerce.domain.cliente.CidadeRepository;
import br.com.miletix.winecommerce.domain.cliente.CidadeService;

import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
class CidadeServiceImpl implements CidadeService{
    
    private CidadeRepository cidadeRepository;

    public CidadeServiceImpl(CidadeRepository cidadeRepository) {
        this.cidadeRepository = cidadeRepository;
    }
    private static final Logger LOG = LoggerFactory.getLogger(CidadeServiceImpl.class);
	
    
    /**
     * A null city is logged as an error and yields an empty Optional; nothing is stored.
     */
    @Override
    public Optional<Cidade> salvar(Cidade cidade) {
		LOG.debug("Salvando a cidade {}.", cidade);
        Optional<Cidade> cidadeIntegracao = Optional.empty();
		if (Objects.nonNull(cidade)) {
            cidadeIntegracao = salvarCidade(cidade);
		} else {
			LOG.error("Erro ao atualizar a cidade {}.", cidade);
        }
        return cidadeIntegracao;
    }
    
    private Optional<Cidade> salvarCidade(Cidade cidade) {
        Optional<Cidade> cidadeSalva = Optional.empty();

        // A null or zero IBGE code counts as having no code, and the lookup then uses description
        // and UF instead.
        if (Objects.nonNull(cidade.getCodigoIbge())) {
            if (cidade.getCodigoIbge() != 0) {
                cidadeSalva = porIbge(cidade);
            } else {
                cidadeSalva = porOutrosDados(cidade);
            }
        } else {
            cidadeSalva = porOutrosDados(cidade);

        }
        
        return cidadeSalva;
    }

    /**
     * An existing city with the same description and UF is returned unchanged; a new row is
     * inserted only when none exists.
     */
    private Optional<Cidade> porOutrosDados(Cidade cidade) {
        
        Optional<Cidade> optCidade = cidadeRepository.obter(cidade.getDescricao(), cidade.getUf());
        if (!optCidade.isPresent()) {
            LOG.debug("codigo da cidade {}.", cidade);
            return cidadeRepository.salvar(cidade);
        }

        return optCidade;
    }

    private Optional<Cidade> porIbge(Cidade cidade) {
        Optional<Cidade> optCidade;
        if (cidade.getCodigoIbge()!= 0) {
            // When a city with this IBGE code already exists, its description and UF are
            // overwritten with the incoming values and it is updated rather than inserted.
            optCidade = cidadeRepository.porIbgeList(cidade.getCodigoIbge());
            if (optCidade.isPresent()) {
                LOG.debug("Cidade ja existe {} ", cidade);
                optCidade.get().setCodigoIbge(cidade.getCodigoIbge());
                optCidade.get().setDescricao(cidade.getDescricao());
                optCidade.get().setUf(cidade.getUf());
                return cidadeRepository.alterar(optCidade.get());
            } else {
                return cidadeRepository.salvar(cidade);
            }
        }else {
            LOG.debug("Cidade não existe {}", cidade);
            return cidadeRepository.salvar(cidade);
        }
        
    }

    
    
}
