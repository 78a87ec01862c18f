package de.privatra.svnet.common.persistence.services;

import java.util.Map;

/**
 * General-purpose service methods. Service for handling persistence framework internals.
 */
public interface IPersistenceManagerService {

	/**
	 * Property name for Persistence unit.
	 */
	String PERSISTENCE_UNIT_NAME = "PU_NAME";

	/**
	 * Close (release) the Persistence database.
	 */
	void release();

	/**
	 * Updates the persistence unit connection.
	 *
	 * @param properties
	 *            connection properties
	 */
	void updateConnection(Map<String, Object> properties);
}
