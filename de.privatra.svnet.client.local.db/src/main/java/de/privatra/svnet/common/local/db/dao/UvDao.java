package de.privatra.svnet.common.local.db.dao;

import de.privatra.svnet.common.local.db.Uv;
import de.privatra.svnet.common.persistence.model.IUV;
import de.privatra.svnet.db.common.DAO;

import java.util.List;

import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Die Data Access Object-Klasse fuer UV
 * 
 * 
 */
public class UvDao extends DAO<Uv> {

	private static final Logger LOG = LoggerFactory.getLogger(UvDao.class);

	/**
	 * der StandardConstructor
	 */
	public UvDao() throws Exception {
		super("pu-local");
	}

	/**
	 * Gibt die UV mit der entsprechenden BNNr zurueck
	 * 
	 * @param bnr
	 *            die BNNr der UV
	 * @return die Uv mit der BNNr
	 */
	public IUV getByBnr(String bnr) {
		TypedQuery<Uv> query = getEntityManager().createNamedQuery("Uv.getByBnr", Uv.class);
		query.setParameter("bnr", bnr);
		List<Uv> tUvs = query.getResultList();
		if (tUvs.isEmpty()) {
			return null;
		}
		return tUvs.get(0);
	}

	/**
	 * Gibt die Anzahl der verfuegbaren Daten zurueck
	 * 
	 * @return die Anzahl der Daten
	 */
	public long getListCount() {
		// The count runs in its own transaction. On failure it is rolled back only while still
		// active, so rollback is never called on an ended transaction, and the query's exception
		// is rethrown unchanged.
		getEntityManager().getTransaction().begin();
		long listCount = 0L;
		try {
			TypedQuery<Long> query = getEntityManager().createNamedQuery("Uv.countAll", Long.class);
			listCount = query.getSingleResult();
			LOG.debug("Anzahl verf\u00fcgbarer Daten: {}", listCount);
			getEntityManager().getTransaction().commit();
		} catch (Exception e) {
			if (getEntityManager().getTransaction().isActive()) {
				getEntityManager().getTransaction().rollback();
			}
			throw e;
		}
		return listCount;
	}

	/**
	 * Untyped query; the result is returned as a list of IUV without a check.
	 */
	public List<IUV> getAllEntriesOrderedByName() {
		Query query = getEntityManager().createNamedQuery("Uv.getAllOrderedByName");
		return query.getResultList();
	}

}
