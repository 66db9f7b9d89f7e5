/*
 * Sets prices on packaging listings, either on a listing without variants or on each of its
 * variants. Both paths get the product's base price through obterPreco and then adjust it per
 * branch. When the branch prices by packaging, the packaging's own price replaces the sale price;
 * otherwise the packaging's conversion factor is set on the price. The adjusted Preco is then
 * stored on the FilialEmbalagem or on each Variante.
 */
package br.com.miletix.winecommerce.domain.preco.impl;

import br.com.miletix.winecommerce.domain.embalagem.Embalagem;
import br.com.miletix.winecommerce.domain.embalagem.EmbalagemEcommerce;
import br.com.miletix.winecommerce.domain.embalagem.EmbalagemRepository;
import br.com.miletix.winecommerce.domain.embalagem.FilialEmbalagem;
import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerceRepository;
import br.com.miletix.winecommerce.domain.filial.FilialRepository;
import br.com.miletix.winecommerce.domain.parametro.ParametroFilialService;
import br.com.miletix.winecommerce.domain.preco.Preco;
import br.com.miletix.winecommerce.domain.preco.PrecoEmbalagemService;
import br.com.miletix.winecommerce.domain.preco.PrecoRepository;
import br.com.miletix.winecommerce.domain.produto.Variante;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
final class PrecoEmbalagemServiceImpl extends AbstractPrecoService implements PrecoEmbalagemService {

	private final EmbalagemRepository embalagemRepository;
	@Autowired	private FilialRepository filialRepository;
	private final ParametroFilialService parametroFilialService;
	
	@Autowired
	public PrecoEmbalagemServiceImpl(final ParametroFilialService parametroFilialService, 
			final PrecoRepository precoRepository, final FilialEcommerceRepository filialEcommerceRepository,
			final EmbalagemRepository embalagemRepository) {
		super(parametroFilialService, precoRepository);
		this.parametroFilialService = parametroFilialService;		
		this.embalagemRepository = embalagemRepository;
	}
	
	@Override
	public void definirPrecoEmbalagem(final FilialEmbalagem filialEmbalagem) {
		Filial filial = filialEmbalagem.getMapping().getFilial();
		Optional<Filial> filialOpt = filialRepository.obter(filial.getCodigo());
		Embalagem embalagem = filialEmbalagem.getMapping().getEmbalagem();
		int codigo = embalagem.getProduto().getCodigo();
		filialOpt.ifPresent(filialEncontrada -> {
			Optional<Preco> optPreco = obterPreco(Long.valueOf(codigo), filialEncontrada);
			validarPrecoEmbalagem(filial, embalagem, optPreco);
			filialEmbalagem.setPreco(optPreco.get());
		});
	}
		
	@Override
	public void definirPrecosVariantes(final FilialEmbalagem filialEmbalagem) {
		Filial filial = filialEmbalagem.getMapping().getFilial();
		EmbalagemEcommerce embalagemEcommerce = filialEmbalagem.getMapping().getEmbalagemEcommerce();
		embalagemEcommerce.getVariantes().forEach(variante -> obterPrecoVariante(filial, variante));
	}	

	/**
	 * The variant's ERP code is used as an auxiliary packaging code. The packaging must exist for
	 * that code and branch, because get() is called on it. Its product code is the key for the
	 * price lookup, so variants of one product start from the same base price before the packaging
	 * adjustment.
	 */
	private void obterPrecoVariante(final Filial filial, final Variante variante) {
		long codigoAuxiliar = variante.getCodigoErp();
		Embalagem embalagem = embalagemRepository.obter(codigoAuxiliar, filial).get();
		Optional<Preco> optPreco = obterPreco(Long.valueOf(embalagem.getProduto().getCodigo()), filial);
		validarPrecoEmbalagem(filial, embalagem, optPreco);
		variante.setPreco(optPreco.get());

	}

	/**
	 * Only a present price is changed. Which of the two adjustments applies is read from the
	 * parameter service on every call.
	 */
	private void validarPrecoEmbalagem(final Filial filial, final Embalagem embalagem, final Optional<Preco> optPreco) {
		if (parametroFilialService.utilizaPrecoPorEmbalagem(filial)) {
			optPreco.ifPresent(preco -> preco.setPrecoVenda(embalagem.getPreco()));
		} else {
			optPreco.ifPresent(preco -> {
				preco.setFatorConversao(embalagem.getFatorConversao());
			});
		}
	}

}
