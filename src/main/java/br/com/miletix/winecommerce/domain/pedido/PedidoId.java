/*
 * Declares a Filial-scoped order key with number and sequence accessors; PedidoIdImpl maps the
 * number onto its ERP order field.
 */
package br.com.miletix.winecommerce.domain.pedido;

import br.com.miletix.winecommerce.domain.filial.Filial;

public interface PedidoId {

    public Long getNumeroPedido();

    public Filial getFilial();

    public void setFilial(Filial filial); 

    public void setNumeroPedido(Long numeroPedido);

    public Long getNumeroSequencia();

    public void setNumeroSequencia(Long numeroSequencia);
}
