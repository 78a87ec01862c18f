/*
 * Reads Bv entities from the local persistence unit with named queries: a substring search, a
 * lookup by Bn number that takes the first hit, and a lookup by number that expects exactly one
 * row.
 */
package de.privatra.svnet.common.local.db.dao;

import de.privatra.svnet.common.local.db.Bv;
import de.privatra.svnet.common.persistence.model.IBv;
import de.privatra.svnet.db.common.DAO;

import java.util.List;

import javax.persistence.Query;

public class BvDao extends DAO<Bv> {
	
	public BvDao() throws Exception {		
		super("pu-local");
	}
	
	public List<IBv> getFiltered(String filter) {
		Query query = getEntityManager().createNamedQuery("Bv.filtered"); 
		
		// Each of the eight parameters gets the same pattern, so "Haupt" is bound as "%Haupt%".
		query.setParameter("bnr", "%" + filter + "%");
		query.setParameter("bnrAn", "%" + filter + "%");
		query.setParameter("dummy", "%" + filter + "%");
		query.setParameter("hausNr", "%" + filter + "%");
		query.setParameter("kurzBez", "%" + filter + "%");
		query.setParameter("ort", "%" + filter + "%");
		query.setParameter("plz", "%" + filter + "%");
		query.setParameter("str", "%" + filter + "%");

		return query.getResultList();
	}
	
	public IBv getBvByBn(String bn){
		Query query = getEntityManager().createNamedQuery("Bv.getBvByBn");
		query.setParameter("bnr",  bn);		
		List<?> eu = query.getResultList();
		// Only the first row is used, and a row that is not a Bv yields null instead of a
		// ClassCastException.
		if (!eu.isEmpty() && eu.get(0) instanceof Bv) {
			return (Bv) eu.get(0);
		} else
			return null;
	}
	
	public IBv getBvByNummer(int bv_nummer){
		Query query = getEntityManager().createNamedQuery("Bv.getBvByNummer");
		query.setParameter("nummer",  bv_nummer);		
		// getSingleResult throws NoResultException when nothing matches and
		// NonUniqueResultException on more than one row.
		return (IBv)query.getSingleResult();
	}
	
	
}
