package de.privatra.svnet.common.persistence.services;

import de.privatra.svnet.common.persistence.model.IFachbereich;

import java.util.List;

/**
 * Interface for a Fachbereich lookup service.
 */
public interface IFachbereichService {
	/**
	 * This Method fetches a list of Fachbereiche from the Database.
	 *
	 * @return a list of Fachbereiche.
	 */
	List<? extends IFachbereich> getList();
}
