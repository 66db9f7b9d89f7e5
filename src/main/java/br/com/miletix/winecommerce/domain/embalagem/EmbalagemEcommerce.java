/*
 * E-commerce view of a packaging item that keeps per-filial data in two sets: category links and
 * FilialEmbalagem records. Queries scoped to one FilialEcommerce filter these sets by matching the
 * filial's id, then merge the result with the inherited principal category. getCategoriasIds
 * builds a sorted, deduplicated list of e-commerce category ids, and getCodigoEcommerce finds the
 * filial's e-commerce code. The validation methods either throw when the filial has no category or
 * ask each category to validate itself.
 */
package br.com.miletix.winecommerce.domain.embalagem;

import br.com.miletix.winecommerce.domain.categoria.Categoria;
import br.com.miletix.winecommerce.domain.exception.WinThorException;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;
import br.com.miletix.winecommerce.domain.mercadoria.AbstractMercadoriaEcommerce;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class EmbalagemEcommerce extends AbstractMercadoriaEcommerce {

    /**
     * Created lazily by its getter, so the getter never returns null, even after the setter stores
     * null.
     */
    private Set<FilialEmbalagemCategoria> filialEmbalagemCategorias;
    
    /**
     * Starts empty, but setFilialEmbalagems can replace it with null, and the getter returns that
     * null unchanged.
     */
    private Set<FilialEmbalagem> filialEmbalagems = new HashSet<>(0);

    @Override
    public List<Long> getCategoriasIds(FilialEcommerce filialEcommerce) {
        // Starts from the principal category's ids and appends to that same list, so the list must
        // be mutable; a null categoriaPrincipal throws here.
        List<Long> categorias = categoriaPrincipal.getCategoriasIds();
        
        // Adds the codigoEcommerce of each category linked to this filial, matched by
        // FilialEcommerce id.
        getFilialEmbalagemCategorias().stream().filter(filter(filialEcommerce)).map(this::map).forEach(id -> categorias.add(id));
        
        // Ids present in both sources collapse to one and the result is sorted ascending; for
        // example, principal [3, 1] plus linked [1, 5] yields [1, 3, 5].
        return categorias.stream().distinct().sorted().collect(Collectors.toList());
    }
    
    public Integer getCodigoEcommerce(FilialEcommerce filialEcommerce) {
        // Takes the first FilialEmbalagem whose mapping leads to the same FilialEcommerce id; if
        // several match, which one wins depends on set iteration order.
        Optional<FilialEmbalagem> optFilialEmbalagem = getFiliaisEmbalagens().stream()
                .filter(filialEmbalagem -> idIgualFilial(filialEcommerce, filialEmbalagem)).findFirst();
        // Returns 0 when the filial has no record; a record whose code is null throws on intValue.
        return optFilialEmbalagem.isPresent() ? optFilialEmbalagem.get().getCodigoEcommerce().intValue() : 0;
    }

    public Set<FilialEmbalagemCategoria> getFilialEmbalagemCategorias() {
        if (Objects.isNull(filialEmbalagemCategorias)) {
            filialEmbalagemCategorias = new HashSet<>();
        }
        
        return filialEmbalagemCategorias;
    }

    public void setFilialEmbalagemCategorias(final Set<FilialEmbalagemCategoria> filialEmbalagemCategorias) {
        this.filialEmbalagemCategorias = filialEmbalagemCategorias;
    }

    public Set<FilialEmbalagem> getFiliaisEmbalagens() {
        return filialEmbalagems;
    }

    public void setFilialEmbalagems(final Set<FilialEmbalagem> filialEmbalagems) {
        this.filialEmbalagems = filialEmbalagems;
    }

    private boolean idIgualFilial(FilialEcommerce filialEcommerce, FilialEmbalagem filialEmbalagem) {
        // Compares ids rather than objects, and Objects.equals treats two null ids as equal.
        return Objects.equals(filialEmbalagem.getMapping().getFilial().getFilialEcommerce().getId(), filialEcommerce.getId());
    }

    private Long map(FilialEmbalagemCategoria filialEmbalagemCategoria) {
        return filialEmbalagemCategoria.getCategoria().getCodigoEcommerce();
    }
    
    private Predicate<FilialEmbalagemCategoria> filter(FilialEcommerce filialEcommerce) {
        return filialEmbalagemCategoria -> filter(filialEmbalagemCategoria, filialEcommerce);
    }

    private boolean filter(FilialEmbalagemCategoria filialEmbalagemCategoria, FilialEcommerce filialEcommerce) {
        return Objects.equals(filialEmbalagemCategoria.getFilial().getFilialEcommerce().getId(), filialEcommerce.getId());
    }

    /**
     * Returns silently when at least one category is found for the filial, counting the principal,
     * and otherwise throws WinThorException.
     */
    public void validarCategoriasVinculadas(final FilialEcommerce filial) {
        List<Categoria> todasCategorias = getTodasCategorias(filial);

        if (!Objects.isNull(todasCategorias) && !todasCategorias.isEmpty()) {
            return;
        }

        throw new WinThorException("Não há categoria vinculada a embalagem.");
    }

    /**
     * Runs validarCategoriaIntegrada on each category of the filial, the linked ones first and the
     * principal last.
     */
    public void validarCategoriasIntegradas(final FilialEcommerce filialEcommerce) {
        validarCategoriasIntegradas(getTodasCategorias(filialEcommerce));
    }

    private List<Categoria> getTodasCategorias(final FilialEcommerce filialEcommerce) {
        List<Categoria> categorias = new LinkedList<>();

        categorias.addAll(getCategoriasPai(filialEcommerce));

        // A null principal is skipped, so the list can be empty; a principal that is also linked
        // to the filial appears twice, because distinct is applied only to the linked ones.
        if (!Objects.isNull(getCategoriaPrincipal())) {
            categorias.add(getCategoriaPrincipal());
        }

        return categorias;
    }

    private List<Categoria> getCategoriasPai(final FilialEcommerce filialEcommerce) {
        // distinct relies on Categoria.equals, and sorted() throws ClassCastException unless
        // Categoria is Comparable.
        return getFilialEmbalagemCategorias().stream().filter(filter(filialEcommerce))
                .map(filialEmbalagemCategoria -> filialEmbalagemCategoria.getCategoria()).distinct().sorted().collect(Collectors.toList());
    }

    private void validarCategoriasIntegradas(final List<Categoria> categorias) {
        categorias.forEach(categoria -> categoria.validarCategoriaIntegrada());
    }

    public Set<FilialEmbalagemMapping> getFilialEmbalagemMappings() {
        // Builds a new set of mappings on each call and wraps it read-only, so callers cannot
        // change this object's records through it.
        Set<FilialEmbalagemMapping> mappings = getFiliaisEmbalagens().stream().map(filialEmbalagem -> filialEmbalagem.getMapping())
                .collect(Collectors.toSet());
        
        return Collections.unmodifiableSet(mappings);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Mixes the superclass hash with id and nome, the same fields equals checks after
        // super.equals.
        int result = super.hashCode();
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((nome == null) ? 0 : nome.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Hands null and the inherited fields to super.equals first; only if that passes are the
        // exact class, id and nome compared.
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        EmbalagemEcommerce other = (EmbalagemEcommerce) obj;
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!id.equals(other.id)) {
            return false;
        }
        if (nome == null) {
            if (other.nome != null) {
                return false;
            }
        } else if (!nome.equals(other.nome)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Reads the field directly instead of its getter, so a category set that was never
        // accessed prints as null, not as empty.
        return String.format(
                "EmbalagemEcommerce [filialEmbalagemCategorias=%s, id=%s, nome=%s, descricao=%s, ordem=%s, bonus=%s, ativo=%s, possuiVariantes=%s, categoriaPrincipal=%s, definicaoPrimaria=%s, definicaoSecundaria=%s, variantes=%s]",
                filialEmbalagemCategorias, id, nome, descricao, ordem, bonus, ativo, possuiVariantes,
                categoriaPrincipal, definicaoPrimaria, definicaoSecundaria, variantes);
    }
    
}
