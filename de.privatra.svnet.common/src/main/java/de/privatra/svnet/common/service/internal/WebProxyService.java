package de.privatra.svnet.common.service.internal;

import de.privatra.common.client.IAppPreferences;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service-Implementierung zum Erstellen eines RESTful-Interface.
 */
public class WebProxyService implements IWebProxyService {

    /**
     * Logger instance.
     */
    private static final Logger LOG = LoggerFactory.getLogger(WebProxyService.class);

    private IAppPreferences preferences;

    public void init() {
	LOG.debug("Initialisiere {}", WebProxyService.class.getName());
    }

    /**
     * Service-Methode zum setzen eines AppPreferences Services.
     *
     * @param preferences
     *            Service-Referenz.
     */
    public void setAppPreferences(final IAppPreferences preferences) {
	LOG.debug("Setze Service Referenz: {}", preferences);
	// Must be set before createWebProxy, which reads "connection.secure" from this reference.
	this.preferences = preferences;
    }

    /**
     * Service-Methode jeder Service-Konsument kann mittels des {@link IEclipseContext} ein eigenes Service-Proxy-Interface
     * für die REST-Schnittstelle erzeugen. Es muss Methoden im gleichen Wortlaut implementieren, wie die REST-Methoden
     * implementiert sind. Da hierbei mit der Details (sprich Meta-Informationenen wie Annotations) in der API enthalten
     * sein muss, kann bei eingesetzter API dieses Feature nicht genutzt werden. Dies wird nur für OSGi-intern verwendete
     * Module gemacht.
     *
     * @param context
     *            Die {@link IEclipseContext}, welche für die Abhängigkeitsauflösung für Session etc. notwendig ist.
     */
    @Override
    public IWebProxy createWebProxy(final IEclipseContext context) {
    		// Only "true", in any letter case, selects SSL; a missing value or any other text
    		// gives plain HTTP. A non-String value fails the cast.
    		IWebProxy webProxy = new WebProxy(context, Boolean.parseBoolean((String) preferences.getValue("connection.secure")));
    		return webProxy;
    }
}
