/*
 * Binds SyncMetaDaten entities to the pu-local persistence unit, adding nothing to the inherited
 * operations.
 */
package de.privatra.svnet.common.local.db.dao;

import de.privatra.svnet.common.local.db.SyncMetaDaten;
import de.privatra.svnet.db.common.DAO;

public class SyncMetaDatenDao extends DAO<SyncMetaDaten> {

	public SyncMetaDatenDao() throws Exception {
		super("pu-local");
	}
}
