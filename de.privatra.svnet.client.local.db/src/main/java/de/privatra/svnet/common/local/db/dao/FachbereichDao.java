package de.privatra.svnet.common.local.db.dao;

import de.privatra.svnet.common.local.db.Fachbereich;
import de.privatra.svnet.db.common.DAO;

public class FachbereichDao extends DAO<Fachbereich> {
	/**
	 * Creates a new {@code FachbereichDao}.
	 * @throws Exception 
	 */
	public FachbereichDao() throws Exception {
		// Binds Fachbereich to the "pu-local" unit.
		super("pu-local");
	}
}
