/*
 * Sets prices on product listings from the ERP price table. A listing without variants gets the
 * price of its merchandise code, and each variant is priced by its own ERP code. Both go through
 * obterPreco, so region, sale price type and validation come from the branch's parameters. The
 * price is used as stored, with no packaging adjustment.
 */
package br.com.miletix.winecommerce.domain.preco.impl;

import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.parametro.ParametroFilialService;
import br.com.miletix.winecommerce.domain.preco.Preco;
import br.com.miletix.winecommerce.domain.preco.PrecoProdutoService;
import br.com.miletix.winecommerce.domain.preco.PrecoRepository;
import br.com.miletix.winecommerce.domain.produto.FilialProduto;
import br.com.miletix.winecommerce.domain.produto.Variante;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PrecoProdutoServiceImpl extends AbstractPrecoService implements PrecoProdutoService {

	@Autowired
	public PrecoProdutoServiceImpl(final ParametroFilialService parametroFilialService,
			final PrecoRepository precoRepository) {
		super(parametroFilialService, precoRepository);		
	}

	@Override
	public void definirPrecoProduto(final FilialProduto filialProduto) {
		Filial filial = filialProduto.getMapping().getFilial();
		int codigo = filialProduto.getMapping().getProdutoEcommerce().getMercadoria().getCodigo();
		filialProduto.setPreco(obterPreco(Long.valueOf(codigo), filial).get());
	}
		
	@Override
	public void definirPrecosVariantes(final FilialProduto filialProduto) {
		Filial filial = filialProduto.getMapping().getFilial();
		filialProduto.getVariantes().forEach(variante -> obterPrecoProdutoVariante(variante, filial));
	}	
	
	/**
	 * Unlike the packaging service, the variant's ERP code goes straight to the price lookup, so
	 * it is treated as a product code.
	 */
	private void obterPrecoProdutoVariante(final Variante variante, final Filial filial) {		
		Optional<Preco> optPreco = obterPreco(variante.getCodigoErp(), filial);
		variante.setPreco(optPreco.get());
	}

}
