/*
 * Builds an EclipseLink EntityManagerFactory from accumulated connection properties and publishes
 * it as an OSGi service, replacing any factory registered before. init creates the property map
 * and a JVM shutdown hook, so it must run before updateConnection. All release paths end in the
 * three-argument release, which closes and unregisters the factory, clears the registration stored
 * in Activator and closes the database through the injected IDatabaseService.
 */
package de.privatra.svnet.common.persistence.internal;

import de.privatra.svnet.common.persistence.services.IDatabaseService;
import de.privatra.svnet.common.persistence.services.IPersistenceManagerService;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManagerFactory;

import org.eclipse.persistence.jpa.PersistenceProvider;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Der Persistence-Manager initialisiert die Verbindung zur Datenbank
 * 
 */
public class PersistenceManagerService implements IPersistenceManagerService {

	private static final Logger LOG = LoggerFactory.getLogger(PersistenceManagerService.class);
	private IDatabaseService dbService;

	/**
	 * Lock shared by every release call, because the shutdown hook thread, finalize and
	 * updateConnection can each trigger a release.
	 */
	private Object syncHook = new Object();
	private Map<String, Object> properties;

	protected void init() {
		LOG.debug("PMS#init called!");
		properties = new HashMap<String, Object>();

		// Releases the current factory when the JVM exits, even if the bundle is never stopped.
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			@Override
			public void run() {
				LOG.debug("PMS#finalize()");
				release();
			}
		}));
	}

	public void registerDatabaseService(IDatabaseService dbService) {
		this.dbService = dbService;
	}

	@Override
	protected void finalize() throws Throwable {
		LOG.debug("PMS#finalize()");
		super.finalize();
		release();
	}

	@Override
	public void release() {
		LOG.debug("Fahre Persistence-Manager herunter.");
		LOG.info("Schliesse und entferne alte EntityManagerFactory.");
		BundleContext bc = Activator.getContext();
		release(bc);
	}

	public void release(BundleContext bc) {

		ServiceRegistration<EntityManagerFactory> sr = Activator.getEmfServiceRef();
		release(bc, sr);
	}

	public void release(final BundleContext bc, ServiceRegistration<EntityManagerFactory> sr) {
		synchronized (syncHook) {
			LOG.info("BundleContext: {}, ServiceRegistration: {}", bc, sr);
			// A null registration makes the call do nothing. With a registration but no bundle
			// context, the factory is neither closed nor unregistered, yet the stored reference is
			// still cleared and the database still closed.
			if (sr != null) {
				if (bc != null) {
					EntityManagerFactory oldEmf = bc.getService(sr.getReference());
					LOG.info("Schließe Zugriff auf Datenbank."); 
					oldEmf.close();
					sr.unregister();
				}
				sr = null;
				Activator.setEmfServiceRef(sr);
				dbService.closeDatabase();
			}
		}
	}

	@Override
	public void updateConnection(Map<String, Object> props) {
		LOG.debug("PMS#updateConnection called!");
		LOG.info("DB-Verbindung neu aufbauen.");
		// Properties accumulate across calls and are never cleared, so a key set by an earlier
		// call stays in effect unless a later map overwrites it.
		properties.putAll(props);
		PersistenceProvider provider = new PersistenceProvider();
		// Both the persistence.xml lookup and the factory use the class loader passed under
		// eclipselink.classloader, falling back to this class's own loader.
		ClassLoader cl = (ClassLoader) properties.get("eclipselink.classloader");
		if (cl == null) {
			cl = this.getClass().getClassLoader();
		}
		URL puxml = cl.getResource("META-INF/persistence.xml");
		if (puxml == null) {
			LOG.warn("Keine persistence.xml verfügbar! Es findet keine DB-Initialisierung statt.");
			return;
		}
		EntityManagerFactory emf = provider.createEntityManagerFactory((String) properties.get("PU_NAME"), properties);
		if (emf == null) {
			throw new RuntimeException("EntityManagerFactory kann nicht initialisiert werden.");
		} else {
			BundleContext bundleContext = Activator.getContext();
			if (bundleContext != null) {
				// The old factory is released before the new one is registered, so this code keeps
				// at most one factory registration in Activator.
				release(bundleContext);
				final ServiceRegistration<EntityManagerFactory> sr = bundleContext
								.registerService(EntityManagerFactory.class, emf, null);
				Activator.setEmfServiceRef(sr);
			}
		}
	}

}
