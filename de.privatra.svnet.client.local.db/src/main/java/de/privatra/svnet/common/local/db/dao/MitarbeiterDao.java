package de.privatra.svnet.common.local.db.dao;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.persistence.model.Mitarbeiter;
import de.privatra.svnet.db.common.DAO;

import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.EntityManagerFactory;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

/**
 * DAO for Mitarbeiter. It can be built on "pu-local" or on a supplied EntityManagerFactory.
 */
public class MitarbeiterDao extends DAO<Mitarbeiter> {

	public MitarbeiterDao() throws Exception {
		super("pu-local");
	}

    public MitarbeiterDao(final EntityManagerFactory emf) {
        super(emf);
    }

	public List<Mitarbeiter> getMitarbeiterList(final String filterString) {
		List<Mitarbeiter> list = null;
		try {
			getEntityManager().getTransaction().begin();
			final TypedQuery<Mitarbeiter> query = getEntityManager().createNamedQuery("Mitarbeiter.getAll",
					Mitarbeiter.class);
			list = query.getResultList();

			// Filtering is done in memory after loading every Mitarbeiter. A row is kept if any of
			// the six fields contains filterString, ignoring case.
			list = list.stream().filter(m -> {
				if (contains(m.getPersonalNummer(), filterString) || contains(m.getVorname(), filterString)
						|| contains(m.getNachname(), filterString)
						|| contains(m.getGeburtsDatumFormatted(), filterString)
						|| contains(m.getSvNummer(), filterString) || contains(m.getFirmenname(), filterString)) {
					return true;
				}
				return false;
			}).collect(Collectors.toList());

			getEntityManager().getTransaction().commit();
		} catch (final Exception e) {
			getEntityManager().getTransaction().rollback();
			final SvnetException svEx = new SvnetException("Fehler beim Laden der Mitarbeiterdaten.", e, this);
			svEx.setId("1479298454119");
			throw svEx;
		}

		return list;
	}

	/**
	 * Returns true if the toSearchIn string contains the searchString.
	 * Both strings will be transformed into upper case before the comparison.
	 *
	 * @param toSearchIn
	 *            String to search in
	 * @param searchString
	 *            Search String
	 * @return Is the searchString a substring of toSearchIn
	 */
	boolean contains(final String toSearchIn, final String searchString) {
		// searchString must not be null. An empty searchString matches every non-null toSearchIn.
		final String filterStr = searchString.toUpperCase();
		// A null field never matches. For example, "mü" matches "Müller" because both sides are
		// uppercased first.
		if (toSearchIn != null && toSearchIn.toUpperCase().contains(filterStr)) {
			return true;
		}
		return false;
	}

	/**
	 * Deletes every Mitarbeiter, then returns true only if a re-read in the same transaction finds
	 * none.
	 */
	public boolean deleteAllMitarbeiter() {
		getEntityManager().getTransaction().begin();
		List<Mitarbeiter> resultList;
		try {
			final Query query = getEntityManager().createNamedQuery("Mitarbeiter.deleteAll");
			query.executeUpdate();
			final TypedQuery<Mitarbeiter> readQuery = getEntityManager().createNamedQuery("Mitarbeiter.getAll",
					Mitarbeiter.class);
			resultList = readQuery.getResultList();
			getEntityManager().getTransaction().commit();
		} catch (final Exception e) {
			getEntityManager().getTransaction().rollback();
			throw e;
		}
		return resultList.isEmpty();
	}

	/**
	 * Löscht den Mitarbeiter mit der angegebenen ID.
	 *
	 * @param mitarbeiterId die ID des Mitarbeiters
	 * @return <code>true</code> wenn erfolgreich gelöscht, sonst <code>false</code>
	 */
	public boolean deleteMitarbeiter(final String mitarbeiterId) {

		boolean isMitarbeiterDeleted = false;

		try {
			// Erst abrufen des Mitarbeiters, falls dieser existiert.
			final Mitarbeiter mitarbeiterToDelete = getDbEntity(mitarbeiterId);
			// An unknown id returns false without attempting a delete.
			if (mitarbeiterToDelete == null) {
				return false;
			}

			// Wenn der Mitarbeiter existiert, wird er gelöscht.
			delete(mitarbeiterToDelete);

			// Nun Mitarbeiter erneut abrufen um zu prüfen, ob er gelöscht wurde.
			final Mitarbeiter deletedMitarbeiter = getDbEntity(mitarbeiterId);

			// Ist der Mitarbeiter null, wurde er erfolgreich gelöscht.
			isMitarbeiterDeleted = deletedMitarbeiter == null;

		} catch (final Exception e) {
			throw e;
		}

		return isMitarbeiterDeleted;
	}

}
