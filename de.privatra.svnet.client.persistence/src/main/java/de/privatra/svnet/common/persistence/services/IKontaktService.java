package de.privatra.svnet.common.persistence.services;

import de.privatra.svnet.common.persistence.model.IKontakt;

import java.util.List;

/**
 * Returns the contacts stored for one Betriebsnummer.
 */
public interface IKontaktService {
	/**
	 * @param betriebsnummer
	 *            Betriebsnummer of customer
	 * @return List of IKontakt.
	 */
	List<? extends IKontakt> getList(String betriebsnummer);
}
