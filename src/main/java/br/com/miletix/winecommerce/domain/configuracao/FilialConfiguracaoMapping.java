/*
 * Serializable pair of a Configuracao and a FilialEcommerce with no id of its own, so equality and
 * hashing rest entirely on those two references. equals requires the exact same class, so a
 * subclass instance never matches.
 */
package br.com.miletix.winecommerce.domain.configuracao;

import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;

import java.io.Serializable;

public class FilialConfiguracaoMapping implements Serializable {

    /**
     * Fixed value, so stored serialized forms stay readable as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private Configuracao configuracao;

    private FilialEcommerce filialEcommerce;

    public Configuracao getConfiguracao() {
        return configuracao;
    }

    public void setConfiguracao(final Configuracao configuracao) {
        this.configuracao = configuracao;
    }

    public FilialEcommerce getFilialEcommerce() {
        return filialEcommerce;
    }

    public void setFilialEcommerce(final FilialEcommerce filialEcommerce) {
        this.filialEcommerce = filialEcommerce;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Both fields feed the hash in the order equals compares them, and a null adds 0; with
        // both null, result goes 1, then 31*1+0 = 31, then 31*31+0 = 961.
        result = prime * result + ((configuracao == null) ? 0 : configuracao.hashCode());
        result = prime * result + ((filialEcommerce == null) ? 0 : filialEcommerce.hashCode());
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
        // Comparing exact classes rejects subclasses, which keeps equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        FilialConfiguracaoMapping other = (FilialConfiguracaoMapping) obj;
        if (configuracao == null) {
            if (other.configuracao != null) {
                return false;
            }
        } else if (!configuracao.equals(other.configuracao)) {
            return false;
        }
        if (filialEcommerce == null) {
            if (other.filialEcommerce != null) {
                return false;
            }
        } else if (!filialEcommerce.equals(other.filialEcommerce)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return String.format("FilialConfiguracaoMapping [configuracao=%s, filialEcommerce=%s]", configuracao,
                filialEcommerce);
    }

}
