/*
 * Reads and clears the extended company records in the local database. getByFirmaId looks up the
 * record for a company id and treats more than one as an error. deleteAll bulk-deletes every row
 * and reports whether the table reads empty afterwards. Each method runs in its own transaction on
 * the inherited entity manager.
 */
package de.privatra.svnet.common.local.db.dao;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.persistence.model.FirmaFvErweiterung;
import de.privatra.svnet.db.common.DAO;

import java.util.List;

import javax.persistence.EntityManagerFactory;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

public class FirmaFvErweiterungDao extends DAO<FirmaFvErweiterung> {

	public FirmaFvErweiterungDao() throws Exception {
		super("pu-local");
	}

	public FirmaFvErweiterungDao(EntityManagerFactory emf) {
		super(emf);
	}
	
	public FirmaFvErweiterung getByFirmaId(String firmaId) {
		getEntityManager().getTransaction().begin();
		FirmaFvErweiterung ffe = null;
		try {
			TypedQuery<FirmaFvErweiterung> query = getEntityManager().createNamedQuery("FirmaFvErweiterung.getByFirmaId", FirmaFvErweiterung.class);
			query.setParameter("fId", firmaId);
			List<FirmaFvErweiterung> resultList = query.getResultList();
			// Zero rows give null, one row is returned, and two or more throw an SvnetException
			// carrying the searched id, which the catch rolls back and rethrows.
			if(resultList.size() == 1){
				ffe = resultList.get(0);
			} else if (resultList.size() > 1){
				SvnetException svEx = new SvnetException("Es wurde mehr als ein erweiterter fachlicher Firmendatensatz für die Suchkriterien gefunden.");
				svEx.setId("1478166938577");
				svEx.addInfo("Suchkritieren", firmaId);
				throw svEx;
			}
			getEntityManager().getTransaction().commit();
		} catch(Exception e) {
			getEntityManager().getTransaction().rollback();
			throw e;
		}
		return ffe;

	}
	
	public boolean deleteAll(){
	    getEntityManager().getTransaction().begin();
	    List<FirmaFvErweiterung> resultList;
	    try {
	    	Query query = getEntityManager().createNamedQuery("FirmaFvErweiterung.deleteAll");
			// The bulk delete goes straight to the database and does not update entities already
			// loaded into the persistence context.
			query.executeUpdate();

			// The read runs in the same transaction as the delete, so it sees the delete before
			// commit.
			TypedQuery<FirmaFvErweiterung> readQuery = getEntityManager().createNamedQuery("FirmaFvErweiterung.getAll", FirmaFvErweiterung.class);
	    	resultList = readQuery.getResultList();
	    	getEntityManager().getTransaction().commit();
	    } catch (Exception e) {
	    	getEntityManager().getTransaction().rollback();
	    	throw e;
	    }
	    // resultList is only left unassigned when the catch rethrows, so it is always set here;
	    // true means no row remained.
	    return resultList.isEmpty();
	}
	
}
