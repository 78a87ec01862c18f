/*
 * Lists all IUV entries or fetches one by its Betriebsnummer.
 */
package de.privatra.svnet.common.persistence.services;

import de.privatra.svnet.common.persistence.model.IUV;

import java.util.List;

public interface IUVService {

	List<? extends IUV> getList();

	IUV getUVByBnr(String bnr);
}
