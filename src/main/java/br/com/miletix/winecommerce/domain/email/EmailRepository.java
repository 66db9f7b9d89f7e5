/*
 * Declares persistence for Email: save, alter, list, look up by Integer code, and fetch the single
 * email tied to a FilialEcommerce.
 */
package br.com.miletix.winecommerce.domain.email;

import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;

import java.util.List;
import java.util.Optional;

public interface EmailRepository {

    Optional<Email> salvar(Email email);

    Optional<Email> alterar(Email email);

    Optional<Email> obter(Integer codEmail);
    
    List<Email> listar();
    
    Optional<Email> porFilial(FilialEcommerce filialEcommerce);

}
