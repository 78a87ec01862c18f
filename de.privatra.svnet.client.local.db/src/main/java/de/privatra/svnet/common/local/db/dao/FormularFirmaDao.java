/*
 * Reads and clears FormularFirma rows in the local database: a substring search over address
 * fields, and a bulk delete that checks the table is empty afterwards. Each method runs in its own
 * transaction and rolls back and rethrows on failure.
 */
package de.privatra.svnet.common.local.db.dao;

import de.privatra.svnet.common.persistence.model.FormularFirma;
import de.privatra.svnet.db.common.DAO;

import java.util.List;

import javax.persistence.Query;
import javax.persistence.TypedQuery;

public class FormularFirmaDao extends DAO<FormularFirma> {

	public FormularFirmaDao() {
		super("pu-local");
	}

	public List<FormularFirma> getFirmenList(String filter) {
		try {
			getEntityManager().getTransaction().begin();

			TypedQuery<FormularFirma> query = getEntityManager().createNamedQuery("FormularFirma.firmaList", FormularFirma.class);
			// The five parameters share one pattern, so "Berlin" is bound as "%Berlin%" to number,
			// first name line, street, postcode and city.
			query.setParameter("bnr", "%" + filter + "%");
			query.setParameter("name1", "%" + filter + "%");
			query.setParameter("strasse", "%" + filter + "%");
			query.setParameter("plz", "%" + filter + "%");
			query.setParameter("ort", "%" + filter + "%");
			
			List<FormularFirma> list = query.getResultList();
			getEntityManager().getTransaction().commit();
			// The list is returned only after the commit succeeds.
			return list;
		} catch(Exception e) {
			getEntityManager().getTransaction().rollback();
			throw e;
		}
	}

	
	public boolean deleteAll(){
	    getEntityManager().getTransaction().begin();
	    List<FormularFirma> resultList;
		try {
			Query query = getEntityManager().createNamedQuery("FormularFirma.deleteAll");
			// This bulk delete bypasses the persistence context, so entities already loaded stay
			// in memory.
			query.executeUpdate();
			TypedQuery<FormularFirma> readQuery = getEntityManager().createNamedQuery("FormularFirma.getAll", FormularFirma.class);
			resultList = readQuery.getResultList();
			getEntityManager().getTransaction().commit();
		} catch (Exception e) {
			getEntityManager().getTransaction().rollback();
			throw e;
		}
	    // true only if the re-read inside the same transaction found no rows.
	    return resultList.isEmpty(); 
	}

}
