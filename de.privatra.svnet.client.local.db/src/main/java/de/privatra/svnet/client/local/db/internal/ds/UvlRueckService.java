package de.privatra.svnet.client.local.db.internal.ds;

import de.privatra.svnet.common.persistence.model.IUvLohnRueck;
import de.privatra.svnet.common.persistence.services.IUvlRueckService;

import java.util.List;

/**
 * Zugriffsservice fuer die clientseitigen UVL-Rueckmeldungen.<br>
 * <i>Anmerkung</i>: <b>Diese Komponente wird nicht mehr im Client unterstützt</b>.
 * 
 */
@Deprecated
public class UvlRueckService implements IUvlRueckService {

	/**
	 * 
	 * @see de.privatra.svnet.common.persistence.services.IUvlRueckService#getUvlRueckByGuid(java.lang.String,
	 *      java.lang.String, java.lang.String)
	 */
	@Override
	public IUvLohnRueck getUvlRueckByGuid(String bnr, String username, String guid) {
		// The component is no longer supported in the client, so every lookup returns null rather
		// than an empty result; callers must check for null.
		return null;
	}

	/**
	 * 
	 * @see de.privatra.svnet.common.persistence.services.IUvlRueckService#getUvlRueckByVorgangsId(java.lang.String)
	 */
	@Override
	public List<? extends IUvLohnRueck> getUvlRueckByVorgangsId(String vorgangsId) {
		// Null, not an empty list, for any id.
		return null;
	}

	/**
	 * 
	 * @see de.privatra.svnet.common.persistence.services.IUvlRueckService#getUvlRueckByUser(java.lang.String,
	 *      java.lang.String)
	 */
	@Override
	public List<? extends IUvLohnRueck> getUvlRueckByUser(String bnr, String username) {
		return null;
	}
}
