/*
 * Checks EstoqueProdutoService on estoque-preco/dados.sql. Each test loads a product's per-branch
 * data through ProdutoEcommerceRepository and lets the service fill in the computed stock on those
 * objects. Product 1001 has no variants and goes through definirEstoqueProduto. Product 2001, with
 * variants 2002 and 2003, goes through definirEstoquesVariantes. At branch 2 the service refuses
 * the percentage and raises a pending issue with catalogue entry 41.
 */
package br.com.miletix.winecommerce.domain.estoque;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import br.com.miletix.winecommerce.ContextoTeste;
import br.com.miletix.winecommerce.domain.exception.PendenciaException;
import br.com.miletix.winecommerce.domain.pendencia.Catalogo;
import br.com.miletix.winecommerce.domain.produto.FilialProduto;
import br.com.miletix.winecommerce.domain.produto.ProdutoEcommerceRepository;
import br.com.miletix.winecommerce.domain.produto.Variante;

import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * O estoque que um produto envia: geral menos reservado e bloqueado, vezes o percentual da filial.
 */
class EstoqueProdutoServiceTest {

	private static AnnotationConfigApplicationContext contexto;
	private static EstoqueProdutoService estoqueProdutoService;

	@BeforeAll
	static void iniciar() {
		contexto = ContextoTeste.iniciar("estoque-preco/dados.sql");
		estoqueProdutoService = contexto.getBean(EstoqueProdutoService.class);
	}

	@AfterAll
	static void encerrar() {
		contexto.close();
	}

	@Test
	void produtoEVariantesRecebemOEstoqueDisponivelNoPercentualDaFilial() {
		FilialProduto semGrade = filialProduto(1001, "1");
		estoqueProdutoService.definirEstoqueProduto(semGrade);
		// The service writes its result into the FilialProduto it was given, so the value is read
		// back from that same object.
		assertEquals(42, semGrade.getEstoque().getEstoqueDisponivelCalculado());

		FilialProduto comGrade = filialProduto(2001, "1");
		estoqueProdutoService.definirEstoquesVariantes(comGrade);
		// Keying by ERP code makes the comparison independent of variant order; toMap would throw
		// if two variants shared a code.
		Map<Long, Long> estoques = comGrade.getVariantes().stream()
				.collect(Collectors.toMap(Variante::getCodigoErp, v -> v.getEstoque().getEstoqueDisponivelCalculado()));
		assertEquals(Map.of(2002L, 20L, 2003L, 3L), estoques);
	}

	@Test
	void percentualForaDaFaixaGeraPendencia() {
		FilialProduto filialProduto = filialProduto(1001, "2");

		PendenciaException pendencia = assertThrows(PendenciaException.class,
				() -> estoqueProdutoService.definirEstoqueProduto(filialProduto));
		// Checking the catalogue entry, not only the exception type, tells this failure apart from
		// any other pending issue the service could raise.
		assertEquals(Catalogo.CODIGO_41, pendencia.getPendecia().getCatalogoPendenciaEnum());
	}

	/**
	 * Picks the FilialProduto for the given branch code; each get() fails the test with
	 * NoSuchElementException if the product or the branch is missing from the script.
	 */
	private static FilialProduto filialProduto(int produto, String filial) {
		return contexto.getBean(ProdutoEcommerceRepository.class).obter(produto).get().getFilialProdutos().stream()
				.filter(filialProduto -> filialProduto.getCodigoFilial().equals(filial)).findFirst().get();
	}
}
