/*
 * Reads activity records from the local persistence unit "pu-local" through named queries, as one
 * sorted page, as a capped filtered list, or as a count. Each filter is wrapped in percent signs
 * and bound to both the taetigkeit and bezeichnung parameters, so it matches as a substring.
 */
package de.privatra.svnet.common.local.db.dao;

import de.privatra.svnet.common.local.db.Taetigkeit;
import de.privatra.svnet.common.persistence.model.ITaetigkeit;
import de.privatra.svnet.db.common.DAO;

import java.util.List;

import javax.persistence.Query;

public class TaetigkeitDao extends DAO<Taetigkeit> {

	private static final int MAX_RESULT = 100;

	public TaetigkeitDao() throws Exception {
		super("pu-local");
	}

	public List<ITaetigkeit> getPagedEntries(String filter, int startIdx, int pageSize, String sortCol, boolean sortDesc) {
		String queryName = "Taetigkeit.filteredTaet";
		// The query name is a base name plus a direction suffix. For example, sortCol
		// "Bezeichnung" with sortDesc true gives "Taetigkeit.filteredBezDESC", while a null or
		// other column with sortDesc false gives "Taetigkeit.filteredTaetASC".
		if (sortCol != null && sortCol.toLowerCase().contains("bezeichnung")) {
			queryName = "Taetigkeit.filteredBez";
		}
		if (sortDesc) {
			queryName += "DESC";
		} else {
			queryName += "ASC";
		}
		Query query = getEntityManager().createNamedQuery(queryName);
		query.setParameter("taetigkeit", "%" + filter + "%");
		query.setParameter("bezeichnung", "%" + filter + "%");

		query.setFirstResult(startIdx);
		query.setMaxResults(pageSize);
		return query.getResultList();
	}

	public List<Taetigkeit> getFiltered(String filter) {
		Query query = getEntityManager().createNamedQuery("Taetigkeit.filteredTaetASC");
		query.setParameter("taetigkeit", "%" + filter + "%");
		query.setParameter("bezeichnung", "%" + filter + "%");
		// Results are capped at MAX_RESULT (100) rows and always use the ascending
		// activity-ordered query.
		query.setMaxResults(MAX_RESULT);
		List<Taetigkeit> resultList = query.getResultList();
		return resultList;
	}

	public long getCount() {
		return getCount("");
	}

	/**
	 * Die Eintraeg fuer eine count-Abfrage
	 * 
	 * @param filter
	 *            der Filter, der angewendet werden soll
	 * @return die Anzahl an Eintraegen
	 */
	public long getCount(String filter) {
		String queryName = "Taetigkeit.getCount";
		// A null or empty filter selects the unfiltered count query, which takes no parameters, so
		// getCount() passing "" counts every row.
		if (filter != null && filter.length() > 0) {
			queryName = "Taetigkeit.getCountFiltered";
		}
		Query query = getEntityManager().createNamedQuery(queryName);
		if (filter != null && filter.length() > 0) {
			query.setParameter("taetigkeit", "%" + filter + "%");
			query.setParameter("bezeichnung", "%" + filter + "%");
		}
		return (long) query.getSingleResult();
	}
}
