/*
 * Builds typed REST client proxies from annotated interfaces. The first getContract call creates
 * one WebClient through a DefaultSslWebResourceProvider made from the Eclipse context and keeps
 * it; later calls reuse it even if the login state has changed. Each call builds a fresh header
 * map with the user's role and a User-Agent from the product, and close shuts the shared client.
 */
package de.privatra.svnet.common.service.internal;

import de.privatra.common.client.IClientSession;
import de.privatra.svnet.common.IProduct;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.service.IWebProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.ws.rs.core.Form;
import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.MultivaluedMap;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.glassfish.jersey.client.proxy.WebResourceFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementierung der Proxy Instanz, die ein REST-Interface erhält und mit der REST-Implementierung verbindet.
 */
public class WebProxy implements IWebProxy {

    /**
     * Logger instance.
     */
    private static final Logger LOG = LoggerFactory.getLogger(WebProxy.class);

    private IEclipseContext context;

    /**
     * Created lazily on the first getContract call and reused afterwards; stays null if creation
     * failed.
     */
    private WebClient webClient;

    private boolean useSecureConnection;

    /**
     * Used only when no user is logged in; the logged-in path takes the host from preferences.
     */
    private String customHost;

    public WebProxy(final IEclipseContext context, final boolean useSecureConnection) {
	this(context, useSecureConnection, null);
    }

    public WebProxy(final IEclipseContext context, final boolean useSecureConnection, final String customHost) {
	this.context = context;
	this.useSecureConnection = useSecureConnection;
	this.customHost = customHost;
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.privatra.svnet.common.service.IWebProxy#getContract(java.lang.Class)
     */
    @Override
    public <E> E getContract(final Class<E> typeResultClass) {
	return getContract(typeResultClass, null);
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.privatra.svnet.common.service.IWebProxy#getContract(java.lang.Class, java.lang.Class)
     */
    @Override
    public <E> E getContract(final Class<E> typeResultClass, final Class<?> bodyReader) {
	final IClientSession session = context.get(IClientSession.class);

	if (webClient == null) {
	    LOG.debug("Erzeuge einen neuen WebClient.");

	    try {
		// Created by injection so the provider's session, preferences and application definition
		// fields are filled from this context.
		final IWebResourceProvider provider = ContextInjectionFactory.make(DefaultSslWebResourceProvider.class, context);
		provider.setSecureConnection(useSecureConnection);

		// Ist ein Benutzer eingeloggt?
		if (session != null && session.isUserLoggedIn()) {
		    LOG.debug("Erzeuge WebClient mit Basic-Auth: {}", ((Benutzer) session.getValue("SESSION_BENUTZER")).getName());
		    // The no-argument form of this provider requests basic auth with the session user's
		    // credentials.
		    webClient = provider.getWebTarget();

		} else {
		    LOG.debug("Erzeuge WebClient ohne Basic-Auth.");
		    webClient = provider.getWebTarget(false, customHost);
		}
		LOG.debug("WebClient erzeugt.");

	    } catch (final Exception ex) {
		// The error is logged but not rethrown, leaving webClient null for this call.
		LOG.error("Fehler beim Erstellen eines Web-Targets.", ex);
	    }
	}

	// Rollen-Header setzen
    	final MultivaluedHashMap<String, Object> map = new MultivaluedHashMap<>();
		final MultivaluedMap<String, Object> headers = map;
    	final List<Object> roleValues = new ArrayList<>();
    	if (session != null && session.getValue("SESSION_BENUTZER") != null) {
    		roleValues.add(((Benutzer) session.getValue("SESSION_BENUTZER")).getRolle());
    	}
    	// Role is always put in the map, with an empty list when the session holds no user.
    	headers.put("Role", roleValues);
    	
    	LOG.debug("Neue Resource mit Client: {}", webClient);
    	
		final IProduct prod = context.get(IProduct.class);
		if (prod != null) {
			// For example, product name "App" and technical version "1.0" give the header value
			// "App 1.0".
			String userAgent = String.format("%s %s", prod.getProductName(), prod.getTechnicalVersion());
			headers.add("User-Agent", userAgent);
		}
    	
		// Set custom bodyReader
		if (bodyReader != null) {
			// Registers on the shared target, so the reader also applies to contracts created
			// later from the same client.
			webClient.getTarget().register(bodyReader);
		}
		
		// Hier die neue Resource mit Client erzeugen.
	    E contract = WebResourceFactory.newResource(typeResultClass, webClient.getTarget(), false, headers, Collections.emptyList(), new Form());
	    return contract;
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.privatra.svnet.common.service.IWebProxy#close()
     */
    @Override
    public void close() throws Exception {
	LOG.info("Schliesse RESTful-client Verbindung.");

	if (webClient != null) {
	    // Closes the shared client, which affects every contract this proxy has handed out.
	    webClient.closeConnection();
	}
    }
}
