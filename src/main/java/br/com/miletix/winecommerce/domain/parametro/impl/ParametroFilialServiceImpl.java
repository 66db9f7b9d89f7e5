/*
 * Reads ERP parameters for a branch and turns them into typed values for the e-commerce
 * integration. Most getters look up one ChaveParamErp key in ParametroFilialRepository by the
 * branch code. When the row is missing they throw a PendenciaException from a lazily built
 * supplier, and they hand that same supplier to the parameter's validar. The credit limit comes
 * instead from ParametroGeralRepository and is not looked up by branch. Each pendency carries a
 * Catalogo code, the PARAMETRIZACAO integration type, the key's numeric code and the branch's
 * FilialEcommerce, all assembled by the exception helper.
 */
package br.com.miletix.winecommerce.domain.parametro.impl;

import static br.com.miletix.winecommerce.domain.parametro.ChaveParamErp.CODATVCIASHOP;
import static br.com.miletix.winecommerce.domain.parametro.ChaveParamErp.CODCOBCIASHOP;
import static br.com.miletix.winecommerce.domain.parametro.ChaveParamErp.CODEMITENTECIASHOP;
import static br.com.miletix.winecommerce.domain.parametro.ChaveParamErp.CODPLPAGCIASHOP;
import static br.com.miletix.winecommerce.domain.parametro.ChaveParamErp.CODPRACACIASHOP;
import static br.com.miletix.winecommerce.domain.parametro.ChaveParamErp.CODRCACIASHOP;
import static br.com.miletix.winecommerce.domain.parametro.ChaveParamErp.CODREGIAOCIASHOP;
import static br.com.miletix.winecommerce.domain.parametro.ChaveParamErp.COLUNAPRECOCIASHOP;
import static br.com.miletix.winecommerce.domain.parametro.ChaveParamErp.CON_LIMCREDINICIALPF;
import static br.com.miletix.winecommerce.domain.parametro.ChaveParamErp.FIL_PRECOPOREMBALAGEM;
import static br.com.miletix.winecommerce.domain.parametro.ChaveParamErp.FIL_UTILIZAVENDAPOREMBALAGEM;
import static br.com.miletix.winecommerce.domain.pendencia.Catalogo.CODIGO_100;
import static br.com.miletix.winecommerce.domain.pendencia.Catalogo.CODIGO_101;
import static br.com.miletix.winecommerce.domain.pendencia.Catalogo.CODIGO_103;
import static br.com.miletix.winecommerce.domain.pendencia.Catalogo.CODIGO_104;
import static br.com.miletix.winecommerce.domain.pendencia.Catalogo.CODIGO_105;
import static br.com.miletix.winecommerce.domain.pendencia.Catalogo.CODIGO_106;
import static br.com.miletix.winecommerce.domain.pendencia.Catalogo.CODIGO_107;
import static br.com.miletix.winecommerce.domain.pendencia.Catalogo.CODIGO_108;
import static br.com.miletix.winecommerce.domain.pendencia.Catalogo.CODIGO_120;

import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.exception.PendenciaException;
import br.com.miletix.winecommerce.domain.exception.PendenciaExceptionBuilder;
import br.com.miletix.winecommerce.domain.fila.TipoProduto;
import br.com.miletix.winecommerce.domain.filial.Filial;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;
import br.com.miletix.winecommerce.domain.parametro.ParametroFilial;
import br.com.miletix.winecommerce.domain.parametro.ParametroFilialRepository;
import br.com.miletix.winecommerce.domain.parametro.ParametroFilialService;
import br.com.miletix.winecommerce.domain.parametro.ParametroGeralRepository;
import br.com.miletix.winecommerce.domain.pendencia.Catalogo;
import br.com.miletix.winecommerce.utils.NumeroUtil;

import java.util.Optional;
import java.util.OptionalDouble;
import java.util.function.Supplier;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
final class ParametroFilialServiceImpl implements ParametroFilialService {

	@Autowired
	private ParametroFilialRepository parametroFilialRepository;
	
	@Autowired 
	private ParametroGeralRepository parametroGeralRepository;

	/**
	 * A single builder obtained when the service is created and reused by every pendency supplier,
	 * which configures it through exception and calls build only when the supplier is invoked.
	 */
	private PendenciaExceptionBuilder exceptionBuilder = PendenciaExceptionBuilder.get();

	/**
	 * Spring fills both repositories by field injection after this no-argument constructor runs,
	 * so they are still null inside the constructor.
	 */
	public ParametroFilialServiceImpl() {
	}

	@Override
	public boolean utilizaVendaPorEmbalagem(Filial filial) {

		String codigoFilial = filial.getCodigo();
		Optional<ParametroFilial> opt = parametroFilialRepository.obter(codigoFilial, FIL_UTILIZAVENDAPOREMBALAGEM);

		// Only the exact uppercase value "S" turns the feature on; an absent row or any other
		// value, such as "s" or "N", gives false.
		return opt.map(paramFilial -> paramFilial.getParametro().equals("S")).orElse(false);
	}

	@Override
	public boolean utilizaPrecoPorEmbalagem(Filial filial) {

		String codigoFilial = filial.getCodigo();
		Optional<ParametroFilial> opt = parametroFilialRepository.obter(codigoFilial, FIL_PRECOPOREMBALAGEM);

		// Same rule as sale by package: true only for an existing row whose value equals "S".
		return opt.map(paramFilial -> paramFilial.getParametro().equals("S")).orElse(false);

	}

	@Override
	public TipoProduto tipoSincronizacao(Filial filial) {
		// A branch that sells by package synchronises EMBALAGEM items and every other branch
		// synchronises PRODUTO, so a missing parameter falls back to PRODUTO.
		return getTipoProduto(utilizaVendaPorEmbalagem(filial));
	}

	@Override
	public Integer getCodigoPraca(Filial filial) {
		String codigoFilial = filial.getCodigo();
		Optional<ParametroFilial> optParametro = parametroFilialRepository.obter(codigoFilial, CODPRACACIASHOP);

		// Creating the supplier is cheap, because the pendency is built only if orElseThrow finds
		// the row absent and invokes it.
		ParametroFilial parametro = optParametro.orElseThrow(pracaNaoParametrizado(filial.getFilialEcommerce()));

		// validar receives the same supplier as the missing-row case, and that supplier reports
		// catalog CODIGO_101 with the CODPRACACIASHOP key code.
		parametro.validar(pracaNaoParametrizado(filial.getFilialEcommerce()));
		
		return parametro.getParamentroToInt();
	}

	@Override
	public Integer getUsuarioRca(Filial filial) {
		String codigoFilial = filial.getCodigo();
		Optional<ParametroFilial> optParametro = parametroFilialRepository.obter(codigoFilial, CODRCACIASHOP);
		
		// A missing RCA user key is reported as catalog CODIGO_120, built with the CODRCACIASHOP
		// key code.
		ParametroFilial parametro = optParametro.orElseThrow(usuarioNaoParametrizado(filial.getFilialEcommerce()));
		parametro.validar(usuarioNaoParametrizado(filial.getFilialEcommerce()));
		
		return parametro.getParamentroToInt();
	}

	@Override
	public Integer getPlanoPagamento(Filial filial) {
		String codigoFilial = filial.getCodigo();
		Optional<ParametroFilial> optParametro = parametroFilialRepository.obter(codigoFilial, CODPLPAGCIASHOP);
		// Payment plan pendencies use CODIGO_104 together with the CODPLPAGCIASHOP key code.
		ParametroFilial parametro = optParametro.orElseThrow(plpagNaoParametrizado(filial.getFilialEcommerce()));
		
		parametro.validar(plpagNaoParametrizado(filial.getFilialEcommerce()));
		return parametro.getParamentroToInt();
	}

	@Override
	public String getCobranca(Filial filial) {
		String codigoFilial = filial.getCodigo();
		Optional<ParametroFilial> optParametro = parametroFilialRepository.obter(codigoFilial, CODCOBCIASHOP);
		ParametroFilial parametro = optParametro.orElseThrow(cobrancaNaoParametrizado(filial.getFilialEcommerce()));
		
		parametro.validar(cobrancaNaoParametrizado(filial.getFilialEcommerce()));
		
		// Unlike the numeric getters, this returns the raw parameter string for the billing code
		// without converting it.
		return parametro.getParametro();
	}

	@Override
	public Double getLimiteCredito(Filial filial) {
		// The credit limit is a general setting, not a per-branch one; the branch only supplies
		// the FilialEcommerce recorded in the pendency.
		OptionalDouble limeteCliente = parametroGeralRepository.getLimeteCliente();
				
		// An empty OptionalDouble throws the CODIGO_105 pendency tagged with the
		// CON_LIMCREDINICIALPF key code.
		double limiteCredito =limeteCliente.orElseThrow(limiteNaoParametrizado(filial.getFilialEcommerce()));
	    // The value and the same pendency supplier are passed to NumeroUtil.isNullOrZero before
	    // the primitive is boxed into the returned Double.
	    NumeroUtil.isNullOrZero(limiteCredito, limiteNaoParametrizado(filial.getFilialEcommerce()));
	    
	    return limiteCredito;
	}
	
	@Override
	public ParametroFilial getPrecoVendaEcommerce(Filial filial){
		String codigoFilial = filial.getCodigo();
		Optional<ParametroFilial> optParametro = parametroFilialRepository.obter(codigoFilial, COLUNAPRECOCIASHOP);
		ParametroFilial parametro = optParametro.orElseThrow(precoVendaNaoParametrizado(filial.getFilialEcommerce()));
		parametro.validar(precoVendaNaoParametrizado(filial.getFilialEcommerce()));
		// Returns the whole validated parameter instead of a number, so reading the price column
		// is left to the caller.
		return parametro;
	}
	
	@Override
	public Integer getRegiaoEcommerce(Filial filial) {
		String codigoFilial = filial.getCodigo();
		Optional<ParametroFilial> optParametro = parametroFilialRepository.obter(codigoFilial, CODREGIAOCIASHOP);
		ParametroFilial parametro = optParametro.orElseThrow(regiaoEcommerceNaoParametrizado(filial.getFilialEcommerce()));
		parametro.validar(regiaoEcommerceNaoParametrizado(filial.getFilialEcommerce()));
		return parametro.getParamentroToInt();
	}
	
	@Override
	public Integer getRamoAtividade(Filial filial) {
		String codigoFilial = filial.getCodigo();
		Optional<ParametroFilial> optParametro = parametroFilialRepository.obter(codigoFilial, CODATVCIASHOP);
		ParametroFilial parametro = optParametro.orElseThrow(ramoAtividadeEcommerceNaoParametrizado(filial.getFilialEcommerce()));
		parametro.validar(ramoAtividadeEcommerceNaoParametrizado(filial.getFilialEcommerce()));
		return parametro.getParamentroToInt();
	}
	
	@Override
	public Integer getFuncionario(Filial filial) {
		String codigoFilial = filial.getCodigo();
		// The employee lookup reads the CODEMITENTECIASHOP key and reports CODIGO_108 when the key
		// is missing.
		Optional<ParametroFilial> optParametro = parametroFilialRepository.obter(codigoFilial, CODEMITENTECIASHOP);
		ParametroFilial parametro = optParametro.orElseThrow(funcionarioNaoParametrizado(filial.getFilialEcommerce()));
		parametro.validar(funcionarioNaoParametrizado(filial.getFilialEcommerce()));
		return parametro.getParamentroToInt();
	}
	
	/**
	 * Each factory below pairs one Catalogo code with the key it reports: for example, praca gives
	 * CODIGO_101 with CODPRACACIASHOP and regiao gives CODIGO_100 with CODREGIAOCIASHOP. The
	 * lambda delays building until a lookup fails.
	 */
	private Supplier<PendenciaException> pracaNaoParametrizado(FilialEcommerce filialEcommerce){
		return ()-> exception(CODIGO_101, IntegerToLong(CODPRACACIASHOP.codigo()),filialEcommerce).build();
	}
	
	private Supplier<PendenciaException> regiaoEcommerceNaoParametrizado(FilialEcommerce filialEcommerce){
		return () -> exception(CODIGO_100, IntegerToLong(CODREGIAOCIASHOP.codigo()),filialEcommerce).build();
	}
	
	private Supplier<PendenciaException> precoVendaNaoParametrizado(FilialEcommerce filialEcommerce){
		return () -> exception(CODIGO_107,IntegerToLong(COLUNAPRECOCIASHOP.codigo()),filialEcommerce).build();
	}
	
	
	private Supplier<PendenciaException> usuarioNaoParametrizado(FilialEcommerce filialEcommerce){
		return () -> exception(CODIGO_120,IntegerToLong(CODRCACIASHOP.codigo()),filialEcommerce).build();
	}
	
	private Supplier<PendenciaException> cobrancaNaoParametrizado(FilialEcommerce filialEcommerce){
		return () -> exception(CODIGO_103,IntegerToLong(CODCOBCIASHOP.codigo()),filialEcommerce).build();
	}
	
	
	private Supplier<PendenciaException> plpagNaoParametrizado(FilialEcommerce filialEcommerce){
		return () -> exception(CODIGO_104,IntegerToLong(CODPLPAGCIASHOP.codigo()),filialEcommerce).build();
	}
	
	private Supplier<PendenciaException> limiteNaoParametrizado(FilialEcommerce filialEcommerce){
		return () -> exception(CODIGO_105,IntegerToLong(CON_LIMCREDINICIALPF.codigo()),filialEcommerce).build();
	}
	
	private Supplier<PendenciaException> ramoAtividadeEcommerceNaoParametrizado(FilialEcommerce filialEcommerce){
		return () -> exception(CODIGO_106, IntegerToLong(CODATVCIASHOP.codigo()),filialEcommerce).build();
	}
	
	private Supplier<PendenciaException> funcionarioNaoParametrizado(FilialEcommerce filialEcommerce){
		return () -> exception(CODIGO_108,IntegerToLong(CODEMITENTECIASHOP.codigo()),filialEcommerce).build();
	}
	
	/**
	 * Widens key codes without losing null: 7 becomes 7L and a null code stays null, so the
	 * pendency gets no ERP code instead of failing on unboxing.
	 */
	private Long IntegerToLong(Integer value){
		if (value != null){
			return value.longValue();
		}
		return null;
	}
	
	private TipoProduto getTipoProduto( boolean utilizaVendaPorEmbalagem) {
		return utilizaVendaPorEmbalagem ? TipoProduto.EMBALAGEM : TipoProduto.PRODUTO;
	}

	/**
	 * Configures the shared builder with the catalog entry, the PARAMETRIZACAO type and the ERP
	 * key code, and passes the same FilialEcommerce as both filial and filialEcommerce. The caller
	 * must still call build.
	 */
	private PendenciaExceptionBuilder exception(Catalogo catalogoPendenciaEnum, Long codErp, FilialEcommerce filialEcommerce) {
		return exceptionBuilder.catalogo(catalogoPendenciaEnum).tipo(TipoIntegracao.PARAMETRIZACAO).codigoErp(codErp)
				.filial(filialEcommerce).filialEcommerce(filialEcommerce);
	}

}
