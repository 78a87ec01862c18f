/*
 * A single write operation that stores a verfahrenId, a user and a Betriebsnummer together.
 */
package de.privatra.svnet.common.persistence.services;

public interface ILetzterZugriffKomponenteService {
	void save(String verfahrenId, String benutzer, String betriebsnummer);
}
