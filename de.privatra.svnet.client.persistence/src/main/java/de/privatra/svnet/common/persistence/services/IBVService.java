/*
 * Looks up IBv records: a list per Betriebsnummer, or one by Betriebsnummer or by integer
 * membership number.
 */
package de.privatra.svnet.common.persistence.services;

import de.privatra.svnet.common.persistence.model.IBv;

import java.util.List;

public interface IBVService {
	List<IBv> getBVList(String betriebsnummer);

	IBv getBvByBn(String betriebsnummer);

	IBv getBvByMitgliedsNummer(int mitgliedsNummer);
}
