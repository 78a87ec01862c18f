/*
 * Returns, as a list, the IInfoDaten entries available since a given date.
 */
package de.privatra.svnet.common.persistence.services;

import de.privatra.svnet.common.persistence.model.IInfoDaten;

import java.util.Date;
import java.util.List;

public interface IInfoDatenService {
	List<IInfoDaten> getAvailableSinceDate(Date datum);
}
