/*
 * Reads Bn entities from the local persistence unit through named queries: a primary-key lookup,
 * two existence checks and a substring search. Each method takes the entity manager from the
 * inherited DAO base and opens no transaction of its own.
 */
package de.privatra.svnet.common.local.db.dao;

import de.privatra.svnet.common.local.db.Bn;
import de.privatra.svnet.common.persistence.model.IBn;
import de.privatra.svnet.common.persistence.model.IBnPK;
import de.privatra.svnet.db.common.DAO;

import java.util.List;

import javax.persistence.Query;

public class BnDao extends DAO<Bn> {
	
	public BnDao() throws Exception {
		super("pu-local");
	}
	
	public IBn getBn(IBnPK bnbk) {
		// find returns null when no row has this key, so callers must handle a missing Bn.
		return getEntityManager().find(Bn.class, bnbk);
	}

	public boolean isDavEmail(String dav_email) {
		Query q = this.getEntityManager().createNamedQuery("Bn.IsAnnahmeOK");		
		q.setParameter("dav_email", dav_email);
		@SuppressWarnings("unchecked")
		List<Bn> bnResult = q.getResultList();
		// Any non-empty result counts as a hit, so one row and several duplicate rows give the
		// same true.
		if (bnResult.size() > 0)
			return true;
		else
			return false;
	}
	
	@SuppressWarnings("unchecked")
	public List<IBn> getFiltered(String filter){	
		Query q = this.getEntityManager().createNamedQuery("Bn.filtered");

		// The filter is wrapped in % on both ends and bound to all eight parameters, so "123"
		// becomes "%123%".
		q.setParameter("bnr", "%" + filter + "%");
		q.setParameter("nachflgBnr", "%" + filter + "%");
		q.setParameter("kurzbez", "%" + filter + "%");
		q.setParameter("name", "%" + filter + "%");
		q.setParameter("name2", "%" + filter + "%");
		q.setParameter("plz", "%" + filter + "%");
		q.setParameter("ort", "%" + filter + "%");
		q.setParameter("bnrGueltigBis", "%" + filter + "%");
		
		List<IBn> list = q.getResultList();
		return list;

	}

	
	@SuppressWarnings("unchecked")
	public boolean isKkArbAnt(String bn) {
		Query q = getEntityManager().createNamedQuery("Bn.isKkArbAnt");
		q.setParameter("bnr", bn);
		List<Bn> result = q.getResultList();
		// As with isDavEmail, only whether the named query returns at least one row matters.
		if (result.size() > 0)
			return true;
		else
			return false;
	}
	
}
