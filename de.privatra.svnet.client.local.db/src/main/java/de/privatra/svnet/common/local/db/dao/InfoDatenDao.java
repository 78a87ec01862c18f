/*
 * Reads InfoDaten rows chosen by a named query for a given date and returns them as the interface
 * type.
 */
package de.privatra.svnet.common.local.db.dao;

import de.privatra.svnet.common.local.db.InfoDaten;
import de.privatra.svnet.common.persistence.model.IInfoDaten;
import de.privatra.svnet.db.common.DAO;

import java.util.Date;
import java.util.List;

import javax.persistence.TypedQuery;

public class InfoDatenDao extends DAO<InfoDaten> {

	public InfoDatenDao() throws Exception {
		super("pu-local");
	}
	
	@SuppressWarnings("unchecked")
	public List<IInfoDaten> getAvailableSince( Date date ) {
		TypedQuery<? extends IInfoDaten> query = this.getEntityManager().createNamedQuery("InfoDaten.getAvailableSince", InfoDaten.class);
		query.setParameter("date", date);
		// The cast from a list of InfoDaten to a list of IInfoDaten is unchecked, hence the
		// suppression above.
		return (List<IInfoDaten>) query.getResultList();		
	}
	
}
