package de.privatra.svnet.common.persistence.services;

/**
 * Interface for services utilize persistence.
 */
public interface IDatabaseService {
	/**
	 * Closes the database used by the implementing service.
	 */
	void closeDatabase();
}
