/*
 * Reads and deletes MitarbeiterFvErweiterung records for a mitarbeiterId in the pu-local
 * persistence unit through named queries, with a key added for single lookups. Each method begins
 * a transaction on the entity manager, commits after its query, and on any exception inside the
 * try rolls back and rethrows, so no transaction is left active after such a failure.
 */
package de.privatra.svnet.common.local.db.dao;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.persistence.model.MitarbeiterFvErweiterung;
import de.privatra.svnet.db.common.DAO;

import java.util.List;

import javax.persistence.EntityManagerFactory;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

public class MitarbeiterFvErweiterungDao extends DAO<MitarbeiterFvErweiterung> {

	public MitarbeiterFvErweiterungDao() throws Exception {
		super("pu-local");
	}

    /**
     * Hands the given factory to the base class instead of the persistence unit name.
     */
    public MitarbeiterFvErweiterungDao(final EntityManagerFactory emf) {
        super(emf);
    }

	/**
	 * Liest die Mitarbeiterdaten eines fachlichen Verfahrens aus der Datenbank.
	 *
	 * @param mitarbeiterId
	 *            ID des Mitarbeiters
	 * @param key
	 *            Schlüssel des Eintrags
	 * @return Gefundene Daten. Falls keine Daten gefunden wurden, wird null zurück
	 *         gegeben.
	 */
	public MitarbeiterFvErweiterung getByMitarbeiterAndKey(final String mitarbeiterId, final String key) {
		getEntityManager().getTransaction().begin();
		MitarbeiterFvErweiterung result = null;
		try {
			final TypedQuery<MitarbeiterFvErweiterung> query = getEntityManager().createNamedQuery(
					"MitarbeiterFvErweiterung.getByKey", MitarbeiterFvErweiterung.class);
			query.setParameter("mId", mitarbeiterId);
			query.setParameter("key", key);
			final List<MitarbeiterFvErweiterung> resultList = query.getResultList();
			// Zero matches leave the result null, one match is returned, and more than one throws
			// SvnetException with a fixed id; that exception is caught below, the transaction is
			// rolled back and the exception rethrown.
			if (resultList.size() == 1) {
				result = resultList.get(0);
			} else if (resultList.size() > 1) {
				final SvnetException svEx = new SvnetException(
						"Es wurden mehr als ein erweiterter fachlicher Mitarbeiterdatensatz für die Suchkritieren gefunden.");
				svEx.setId("1479298893225");
				throw svEx;
			}
			getEntityManager().getTransaction().commit();
		} catch (final Exception e) {
			getEntityManager().getTransaction().rollback();
			throw e;
		}
		return result;
	}

	public List<MitarbeiterFvErweiterung> getMitarbeiterFvErweiterungen(final String mitarbeiterId) {
		getEntityManager().getTransaction().begin();
		List<MitarbeiterFvErweiterung> result = null;
		try {
			final TypedQuery<MitarbeiterFvErweiterung> query = getEntityManager().createNamedQuery(
					"MitarbeiterFvErweiterung.getByMitarbeiterId", MitarbeiterFvErweiterung.class);
			query.setParameter("mId", mitarbeiterId);
			// Returns every record bound to the mId parameter, possibly an empty list.
			result = query.getResultList();
			getEntityManager().getTransaction().commit();
		} catch (final Exception e) {
			getEntityManager().getTransaction().rollback();
			throw e;
		}
		return result;
	}

	/**
	 * Löscht alle Daten aus der Tabelle 'MitarbeiterFvErweiterung'.
	 *
	 * @return Wurden alle Daten gelöscht
	 */
	public boolean deleteAll() {
		getEntityManager().getTransaction().begin();
		List<MitarbeiterFvErweiterung> resultList;
		try {
			// Delete and read-back share one transaction, so true means the table read as empty
			// right after the bulk delete.
			final Query query = getEntityManager().createNamedQuery("MitarbeiterFvErweiterung.deleteAll");
			query.executeUpdate();
			final TypedQuery<MitarbeiterFvErweiterung> readQuery = getEntityManager()
					.createNamedQuery("MitarbeiterFvErweiterung.getAll", MitarbeiterFvErweiterung.class);
			resultList = readQuery.getResultList();
			getEntityManager().getTransaction().commit();
		} catch (final Exception e) {
			getEntityManager().getTransaction().rollback();
			throw e;
		}
		return resultList.isEmpty();
	}

	public boolean deleteMitarbeiterFvErweiterung(final String mitarbeiterId) {
		getEntityManager().getTransaction().begin();

		try {
			// The query removes the records bound to mId; true is returned after commit even if no
			// row matched, and failures surface only as exceptions.
			final Query query = getEntityManager().createNamedQuery("MitarbeiterFvErweiterung.deleteByMitarbeiterRsn");
			query.setParameter("mId", mitarbeiterId);
			query.executeUpdate();
			getEntityManager().getTransaction().commit();
			return true;
		} catch (final Exception e) {
			getEntityManager().getTransaction().rollback();
			throw e;
		}
	}
}
