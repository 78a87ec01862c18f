/*
 * Fetches IUVGT lists for a Betriebsnummer, either unrestricted or limited by a validSinceFrom and
 * validSinceTo date pair.
 */
package de.privatra.svnet.common.persistence.services;

import de.privatra.svnet.common.persistence.model.IUVGT;

import java.util.Date;
import java.util.List;

public interface IUVGTService {

	List<? extends IUVGT> getUvGtByBnr(String cBN);

	List<? extends IUVGT> getUVGTList(String bn, Date validSinceFrom,
			Date validSinceTo);

}
