/*
 * Tests PrecoProdutoService against one Spring context, built once from the
 * estoque-preco/dados.sql script and shared by every test. Each test takes one branch entry of
 * product 1001 and passes it to definirPrecoProduto. It then checks either the sale price set on
 * that entry or a PendenciaException carrying catalog code 80.
 */
package br.com.miletix.winecommerce.domain.preco;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import br.com.miletix.winecommerce.ContextoTeste;
import br.com.miletix.winecommerce.domain.exception.PendenciaException;
import br.com.miletix.winecommerce.domain.pendencia.Catalogo;
import br.com.miletix.winecommerce.domain.produto.FilialProduto;
import br.com.miletix.winecommerce.domain.produto.ProdutoEcommerceRepository;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * O preço que um produto envia: a região e a coluna de preço vêm dos parâmetros da filial.
 */
class PrecoProdutoServiceTest {

	private static AnnotationConfigApplicationContext contexto;
	private static PrecoProdutoService precoProdutoService;

	@BeforeAll
	static void iniciar() {
		contexto = ContextoTeste.iniciar("estoque-preco/dados.sql");
		precoProdutoService = contexto.getBean(PrecoProdutoService.class);
	}

	@AfterAll
	static void encerrar() {
		contexto.close();
	}

	@Test
	void regiaoEColunaDaFilialEscolhemOPreco() {
		FilialProduto filialProduto = filialProduto("1");

		// Returns nothing; the assertion reads the price back from the same entry object.
		precoProdutoService.definirPrecoProduto(filialProduto);

		assertEquals(12.5f, filialProduto.getPreco().getPrecoVenda());
	}

	@Test
	void produtoSemPrecoNaRegiaoGeraPendencia80() {
		FilialProduto filialProduto = filialProduto("2");

		PendenciaException pendencia = assertThrows(PendenciaException.class,
				() -> precoProdutoService.definirPrecoProduto(filialProduto));
		assertEquals(Catalogo.CODIGO_80, pendencia.getPendecia().getCatalogoPendenciaEnum());
	}

	/**
	 * Both get() calls throw NoSuchElementException if product 1001 or the branch code is absent,
	 * so bad data fails the test.
	 */
	private static FilialProduto filialProduto(String filial) {
		return contexto.getBean(ProdutoEcommerceRepository.class).obter(1001).get().getFilialProdutos().stream()
				.filter(filialProduto -> filialProduto.getCodigoFilial().equals(filial)).findFirst().get();
	}
}
