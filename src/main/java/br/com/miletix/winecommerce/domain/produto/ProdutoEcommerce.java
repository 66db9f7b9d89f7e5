/*
 * E-commerce product that holds two per-branch sets: FilialProduto records and
 * FilialProdutoCategoria links. Each per-branch query keeps only entries whose branch's
 * FilialEcommerce id equals the given branch's id. It then returns the matching e-commerce code,
 * the category codes, or the category list. The validation methods build the category list, made
 * of linked categories plus the principal one, and throw when it is empty or when a category fails
 * its own integration check. Identity rests on id and nome.
 */
package br.com.miletix.winecommerce.domain.produto;

import br.com.miletix.winecommerce.domain.categoria.Categoria;
import br.com.miletix.winecommerce.domain.exception.WinThorException;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;
import br.com.miletix.winecommerce.domain.mercadoria.AbstractMercadoriaEcommerce;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class ProdutoEcommerce extends AbstractMercadoriaEcommerce {

    /**
     * Created lazily by its getter, so reads should go through getFilialProdutoCategorias rather
     * than the field.
     */
    private Set<FilialProdutoCategoria> filialProdutoCategorias;
    private Set<FilialProduto> filialProdutos = new HashSet<>(0);

    public Long getCodigoEan() {
        // Without an auxiliary code, the main code is used: code 1234 with a null auxiliary gives
        // 1234L.
        if (Objects.isNull(mercadoria.getCodigoAuxiliar())) {
            return Long.valueOf(mercadoria.getCodigo()
                .intValue());
        }
        return mercadoria.getCodigoAuxiliar()
            .longValue();
    }

    public Integer getCodigoEcommerce(FilialEcommerce filialEcommerce) {
        // Iteration order of the set is unspecified, so if several records match the branch, any
        // one of them may be chosen.
        var optFilialProduto = getFilialProdutos().stream()
            .filter(filialProduto -> idIgualFilial(filialEcommerce, filialProduto))
            .findFirst();

        // Returns 0 when this product has no record for the given branch.
        return (optFilialProduto.isPresent()) ? optFilialProduto.get()
            .getCodigoEcommerce()
            .intValue() : 0;
    }

    @Override
    public List<Long> getCategoriasIds(FilialEcommerce filialEcommerce) {
        // Collects the categories' e-commerce codes, not their ids, for the branch, then removes
        // duplicates and sorts them ascending: codes 5, 2, 5 give 2, 5.
        List<Long> categorias = new LinkedList<>();
        getFilialProdutoCategorias().stream()
            .filter(filter(filialEcommerce))
            .map(this::map)
            .forEach(id -> categorias.add(id));
        return categorias.stream()
            .distinct()
            .sorted((c1, c2) -> c1.compareTo(c2))
            .collect(Collectors.toList());
    }

    /**
     * Valida se o mercadoria possui vínculo com alguma categoria.
     * 
     * @throws WinThorException quando o mercadoria não possui categoria vinculada
     */
    public void validarCategoriasVinculadas(FilialEcommerce filial) {

        // Throws only when the branch has no linked category and no principal category is set.
        var todasCategorias = getTodasCategorias(filial);
        if (Objects.isNull(todasCategorias) || todasCategorias.isEmpty()) {
            throw new WinThorException("Não há categoria vinculada ao mercadoria " + getMercadoria().getCodigo());
        }
    }

    /**
     * Valida se as categorias associadas as categorias possuem um código e-commerce integrado, se possuir não lança erro, caso contrário sim.
     */
    public void validarCategoriasIntegradas(FilialEcommerce filialEcommerce) {
        // Each category runs its own integration check in list order, and the first failure
        // propagates.
        validarCategoriasIntegradas(getTodasCategorias(filialEcommerce));
    }

    private List<Categoria> getTodasCategorias(FilialEcommerce filialEcommerce) {

        List<Categoria> categorias = new LinkedList<>();
        // Linked categories come first, sorted by id, then the principal one is appended. If the
        // principal is also linked, it appears twice.
        categorias.addAll(getCategoriasPai(filialEcommerce));

        if (Objects.nonNull(getCategoriaPrincipal())) {
            categorias.add(getCategoriaPrincipal());
        }

        return categorias;
    }

    private List<Categoria> getCategoriasPai(FilialEcommerce filialEcommerce) {

        // distinct relies on Categoria.equals; the sort needs non-null category ids.
        return getFilialProdutoCategorias().stream()
            .filter(filter(filialEcommerce))
            .map(filialProdutoCategoria -> filialProdutoCategoria.getCategoria())
            .distinct()
            .sorted((c1, c2) -> c1.getId()
                .compareTo(c2.getId()))
            .collect(Collectors.toList());
    }

    private void validarCategoriasIntegradas(List<Categoria> categorias) {

        categorias.forEach(categoria -> categoria.validarCategoriaIntegrada());
    }

    private Predicate<FilialProdutoCategoria> filter(FilialEcommerce filialEcommerce) {
        return filialProdutoCategoria -> filter(filialProdutoCategoria, filialEcommerce);
    }

    private boolean filter(FilialProdutoCategoria filialProdutoCategoria, FilialEcommerce filialEcommerce) {
        // Objects.equals makes two null e-commerce ids count as a match. Each link's branch must
        // have a non-null FilialEcommerce.
        return Objects.equals(filialProdutoCategoria.getFilial()
            .getFilialEcommerce()
            .getId(), filialEcommerce.getId());
    }

    private Long map(FilialProdutoCategoria filialProdutoCategoria) {
        return filialProdutoCategoria.getCategoria()
            .getCodigoEcommerce();
    }

    public Set<FilialProdutoCategoria> getFilialProdutoCategorias() {

        // Lazy creation means callers always get a set to iterate or add to.
        if (Objects.isNull(filialProdutoCategorias)) {
            filialProdutoCategorias = new HashSet<>();
        }
        return filialProdutoCategorias;
    }

    public void setFilialProdutoCategorias(Set<FilialProdutoCategoria> filialProdutoCategorias) {
        this.filialProdutoCategorias = filialProdutoCategorias;
    }

    private boolean idIgualFilial(FilialEcommerce filialEcommerce, FilialProduto filialProduto) {
        // Same branch test as for category links, reached through the record's mapping.
        return Objects.equals(filialProduto.getMapping()
            .getFilial()
            .getFilialEcommerce()
            .getId(), filialEcommerce.getId());
    }

    public Set<FilialProduto> getFilialProdutos() {
        return filialProdutos;
    }

    public void setFilialProdutos(Set<FilialProduto> filialProdutos) {
        this.filialProdutos = filialProdutos;
    }

    public Set<FilialProdutoMapping> getFilialProdutoMappings() {
        // Builds a fresh set on each call, in which equal mappings collapse. The result is
        // unmodifiable, so adding to it throws UnsupportedOperationException.
        var filiaisProdutosMapping = filialProdutos.stream()
            .map(FilialProduto::getMapping)
            .collect(Collectors.toSet());
        return Collections.unmodifiableSet(filiaisProdutosMapping);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hash and equality use the inherited id and nome together.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((nome == null) ? 0 : nome.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ProdutoEcommerce other = (ProdutoEcommerce) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        if (nome == null) {
            if (other.nome != null)
                return false;
        } else if (!nome.equals(other.nome))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return String.format(
            "ProdutoEcommerce [mercadoria=%s, filialProdutoCategorias=%s, filialProdutos=%s, id=%s, nome=%s, descricao=%s, url=%s, ordem=%s, bonus=%s, ativo=%s, possuiVariantes=%s, categoriaPrincipal=%s, definicaoPrimaria=%s, definicaoSecundaria=%s, variantes=%s]",
            mercadoria, filialProdutoCategorias, filialProdutos, id, nome, descricao, url, ordem, bonus, ativo, possuiVariantes,
            categoriaPrincipal, definicaoPrimaria, definicaoSecundaria, variantes);
    }

}
