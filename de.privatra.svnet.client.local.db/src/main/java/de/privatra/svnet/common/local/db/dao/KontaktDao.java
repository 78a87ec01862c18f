/*
 * Reads Kontakt entities from the pu-local persistence unit through two named queries, one
 * returning every row and one filtered by department name; neither method opens a transaction.
 */
package de.privatra.svnet.common.local.db.dao;

import de.privatra.svnet.common.local.db.Kontakt;
import de.privatra.svnet.db.common.DAO;

import java.util.List;

import javax.persistence.TypedQuery;

public class KontaktDao extends DAO<Kontakt> {

	public KontaktDao() throws Exception {
		super("pu-local");
	}

	public List<Kontakt> getList() {
		final TypedQuery<Kontakt> query = getEntityManager().createNamedQuery("Kontakt.getAll", Kontakt.class);
		final List<Kontakt> resultList = query.getResultList();
		return resultList;
	}

	/**
	 * The department name is bound to the depName parameter exactly as given, without case change
	 * or wildcards.
	 */
	public List<Kontakt> getList(final String departmentName) {
		final TypedQuery<Kontakt> query = getEntityManager().createNamedQuery("Kontakt.getAllFiltered", Kontakt.class);
		query.setParameter("depName", departmentName);
		final List<Kontakt> resultList = query.getResultList();
		return resultList;
	}
}
