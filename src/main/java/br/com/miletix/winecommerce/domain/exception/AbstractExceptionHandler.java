package br.com.miletix.winecommerce.domain.exception;

import br.com.miletix.winecommerce.domain.log.Log;
import br.com.miletix.winecommerce.domain.log.LogRepository;
import br.com.miletix.winecommerce.domain.log.TipoLog;
import br.com.miletix.winecommerce.domain.pendencia.PendenciaIntegracao;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CompletionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Collects the pendencies raised during a run so they can be rethrown together as one
 * PendenciaException.
 */
public abstract class AbstractExceptionHandler {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractExceptionHandler.class);

    @Autowired
    private LogRepository logRepository;

    @Autowired
    private ExceptionHandlerDomain exceptionHandlerDomain;

    private final List<PendenciaIntegracao> pendecias = new LinkedList<>();

    /**
     * Only one level of CompletionException is unwrapped, to reach the exception raised inside the
     * asynchronous task.
     */
    protected void addException(Throwable throwable) {
        if (throwable instanceof CompletionException) {
            Throwable cause = ((CompletionException) throwable).getCause();
            addPendencia(cause);
        } else {
            addPendencia(throwable);
        }
    }

    protected void limparPendencias() {
        this.pendecias.clear();
    }

    /**
     * The thrown exception holds this same list, so clearing the pendencies afterwards also
     * empties the list it carries.
     */
    public void registrarPendencias() {
        if (!pendecias.isEmpty()) {
            LOG.debug("Registrando as pendências {}", pendecias);
            throw new PendenciaException(pendecias);
        }
    }

    /**
     * As registrarPendencias, for a service the aspect does not reach in a scheduled run: the
     * scheduler runs the agenda itself, not its proxy, and the aspect's pointcut covers only
     * domain.* types. The pendencies are therefore handed to its handler before being thrown.
     */
    protected void registrarPendenciasNoTratador() {
        try {
            registrarPendencias();
        } catch (PendenciaException e) {
            exceptionHandlerDomain.pendecia(e);
            throw e;
        }
    }

    /**
     * Only the first pendency of a PendenciaException is queued. Its branch list is not kept, so a
     * pendency without a branch of its own takes the first branch of the list, for the aspect to
     * notify. Any other throwable is written to the log repository instead of being queued.
     */
    private void addPendencia(Throwable cause) {
        if (cause instanceof PendenciaException) {
            PendenciaException excecao = (PendenciaException) cause;
            if (excecao.getPendecia().getFilialEcommerce() == null && excecao.getFiliaisEcommerces() != null
                    && !excecao.getFiliaisEcommerces().isEmpty()) {
                excecao.getPendecia().setFilialEcommerce(excecao.getFiliaisEcommerces().get(0));
            }
            pendecias.add(excecao.getPendecia());
        } else {
            registrarLog(cause);
        }
    }

    private void registrarLog(Throwable ex) {
        // The JVM may throw a frequent exception without its stack trace.
        StackTraceElement stackTraceElement = ex.getStackTrace().length > 0 ? ex.getStackTrace()[0]
                : new StackTraceElement("?", "?", null, -1);
        String className = stackTraceElement.getClassName();
        String methodName = stackTraceElement.getMethodName();
        int line = stackTraceElement.getLineNumber();
        Log log = new Log();
        log.setMensagem("Erro ocorrido em tempo de execução. Entre em contato com o suporte da Exemplo Software");
        log.setDetalhe("O erro correu na classe " + className + "." + methodName + "()," + " na lina " + line);
        log.setTipoLog(TipoLog.ERRO);
        logRepository.salvar(log);
    }

}
