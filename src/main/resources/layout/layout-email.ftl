Pendência de integração

Catálogo: ${pendencia.catalogoPendencia.codigo?c} - ${pendencia.catalogoPendencia.descricao!}
Descrição: ${pendencia.descricao!}
Tipo: ${pendencia.tipoIntegracao!}
Código ERP: ${(pendencia.codigoErp?c)!}
Pedido web: ${(pendencia.codigoPedWeb?c)!}
Filial e-commerce: ${pendencia.filialEcommerce.id?c}
Data: ${data}
