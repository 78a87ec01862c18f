/*
 * Closes the HSQLDB databases open in this process through DatabaseManager and logs that access
 * was closed.
 */
package de.privatra.svnet.client.local.db.internal.ds;

import de.privatra.svnet.common.persistence.services.IDatabaseService;

import org.hsqldb.DatabaseManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabaseService implements IDatabaseService  {

	/** der Logger für diese Klasse. */
	private static final Logger LOG = LoggerFactory.getLogger(DatabaseService.class);
	
	/**
	 * Schließt die Datenbanken.
	 */
	public void closeDatabase() {
		// The mode argument is passed unchanged to HSQLDB.
		DatabaseManager.closeDatabases(2);
	
		LOG.info("Zugriff auf Datenbank geschlossen.");
	}

}
