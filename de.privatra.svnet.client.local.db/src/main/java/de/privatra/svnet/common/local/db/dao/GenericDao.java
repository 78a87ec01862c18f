/*
 * Replaces, appends or clears entity data of any type in the local database, building JPQL delete
 * statements from the given type. deleteAndAdd and addAll each run in one transaction so a batch
 * is stored as a whole or not at all, and they rethrow failures. deleteAll instead logs them and
 * returns false.
 */
package de.privatra.svnet.common.local.db.dao;

import de.privatra.svnet.db.common.DAO;

import java.util.List;

import javax.persistence.EntityTransaction;
import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenericDao extends DAO<Object> {
	private static final Logger LOG = LoggerFactory
			.getLogger(GenericDao.class);

	public GenericDao() throws Exception {
		super("pu-local");
	}

	public boolean deleteAndAdd( Object type, List<Object> entities ) {
		boolean success = false;
		EntityTransaction transaction = getEntityManager().getTransaction();
		transaction.begin();
		try {
			// The type is concatenated through toString into JPQL, so it must render as an entity
			// name; "Bn" yields "delete from Bn".
			Query q = getEntityManager().createQuery("delete from " + type );
			q.executeUpdate();
			if (LOG.isDebugEnabled())
				entities.forEach(e -> LOG.debug("Entity: {}", e));
			entities.forEach(e -> getEntityManager().persist(e));
			// flush forces the inserts before commit, so constraint errors surface inside the try
			// and trigger the rollback.
			getEntityManager().flush();
			transaction.commit();
			success = true;
		} catch (Exception e) {
			LOG.warn("Fehler beim Löschen und Hinzufügen von Daten in die DB.",
					e);
			if (transaction.isActive())
				transaction.rollback();
			// Because failures are rethrown, a normal return is always true.
			throw e;
		}
		return success;

	}
	
	public boolean addAll( List<Object> entities) {
		boolean success = false;
		EntityTransaction transaction = getEntityManager().getTransaction();
		transaction.begin();
		try {
			// An empty list commits an empty transaction and returns true.
			entities.forEach(e -> getEntityManager().persist(e));
			getEntityManager().flush();
			transaction.commit();
			success = true;
		} catch (Exception e) {
			LOG.warn("Fehler beim Hinzufügen von Daten in die DB.",
					e);
			if (transaction.isActive())
				transaction.rollback();
			throw e;
		}
		return success;
	}

	
	public boolean deleteAll( Object type ) {		
		boolean success = false;
		getEntityManager().getTransaction().begin();		
		Query q = getEntityManager().createQuery("delete from " + type );		
		try {
			q.executeUpdate();
			getEntityManager().getTransaction().commit();
			success = true;
		} catch (Exception e) {		
			LOG.error("Fehler beim Löschen der Daten vom Typ: {}", type, e);
			// The failure is swallowed after rollback, so the caller only sees false.
			getEntityManager().getTransaction().rollback();
		} 
		return success;
	}
}
