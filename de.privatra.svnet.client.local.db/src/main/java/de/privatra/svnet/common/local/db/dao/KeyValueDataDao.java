package de.privatra.svnet.common.local.db.dao;

import de.privatra.svnet.common.local.db.KeyValueData;
import de.privatra.svnet.db.common.DAO;

import java.util.Date;
import java.util.List;

import javax.persistence.EntityTransaction;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.ParameterExpression;
import javax.persistence.criteria.Root;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DAO for KeyValueData rows grouped by 'type'. Each type is replaced as a whole by deleteAndAdd
 * and read back by getList and getListCount.
 */
public class KeyValueDataDao extends DAO<KeyValueData> {

	private static final Logger LOG = LoggerFactory.getLogger(KeyValueDataDao.class);

	public KeyValueDataDao() throws Exception {
		super("pu-local");
	}

	/**
	 * Loescht alle {@link KeyValueData} mit dem 'type' vom uebergebenen String
	 * und fuegt danach die Eintraege der uebergebenen Liste ein.
	 *
	 * @param entityList Daten, die in die DB eingetragen werden sollen
	 * @param type Stringkonstante die fuer den type in der DB verwendet wird.
	 * @return Wurden die Transaktionen erfolgreich durchgefuehrt
	 */
	public boolean deleteAndAdd(final List<List<String>> entityList, final String type) {
		boolean success = false;

		// Erst löschen der alten DB-Daten, dann eintragen der neuen Daten!
		final EntityTransaction transaction = getEntityManager().getTransaction();
		// The delete and all inserts share this one transaction, so a failure in any insert also
		// undoes the delete of the old rows.
		transaction.begin();
		try {
			// Erst loeschen ...
			final Query query = getEntityManager().createQuery("delete from KeyValueData d where d.type = :type");
			query.setParameter("type", type);
			query.executeUpdate();
			// ... dann alle Daten eintragen
			entityList.forEach(element -> {
				// Inner lists with a null first entry are skipped. Any other inner list needs at
				// least two entries, because index 1 is read unconditionally.
				if (element.get(0) != null) {
					final KeyValueData entity = new KeyValueData(element.get(0), element.get(1), type);
					entity.setEditDate(new Date());
					getEntityManager().persist(entity);
				}
			});
			// Flushing before commit makes persistence errors surface inside the try, where they
			// trigger the rollback.
			getEntityManager().flush();
			transaction.commit();
			success = true;
		} catch (final Exception e) {
			LOG.warn("Fehler beim Löschen und Hinzufügen von Daten in die DB.", e);
			if (transaction.isActive()) {
				transaction.rollback();
			}
			// After rollback the exception is rethrown, so callers get either true or an
			// exception.
			throw e;
		}
		return success;
	}

	/**
	 * Erstellt eine Liste mit allen Zeilen fuer einen Typ. Die WhereClause und
	 * die Sortierung werden hier per Criteria-API dynamisch erstellt.
	 *
	 * @param type
	 *            Typ fuer den die Zeilen ermittelt werden soll
	 * @param orderByColumn
	 *            Spalte innerhalb eines Types nach der sortiert werden soll
	 * @return Liste mit allen gesuchten Daten
	 */
	public List<KeyValueData> getList(final String type, final String orderByColumn) {

		getEntityManager().getTransaction().begin();
		final CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();
		final CriteriaQuery<KeyValueData> q = cb.createQuery(KeyValueData.class);
		final Root<KeyValueData> from = q.from(KeyValueData.class);

		// Prüfe ob der übergebene orderByColumn-Name ein "echter" gemappter ist.
		// wenn nicht, wird nach "id" sortiert.
		String orderTemp = orderByColumn != null ? orderByColumn : "";
		// An orderByColumn that is null, empty or not a mapped attribute name falls back to "id".
		// For example, "foo" sorts by id, while a mapped name such as "type" is used as given.
		if (from.getModel().getAttributes().stream().map(a -> a.getName()).noneMatch(n -> n.equals(orderByColumn))
				&& !orderTemp.isEmpty()) {
			orderTemp = "";
		}

		final ParameterExpression<String> p1 = cb.parameter(String.class);

		q.select(from).where(cb.equal(from.get("type"), p1));
		q.orderBy(cb.asc((from.get(orderTemp.isEmpty() ? "id" : orderTemp))));

		final TypedQuery<KeyValueData> query = getEntityManager().createQuery(q);
		query.setParameter(p1, type);
		getEntityManager().getTransaction().commit();

		final List<KeyValueData> resultList = query.getResultList();
		LOG.debug("Gelesene Daten: {}", resultList.size());
		return resultList;
	}

	/**
	 * Ermittelt die Anzahl der Zeilen fuer einen Typ.
	 *
	 * @param type
	 *            Typ fuer den die Anzahl ermittelt werden soll
	 * @return Anzahl der gefundenen Daten
	 */
	public long getListCount(final String type) {

		// The count comes from the named query "KeyValueData.listcountByType", bound to the given
		// type.
		getEntityManager().getTransaction().begin();
		final TypedQuery<Long> query = getEntityManager().createNamedQuery("KeyValueData.listcountByType", Long.class);
		query.setParameter("type", type);
		final long result = query.getSingleResult();
		LOG.debug("Anzahl verfügbarer Daten für Typ {}: {}", type, result);
		getEntityManager().getTransaction().commit();
		return result;
	}
}
