package de.privatra.svnet.common.service.internal;

import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;

import de.privatra.application.e4.manager.IApplicationDefinition;
import de.privatra.common.client.IAppPreferences;
import de.privatra.common.client.IClientSession;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.persistence.model.IBenutzer;

import java.net.URLEncoder;

import javax.inject.Inject;
import javax.net.ssl.SSLContext;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.WebTarget;

import org.glassfish.jersey.SslConfigurator;
import org.glassfish.jersey.client.ClientProperties;
import org.glassfish.jersey.client.authentication.HttpAuthenticationFeature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstractwebproviderklasse mit der Initialisierung der WebClient-Instanzen.
 */
public abstract class AbstractWebResourceProvider implements IWebResourceProvider {

	/**
	 * Logger instance.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(AbstractWebResourceProvider.class);

	/**
	 * The session decides whether basic-auth credentials exist and supplies the user whose
	 * credentials are sent.
	 */
	@Inject
	private IClientSession session;

	@Inject
	private IAppPreferences preferences;

	/**
	 * Supplies the host whenever the preferences lookup below throws.
	 */
	@Inject
	IApplicationDefinition applicationDefinition;
	
	/**
	 * Verbindungsaufbau-Timeout in Millisekunden.
	 */
	private static final int CONNECT_TIMEOUT = 5000;

	/**
	 * Leseverbindungs-Timeout in Millisekunden.
	 */
	private static final int READ_TIMEOUT = 90000;

	/**
	 * Soll eine SSL-Verbindung benutzt werden?
	 */
	private boolean secureConnection = true;
	
	/**
	 * Soll eine SSL-Verbindung benutzt werden?
	 */
	@Override
	public void setSecureConnection(boolean secureConnection) {
		// This flag is read when a client is built, so it only affects clients created after this
		// call.
		this.secureConnection = secureConnection;
	}
	
	/**
	 * Errichtet ein Web-Target(Resource) {@link WebTarget}.
	 *
	 * @return der neue Web-Client.
	 * @throws Exception
	 *             wenn das Target nicht erzeugt werden konnte.
	 */
	@Override
	public abstract WebClient getWebTarget() throws Exception;

	/**
	 * Erstellt ein Web-Target.
	 * <p>
	 * Enhält der übergebene Parameter httpBasicAuthentication true, so wird mittels http-basic cred:passwd
	 * Authentifizierung ein geschützter path angesprochen.
	 * <p>
	 * Bei setzen von
	 * {@link AbstractWebResourceProvider#setSecureConnection(boolean)}
	 * wird eine SSL gesichterte Verbindung benutzt.
	 *
	 * @param httpBasicAuthentication
	 *            Gibt an ob der WebClient mit http-basic auth verwendet wird.
	 * @return Neue Targetklient
	 * @throws Exception
	 */
	@Override
	public WebClient getWebTarget(final boolean httpBasicAuthentication) throws Exception {
		// A null host means the host is read from "https.host" or "http.host", depending on
		// secureConnection.
		return getWebTarget(httpBasicAuthentication, null);
	}

	/**
	 * Erstellt ein Web-Target.
	 * <p>
	 * Enhält der übergebene Parameter httpBasicAuthentication true, so wird mittels http-basic cred:passwd
	 * Authentifizierung ein geschützter path angesprochen.
	 * <p>
	 * Die Url, auf die das Target verweist, geht aus der Preference mit dem Key "http.host" bzw. "https.host"
	 * hervor.
	 * <p>
	 * Bei setzen von
	 * {@link AbstractWebResourceProvider#setSecureConnection(boolean)}
	 * wird eine SSL gesichterte Verbindung benutzt.
	 *
	 * @param httpBasicAuthentication
	 *            Gibt an ob der WebClient mit http-basic auth verwendet wird.
	 * @param customHost
	 *            Wenn angegeben, wird die Konfiguration "http.host" bzw. "https.host" überschrieben.
	 * @return Neue Targetklient
	 * @throws Exception
	 */
	@Override
	public WebClient getWebTarget(final boolean httpBasicAuthentication, final String customHost) throws Exception {
		WebTarget target = null;
		HttpAuthenticationFeature basicAuth = null;

		// Basic-Auth erstellen
		if (httpBasicAuthentication && session.isUserLoggedIn()) {
			final IBenutzer user = (IBenutzer) session.getValue("SESSION_BENUTZER");
			LOG.debug("Nutze Basic-Auth mit {}", URLEncoder.encode(user.getBnr() + user.getName(), "UTF-8"));
			basicAuth = HttpAuthenticationFeature.basic(URLEncoder.encode(user.getBnr() + user.getName(), "UTF-8"), URLEncoder.encode(user.getPasswort(), "UTF-8"));
						
		} else if (httpBasicAuthentication && !session.isUserLoggedIn()) {
			throw new SvnetException("Ihre Benutzersitzung ist abgelaufen. Bitte melden Sie sich erneut an.");
		}

		// The auth feature is registered on the client, so it applies to every request made
		// through this target.
		final Client client = createClient(basicAuth);
		String uri = "UNDEFINED";

		// Erstellt das Target mit customHost, falls gegeben, ansonsten mit
		// AppPreferences.
		if (customHost != null && customHost.length() > 0) {
			LOG.debug("Erzeuge neues WebTarget mit customHost.");
			uri = customHost;
		} else if (secureConnection) {
			try {
				LOG.debug("Erzeuge neues WebTarget mit AppPreferences.get({}).", "https.host");
				// A missing value makes toString throw; that is caught too and falls back to the
				// application default.
				Object raw = preferences.getValue("https.host");
				uri = raw.toString();
			} catch (Exception ex) {
				LOG.debug("AppPreferences konnten nicht abgerufen werden -> Default nutzen");
				uri = applicationDefinition.getApplicationDefault("https.host");
			}
		} else {
			try {
				LOG.debug("Erzeuge neues WebTarget mit AppPreferences.get({}).", "http.host");
				Object raw = preferences.getValue("http.host");
				uri = raw.toString();
			} catch (Exception ex) {
				LOG.debug("AppPreferences konnten nicht abgerufen werden -> Default nutzen");
				uri = applicationDefinition.getApplicationDefault("http.host");
			}
		}
		
		target = client.target(uri);
		LOG.debug("WebTarget erzeugt: {}", target.getUri().toString());
		// Erstellt ein neue Web-Client-Instanz
		WebClient webClient = new WebClient(target, client);

		return webClient;
	}

	/**
	 * Erstellt einen neuen Jersey Client.
	 * 
	 * @param basicAuth
	 *            <code>HttpAuthenticationFeature</code> Instanz. Kann <code>null</code> sein.
	 * @return Ein neuer Jersey Client.
	 * @throws Exception
	 *             Exception
	 */
	private Client createClient(final HttpAuthenticationFeature basicAuth) throws Exception {
		LOG.info("Erzeuge neuen Jersey Client.");

		Client client = null;

		if (secureConnection) {
			LOG.info("MIT SSL-Konfiguration.");

			final SslConfigurator sslConfig = SslConfigurator.newInstance();
			// The SSL context is built for the TLSv1.2 protocol.
			sslConfig.securityProtocol("TLSv1.2");

			final SSLContext sslContext = sslConfig.createSSLContext();

			client = ClientBuilder.newBuilder().sslContext(sslContext).build();
			
		} else {
			LOG.debug("OHNE SSL-Konfiguration.");
			client = ClientBuilder.newBuilder().build();
		}

		if (basicAuth != null) {
			LOG.debug("Registriere Basic-Auth Feature am Jersey Client.");
			// BooleanMessageBodyReader is only registered together with basic auth. Clients
			// without auth cannot read a Boolean body through it.
			client.register(basicAuth).register(BooleanMessageBodyReader.class);

		}

		// Every client built here gets the Jackson JSON provider, with or without auth.
		client.register(JacksonJsonProvider.class);

		// Blockiert das Programm maximal lange auf die Entstehung eines Sockets
		client.property(ClientProperties.CONNECT_TIMEOUT, CONNECT_TIMEOUT);
		// Blockiert das Programm maximal lange im read()einer Client-Anfrage
		client.property(ClientProperties.READ_TIMEOUT, READ_TIMEOUT);
		
		// Every client built here turns 401 responses with a body into the exceptions thrown by
		// UnauthorizedFilter.
		client.register(new UnauthorizedFilter());
		
		LOG.info("Jersey Client erzeugt.");

		return client;
	}
}
