/*
 * Runtime exception that can carry a detail text, shown beside the message in getErrorMap, or a
 * ready Log, which ExceptionHandlerDomain saves; the constructors taking a message string also
 * write it to the SLF4J error log.
 */
package br.com.miletix.winecommerce.domain.exception;

import br.com.miletix.winecommerce.domain.log.Log;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WinThorException extends RuntimeException {

    private static final Logger LOG = LoggerFactory.getLogger(WinThorException.class);
    private static final long serialVersionUID = -7760009146343056618L;
    private String detalhe;
    private Log log;

    /**
     * Neither Log nor detail is set; the message comes from the cause's toString.
     */
    public WinThorException(Throwable throwable) {
        super(throwable);
    }

    public WinThorException(String mensagem) {
        super(mensagem);
        LOG.error(mensagem);
    }

    /**
     * Not written to the SLF4J log; the Log itself is the record.
     */
    public WinThorException(Log log) {
        super(log.getMensagem());
        this.log = log;
    }

    public WinThorException(String mensagem, String ex) {
        super(mensagem);
        this.detalhe = ex;
        LOG.error(mensagem);
    }

    public WinThorException(String mensagem, Throwable ex) {
        super(mensagem);
        this.detalhe = ex.getMessage();
        LOG.error(mensagem);
    }

    /**
     * detalhe may be null; HashMap keeps the key with a null value.
     */
    public Map<String, String> getErrorMap() {
        Map<String, String> map = new HashMap<>();
        map.put("erro", this.getMessage());
        map.put("detalhe", this.detalhe);
        return map;
    }

    public String getDetalhe() {
        return detalhe;
    }

    public Log getLog() {
        return log;
    }

}
