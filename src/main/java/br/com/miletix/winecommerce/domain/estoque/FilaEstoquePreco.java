/*
 * A pending-work record naming a product code with its integration type, product type, action,
 * branch and timestamp. FilaEstoquePrecoRepository lists these records by type and deletes them by
 * id. Only the code and the integration type are checked when set, and only those two define
 * equality.
 */
package br.com.miletix.winecommerce.domain.estoque;

import br.com.miletix.winecommerce.domain.Acao;
import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.fila.TipoProduto;

import java.time.LocalDateTime;

import org.apache.commons.lang3.Validate;

public class FilaEstoquePreco {

    /**
     * The key the repository's excluir deletes by; it is not part of equals.
     */
    private int id;
    private TipoProduto tipoProduto;
    private TipoIntegracao tipoIntegracao;
    private Integer codigo;
    private Acao acao;
    private Integer codigoFilial;
    private LocalDateTime data;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Integer getCodigo() {
        return codigo;
    }

    /**
     * Rejects null with NullPointerException and zero or negatives with IllegalArgumentException,
     * so setCodigo(0) fails while setCodigo(1) passes.
     */
    public void setCodigo(Integer codigo) {
        Validate.notNull(codigo, "Código é obrigatório");
        Validate.isTrue(codigo > 0, "Código de ser maior que ZERO");

        this.codigo = codigo;
    }

    public LocalDateTime getData() {
        return data;
    }

    public void setData(LocalDateTime data) {
        this.data = data;
    }

    public TipoIntegracao getTipoIntegracao() {
        return tipoIntegracao;
    }

    /**
     * A null type throws NullPointerException; the remaining setters accept any value.
     */
    public void setTipoIntegracao(TipoIntegracao tipoIntegracao) {
        Validate.notNull(tipoIntegracao, "TipoIntegracao é obrigatório");

        this.tipoIntegracao = tipoIntegracao;
    }

    public TipoProduto getTipoProduto() {
        return tipoProduto;
    }

    public void setTipoProduto(TipoProduto tipoProduto) {
        this.tipoProduto = tipoProduto;
    }

    public Acao getAcao() {
        return acao;
    }

    public void setAcao(Acao acao) {
        this.acao = acao;
    }

    public Integer getCodigoFilial() {
        return codigoFilial;
    }

    public void setCodigoFilial(Integer codigoFilial) {
        this.codigoFilial = codigoFilial;
    }

    /**
     * Built from the same two fields equals compares, so entries for code 5 with one integration
     * type hash alike whatever their id, date or action.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((codigo == null) ? 0 : codigo.hashCode());
        result = prime * result + ((tipoIntegracao == null) ? 0 : tipoIntegracao.hashCode());
        return result;
    }

    /**
     * Entries are equal when their codes are equal or both are null, and their integration types
     * are the same, as in hashCode. All other fields are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        FilaEstoquePreco other = (FilaEstoquePreco) obj;
        if (codigo == null) {
            if (other.codigo != null)
                return false;
        } else if (!codigo.equals(other.codigo)) {
            return false;
        }

        return tipoIntegracao == other.tipoIntegracao;
    }

    /**
     * Leaves out codigoFilial and data.
     */
    @Override
    public String toString() {
        return String.format("FilaEstoquePreco [id=%s, tipoProduto=%s, tipoIntegracao=%s, codigo=%s, acao=%s]", id,
                tipoProduto, tipoIntegracao, codigo, acao);
    }

}
