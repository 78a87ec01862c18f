/*
 * Looks up hazard records for a BNNr in the local persistence unit with typed named queries,
 * either all of them or only those matched against a from/to date range.
 */
package de.privatra.svnet.common.local.db.dao;

import de.privatra.svnet.common.local.db.UvGt;
import de.privatra.svnet.common.persistence.model.IUVGT;
import de.privatra.svnet.db.common.DAO;

import java.util.Date;
import java.util.List;

import javax.persistence.TemporalType;
import javax.persistence.TypedQuery;

/**
 * Die Data Access Object-Klasse fuer die Gefaehrdungen
 * 
 */
public class UvGtDao extends DAO<UvGt> {

	/**
	 * Der StandardConstructor
	 */
	public UvGtDao() throws Exception {
		super("pu-local");
	}

	/**
	 * Alle Gefaehrdungen mit der angegebenen BNNr
	 * 
	 * @param bnr
	 *            die BNNr
	 * @return die entsprechenden Gefaehrdungen
	 */
	public List<? extends IUVGT> getByBnr(String bnr) {
		TypedQuery<UvGt> query = getEntityManager().createNamedQuery("UvGt.getByBnr", UvGt.class);
		query.setParameter("bnr", bnr);
		return query.getResultList();
	}

	public List<IUVGT> getUVGTList(String bnNr, Date gueltigkeitsDatumVon, Date gueltigkeitsDatumBis) {
		TypedQuery<? extends IUVGT> qry = getEntityManager().createNamedQuery("UvGt.getUVGTList", UvGt.class);
		qry.setParameter("bnr", bnNr);
		// Both bounds are bound as TIMESTAMP, so the full date and time of each Date is passed to
		// the query, not just the calendar day.
		qry.setParameter("von", gueltigkeitsDatumVon, TemporalType.TIMESTAMP);
		qry.setParameter("bis", gueltigkeitsDatumBis, TemporalType.TIMESTAMP);
		return (List<IUVGT>) qry.getResultList();
	}

}
