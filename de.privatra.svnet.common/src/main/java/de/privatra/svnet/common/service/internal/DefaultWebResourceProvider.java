package de.privatra.svnet.common.service.internal;

import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;

import de.privatra.common.client.IAppPreferences;
import de.privatra.common.client.IClientSession;
import de.privatra.svnet.common.persistence.model.IBenutzer;

import java.net.URLEncoder;

import javax.inject.Inject;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.WebTarget;

import org.glassfish.jersey.client.authentication.HttpAuthenticationFeature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Standard-Webclientprovider für http-verbindungen.
 */
public class DefaultWebResourceProvider extends AbstractWebResourceProvider {

    /**
     * Logger instance.
     */
    private static final Logger LOG = LoggerFactory.getLogger(DefaultWebResourceProvider.class);

    /**
     * These are injected separately from the superclass's private fields of the same name; the
     * overrides below read only these.
     */
    @Inject
    private IClientSession session;

    @Inject
    private IAppPreferences preferences;

    /**
     * Errichtet ein Web-Target(Resource) {@link WebTarget} mit httpBasicAuth.
     *
     * @return der neue Web-Client.
     * @throws Exception
     *             wenn das Target nicht erzeugt werden konnte.
     */
    @Override
    public WebClient getWebTarget() throws Exception {
	return getWebTarget(true);
    }

    /**
     * Erstellt ein Web-Target {@link WebTarget} auf die Url aus der Preference "http.host".
     *
     * @return der neue Web-Client.
     * @throws Exception
     *             wenn das Target nicht erzeugt werden konnte.
     */
    @Override
    public WebClient getWebTarget(final boolean httpBasicAuth) throws Exception {
	// The host always comes from "http.host", whatever setSecureConnection was given. A non-String
	// value fails the cast.
	return getWebTarget(httpBasicAuth, (String) preferences.getValue("http.host"));
    }

    /**
     * Erstellt ein Web-Target {@link WebTarget}. Dieses erzeugt eine httpBasicAuth. für eure Anfrage.
     *
     * @return der neue Web-Client.
     * @throws Exception
     *             wenn das Target nicht erzeugt werden konnte.
     */
    @Override
    public WebClient getWebTarget(final boolean httpBasicAuth, final String customHost) throws Exception {
	Client client;
	// Credentials use the same encoding as the superclass: Bnr plus name, URL-encoded as UTF-8.
	final IBenutzer user = (IBenutzer) session.getValue("SESSION_BENUTZER");

	if (httpBasicAuth) {
	    final HttpAuthenticationFeature basicAuth = HttpAuthenticationFeature.basic(URLEncoder.encode(user.getBnr() + user.getName(), "UTF-8"), URLEncoder.encode(user.getPasswort(), "UTF-8"));
	    // Unlike the superclass, both branches register BooleanMessageBodyReader. No timeouts, SSL
	    // context or UnauthorizedFilter are set on these clients.
	    client = ClientBuilder.newBuilder().register(basicAuth).register(BooleanMessageBodyReader.class).register(JacksonJsonProvider.class).build();

	} else {
	    client = ClientBuilder.newBuilder().register(BooleanMessageBodyReader.class).register(JacksonJsonProvider.class).build();
	}
	// customHost is used as given; there is no fallback to the preferences here.
	final WebTarget service = client.target(customHost);
	LOG.debug("WebTarget erzeugt. Url: {}", service.getUri().toString());
	final WebClient webClient = new WebClient(service, client);

	return webClient;
    }
}
