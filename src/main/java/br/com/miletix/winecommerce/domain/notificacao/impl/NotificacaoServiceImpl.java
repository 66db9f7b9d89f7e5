/*
 * Sends e-mail notifications over SMTP using jakarta.mail. For a pending integration item,
 * notificar looks up its store's e-mail settings and renders the body from a FreeMarker template
 * located through WinthorProperties. It then sends the message and writes any failure to the log
 * instead of throwing. notificar(Notificacao) and validarEmail each build a fresh session from the
 * same settings via sessao and turn MessagingException into WinThorException.
 */
package br.com.miletix.winecommerce.domain.notificacao.impl;

import br.com.miletix.winecommerce.domain.Acao;
import br.com.miletix.winecommerce.domain.TipoIntegracao;
import br.com.miletix.winecommerce.domain.email.Email;
import br.com.miletix.winecommerce.domain.email.EmailRepository;
import br.com.miletix.winecommerce.domain.exception.WinThorException;
import br.com.miletix.winecommerce.domain.log.LogRepository;
import br.com.miletix.winecommerce.domain.log.TipoLog;
import br.com.miletix.winecommerce.domain.notificacao.Notificacao;
import br.com.miletix.winecommerce.domain.notificacao.NotificacaoService;
import br.com.miletix.winecommerce.domain.pendencia.PendenciaIntegracao;
import br.com.miletix.winecommerce.propriedade.WinthorProperties;
import br.com.miletix.winecommerce.utils.TradutorUtil;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import freemarker.template.Configuration;
import freemarker.template.TemplateException;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Envia por e-mail (SMTP) as pendências de uma filial e-commerce, com o layout FreeMarker que a
 * configuração do WinThor indica. Uma falha no envio é gravada no log e não interrompe o registro
 * das pendências.
 */
@Service
public class NotificacaoServiceImpl implements NotificacaoService {

	private static final TradutorUtil TRADUTOR = new TradutorUtil();
	/**
	 * Day/month/year and 24-hour hours:minutes, used for the "data" value handed to the template.
	 */
	private static final DateTimeFormatter FORMATO_DATA = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");

	private final EmailRepository emailRepository;
	private final LogRepository logRepository;
	private final WinthorProperties winthorProperties;

	@Autowired
	public NotificacaoServiceImpl(EmailRepository emailRepository, LogRepository logRepository,
			WinthorProperties winthorProperties) {
		this.emailRepository = emailRepository;
		this.logRepository = logRepository;
		this.winthorProperties = winthorProperties;
	}

	@Override
	public void notificar(PendenciaIntegracao pendencia) {
		// Without a store there are no e-mail settings to look up, so the item is skipped without
		// logging.
		if (Objects.isNull(pendencia.getFilialEcommerce())) {
			return;
		}
		// When the store has no e-mail settings, the Optional is empty and nothing is sent or
		// logged.
		emailRepository.porFilial(pendencia.getFilialEcommerce()).ifPresent(email -> {
			try {
				Notificacao notificacao = new Notificacao();
				notificacao.setEmail(email);
				// The subject is the fixed prefix followed by the catalogue code; e.g. code 12
				// gives "Pendência de integração 12".
				notificacao.setAssunto("Pendência de integração " + pendencia.getCatalogoPendencia().getCodigo());
				notificacao.setMensagem(renderizar(pendencia));
				notificar(notificacao);
			} catch (WinThorException e) {
				logRepository.salvarLog(TipoIntegracao.NOTIFICACAO, e.getMessage(), Acao.NOTIFICACAO, TipoLog.ERRO,
						pendencia.getFilialEcommerce().getId());
			}
		});
	}

	@Override
	public void notificar(Notificacao notificacao) {
		Email email = notificacao.getEmail();
		try {
			MimeMessage mensagem = new MimeMessage(sessao(email));
			mensagem.setFrom(new InternetAddress(email.getUsuario()));
			// InternetAddress.parse accepts a comma-separated list, so destinatarios can name
			// several recipients. A malformed address raises a MessagingException subtype and ends
			// up as WinThorException.
			mensagem.setRecipients(Message.RecipientType.TO, InternetAddress.parse(email.getDestinatarios()));
			mensagem.setSubject(notificacao.getAssunto(), "UTF-8");
			mensagem.setText(notificacao.getMensagem(), "UTF-8");
			// User and password are passed here because the session itself is built without an
			// authenticator.
			Transport.send(mensagem, email.getUsuario(), email.getSenha());
		} catch (MessagingException e) {
			// The exception message goes through TradutorUtil before wrapping, and the original is
			// kept as the cause.
			throw new WinThorException(TRADUTOR.traduzir(e.getMessage()), e);
		}
	}

	/**
	 * Conecta ao servidor SMTP com as configurações informadas.
	 */
	@Override
	public void validarEmail(Email email) {
		// Opens and closes a connection only to check that server, port, TLS flag and credentials
		// are accepted; nothing is sent.
		try (Transport transporte = sessao(email).getTransport("smtp")) {
			transporte.connect(email.getUsuario(), email.getSenha());
		} catch (MessagingException e) {
			throw new WinThorException(TRADUTOR.traduzir(e.getMessage()), e);
		}
	}

	private Session sessao(Email email) {
		Properties propriedades = new Properties();
		propriedades.put("mail.smtp.host", email.getServidor());
		// Port and TLS flag are converted with String.valueOf, so they are stored as text like the
		// host.
		propriedades.put("mail.smtp.port", String.valueOf(email.getPorta()));
		propriedades.put("mail.smtp.starttls.enable", String.valueOf(email.isTls()));
		// Session.getInstance builds a new session on each call, so the settings passed in at that
		// moment are the ones used.
		return Session.getInstance(propriedades);
	}

	private String renderizar(PendenciaIntegracao pendencia) {
		try {
			Configuration configuracao = new Configuration(Configuration.VERSION_2_3_34);
			// Templates load from the directory named by diretorioLayout; the file within it comes
			// from diretorioLayoutNome.
			configuracao.setDirectoryForTemplateLoading(new File(winthorProperties.getDiretorioLayout()));
			configuracao.setDefaultEncoding("UTF-8");
			// Map.of rejects null values, so the pending item and its formatted registration time
			// must both be present; the template sees them as pendencia and data.
			Map<String, Object> modelo = Map.of("pendencia", pendencia, "data",
					FORMATO_DATA.format(pendencia.getDtHoraRegistro()));
			StringWriter texto = new StringWriter();
			configuracao.getTemplate(winthorProperties.getDiretorioLayoutNome()).process(modelo, texto);
			return texto.toString();
		} catch (IOException | TemplateException e) {
			throw new WinThorException("Erro ao montar o e-mail da pendência", e);
		}
	}
}
