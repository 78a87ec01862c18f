/*
 * Deprecated lookups of IUvLohnRueck results: one by message GUID together with Betriebsnummer and
 * user, or lists by Vorgangs-ID or by Betriebsnummer and user.
 */
package de.privatra.svnet.common.persistence.services;

import de.privatra.svnet.common.persistence.model.IUvLohnRueck;

import java.util.List;

/**
 * The Interface for the Posteingang Service for UVL Lohnnachweise.
 */
@Deprecated
public interface IUvlRueckService {

	IUvLohnRueck getUvlRueckByGuid(String messageGuid, String bnr, String user);

	List<? extends IUvLohnRueck> getUvlRueckByVorgangsId(String vorgangsId);

	List<? extends IUvLohnRueck> getUvlRueckByUser(String bnr, String user);

}
