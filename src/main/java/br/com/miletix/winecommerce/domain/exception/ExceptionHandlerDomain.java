/*
 * Acts as a Spring-managed AspectJ aspect whose advice runs after any method of a type directly in
 * the domain package throws. Spring picks each advice by whether the thrown exception matches its
 * parameter type. Plain errors become Log records saved through LogRepository. Pendency
 * exceptions, thrown directly or wrapped in a CompletionException, have each pendency completed
 * with its catalog entry, then saved and notified. The advice only records, and the exception
 * still propagates to the caller; AbstractExceptionHandler also calls pendecia directly for runs
 * the pointcut does not reach.
 */
package br.com.miletix.winecommerce.domain.exception;

import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.filial.FilialEcommerce;
import br.com.miletix.winecommerce.domain.log.Log;
import br.com.miletix.winecommerce.domain.log.LogRepository;
import br.com.miletix.winecommerce.domain.log.TipoLog;
import br.com.miletix.winecommerce.domain.notificacao.NotificacaoService;
import br.com.miletix.winecommerce.domain.pendencia.Catalogo;
import br.com.miletix.winecommerce.domain.pendencia.CatalogoPendeciaRepository;
import br.com.miletix.winecommerce.domain.pendencia.CatalogoPendencia;
import br.com.miletix.winecommerce.domain.pendencia.PendenciaIntegracao;
import br.com.miletix.winecommerce.domain.pendencia.PendenciaRepository;

import java.util.Objects;
import java.util.concurrent.CompletionException;

import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

@Aspect
@Service
public class ExceptionHandlerDomain {

    private final PendenciaRepository pendenciaRepository;
    private final LogRepository logRepository;
    private final NotificacaoService notificacaoService;
    private final CatalogoPendeciaRepository catalogoPendeciaRepository;

    @Autowired
    public ExceptionHandlerDomain(PendenciaRepository pendenciaRepository, NotificacaoService notificacaoService,
                                  CatalogoPendeciaRepository catalogoPendeciaRepository, LogRepository logRepository) {
        this.notificacaoService = notificacaoService;
        this.pendenciaRepository = pendenciaRepository;
        this.catalogoPendeciaRepository = catalogoPendeciaRepository;
        this.logRepository = logRepository;
    }

    /**
     * Saves the Log carried by the exception as it is; only the WinThorException(Log) constructor
     * fills that field.
     */
    @AfterThrowing(pointcut = "execution(* br.com.miletix.winecommerce.domain.*.*(..))", throwing = "ex")
    public void log(WinThorException ex) {
        logRepository.salvar(ex.getLog());
    }

    /**
     * Records the deepest cause of the database failure, wrapped in a WinThorException, as a
     * BANCO_DADOS error.
     */
    @AfterThrowing(pointcut = "execution(* br.com.miletix.winecommerce.domain.*.*(..))", throwing = "ex")
    public void log(DataAccessException ex) {
        logRepository.salvarErro(new WinThorException(ex.getMostSpecificCause()), TipoIntegracao.BANCO_DADOS, null);
    }

    /**
     * Builds its detail from the topmost stack frame, the point of throw, and tags it with code
     * 99; with no trace the detail reads ?.?() and line -1.
     */
    @AfterThrowing(pointcut = "execution(* br.com.miletix.winecommerce.domain.*.*(..))", throwing = "ex")
    public void log(NullPointerException ex) {
        // The JVM may throw a frequent NullPointerException without its stack trace.
        StackTraceElement stackTraceElement = ex.getStackTrace().length > 0 ? ex.getStackTrace()[0]
                : new StackTraceElement("?", "?", null, -1);
        String className = stackTraceElement.getClassName();
        String methodName = stackTraceElement.getMethodName();
        int line = stackTraceElement.getLineNumber();

        Log log = new Log();
        log.setMensagem("Erro ocorrido em tempo de execução. Entre em contato com o suporte da Exemplo Software");
        log.setDetalhe("O erro correu na classe " + className + "." + methodName + "()," + " na lina " + line + ". Código do ERRO: 99");
        log.setTipoLog(TipoLog.ERRO);
        logRepository.salvar(log);

    }

    @AfterThrowing(pointcut = "execution(* br.com.miletix.winecommerce.domain.*.*(..))", throwing = "ex")
    public void pendecia(PendenciaException ex) {
        exceptionHandler(ex);
    }

    /**
     * Unwraps one level only: a CompletionException whose cause is any other type, or a pendency
     * nested deeper, is left unhandled here.
     */
    @AfterThrowing(pointcut = "execution(* br.com.miletix.winecommerce.domain.*.*(..))", throwing = "ex")
    public void pendecia(CompletionException ex) {
        if (ex.getCause() instanceof PendenciaException) {
            exceptionHandler((PendenciaException) ex.getCause());
        }
    }

    private void exceptionHandler(PendenciaException ex) {
        // Each pendency is handled against the exception's shared branch list, so a list of three
        // branches leads to three saves and three notifications per pendency.
        ex.getPendecias().forEach(pendecia -> salvarPendecia(ex, pendecia));
    }

    /**
     * A null branch list saves the pendency once and notifies its own branch, if it has one. An
     * empty list saves nothing. Otherwise the pendency is saved and notified once per branch.
     */
    private void salvarPendecia(PendenciaException ex, PendenciaIntegracao pendecia) {
        if (Objects.nonNull(ex)) {
            if (Objects.nonNull(ex.getFiliaisEcommerces())) {
                if (!ex.getFiliaisEcommerces().isEmpty()) {
                    ex.getFiliaisEcommerces().forEach(filialEcommerce -> notificarPorFilial(pendecia, filialEcommerce));
                }
            } else {
                obterCatalogo(pendecia);
                pendenciaRepository.salvar(pendecia);
                notificacaoService.notificar(pendecia);
            }
        }
    }

    /**
     * The same pendency object is reused for every branch: its branch is overwritten before each
     * save and notification, so after the loop it holds the last branch of the list.
     */
    private void notificarPorFilial(PendenciaIntegracao pendecia, FilialEcommerce filialEcommerce) {
        if (Objects.nonNull(pendecia)) {
            obterCatalogo(pendecia);
            pendecia.setFilialEcommerce(filialEcommerce);
            pendenciaRepository.salvar(pendecia);
            notificacaoService.notificar(pendecia);
        }
    }

    /**
     * Runs before each save, so the saved pendency carries the catalog entity matching its
     * Catalogo value.
     */
    private void obterCatalogo(PendenciaIntegracao pendecia) {
        pendecia.setCatalogoPendencia(obterCatalogoPendencia(pendecia.getCatalogoPendenciaEnum()));
    }

    private CatalogoPendencia obterCatalogoPendencia(Catalogo pendenciaEnum) {
        // Looks the entry up by the enum's catalog code; if the repository returns an empty
        // Optional, get() throws NoSuchElementException and that pendency is not saved.
        return catalogoPendeciaRepository.obter(pendenciaEnum.getCodigoCatalogo()).get();
    }
}
