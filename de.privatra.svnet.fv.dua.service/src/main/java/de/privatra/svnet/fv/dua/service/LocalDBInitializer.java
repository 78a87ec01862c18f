package de.privatra.svnet.fv.dua.service;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Singleton;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.eclipse.e4.core.di.annotations.Creatable;
import org.eclipse.persistence.jpa.PersistenceProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class to initialize the local database
 *
 */
@Creatable
@Singleton
public class LocalDBInitializer {
	private static final Logger	LOG	= LoggerFactory.getLogger(LocalDBInitializer.class);

	private EntityManager	entityManager					= null;

	/**
	 * Constructor, initializes the local db
	 */
	public LocalDBInitializer() {
		Map<String, Object> tProperties = new HashMap<String, Object>();
		// Makes EclipseLink load the persistence unit and entity classes through the class loader
		// of this class.
		tProperties.put("eclipselink.classloader", getClass().getClassLoader());
		// Any failure, errors included, is only logged and leaves entityManager null, so callers
		// must check for null.
		try {
			EntityManagerFactory tEntityManagerFactory = new PersistenceProvider().createEntityManagerFactory("svnetLocalPURSI", tProperties);
			// This one manager is shared by all users of the singleton.
			entityManager = tEntityManagerFactory.createEntityManager();
		} catch (Throwable e) {
			LOG.error("Error initializing local database.", e);
		}
	}

	/**
	 * Returns the entity manager once the initialization has succeeded
	 * 
	 * @return {@code EntityManager} or {@code null} if an error occurred in initialization 
	 */
	public EntityManager getEntityManager() {
		return entityManager;
	}
}
