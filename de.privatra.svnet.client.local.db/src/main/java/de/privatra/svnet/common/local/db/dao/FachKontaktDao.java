/*
 * DAO for Fachkontakt entities in the local persistence unit, adding nothing to the inherited
 * base.
 */
package de.privatra.svnet.common.local.db.dao;

import de.privatra.svnet.common.local.db.Fachkontakt;
import de.privatra.svnet.db.common.DAO;

public class FachKontaktDao extends DAO<Fachkontakt> {

	public FachKontaktDao() throws Exception {
		super("pu-local");
	}
}
