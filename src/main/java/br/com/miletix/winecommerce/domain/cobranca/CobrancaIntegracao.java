/*
 * Mutable link that ties a Cobranca, a CobrancaEcommerce and a FilialEcommerce together under an
 * int id. It is filled through plain setters. Equality and hashing use only id, cobranca and
 * cobrancaEcommerce, so two links that differ only in filialEcommerce count as equal. toString
 * prints all four fields.
 */
package br.com.miletix.winecommerce.domain.cobranca;

import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;

public class CobrancaIntegracao {

    private int id;

    private Cobranca cobranca;

    private CobrancaEcommerce cobrancaEcommerce;

    /**
     * Left out of equals and hashCode, so changing it never moves this object to a different hash
     * bucket or changes how it compares.
     */
    private FilialEcommerce filialEcommerce;

    public int getId() {
        return id;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public Cobranca getCobranca() {
        return cobranca;
    }

    public void setCobranca(final Cobranca cobranca) {
        this.cobranca = cobranca;
    }

    public FilialEcommerce getFilialEcommerce() {
        return filialEcommerce;
    }

    public void setFilialEcommerce(final FilialEcommerce filialEcommerce) {
        this.filialEcommerce = filialEcommerce;
    }

    public CobrancaEcommerce getCobrancaEcommerce() {
        return cobrancaEcommerce;
    }

    public void setCobrancaEcommerce(final CobrancaEcommerce cobrancaEcommerce) {
        this.cobrancaEcommerce = cobrancaEcommerce;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes the same three fields that equals compares, and a null field adds 0. Changing
        // cobranca, cobrancaEcommerce or id after the object is put in a hash-based set leaves it
        // in the wrong bucket.
        result = prime * result + ((cobranca == null) ? 0 : cobranca.hashCode());
        result = prime * result + ((cobrancaEcommerce == null) ? 0 : cobrancaEcommerce.hashCode());
        result = prime * result + id;
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // isInstance also accepts subclasses, unlike a getClass comparison, so an instance of a
        // subclass can compare equal to a plain CobrancaIntegracao.
        if (!CobrancaIntegracao.class.isInstance(obj)) {
            return false;
        }
        final CobrancaIntegracao other = CobrancaIntegracao.class.cast(obj);
        if (cobranca == null) {
            if (other.cobranca != null) {
                return false;
            }
        } else if (!cobranca.equals(other.cobranca)) {
            return false;
        }
        if (cobrancaEcommerce == null) {
            if (other.cobrancaEcommerce != null) {
                return false;
            }
        } else if (!cobrancaEcommerce.equals(other.cobrancaEcommerce)) {
            return false;
        }
        if (id != other.id) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return String.format("CobrancaIntegracao [id=%s, cobranca=%s, cobrancaEcommerce=%s, filialEcommerce=%s]", id,
                cobranca, cobrancaEcommerce, filialEcommerce);
    }
}
