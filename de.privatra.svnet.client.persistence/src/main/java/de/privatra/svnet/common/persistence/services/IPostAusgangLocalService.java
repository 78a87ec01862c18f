/*
 * Lists every IPostAusgangLocal entry, saves one from a Betriebsnummer and document name returning
 * a Long, and fetches one by documentId.
 */
package de.privatra.svnet.common.persistence.services;

import de.privatra.svnet.common.persistence.model.IPostAusgangLocal;

import java.util.List;

public interface IPostAusgangLocalService {

	List<IPostAusgangLocal> getAll();

	Long save(String bnr, String documentName);

	IPostAusgangLocal getItem(long documentId);

}
