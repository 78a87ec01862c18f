/*
 * Reads and clears Meldung entities in the pu-local persistence unit. getList and getListCount
 * build Criteria queries with the same optional filter, a case-insensitive substring match on the
 * daten attribute, so a count fits the pages the list returns. getList adds a checked sort column
 * and paging, and getMeldung looks up a single entry by tan. Read failures in the two list methods
 * are wrapped in SvnetException with a fixed id, while getMeldung and deleteAll roll back and
 * rethrow the original exception.
 */
package de.privatra.svnet.common.local.db.dao;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.local.db.Meldung;
import de.privatra.svnet.db.common.DAO;

import java.util.List;

import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.ParameterExpression;
import javax.persistence.criteria.Root;

public class MeldungDao extends DAO<Meldung> {

	public MeldungDao() throws Exception {
		super("pu-local");
	}

	/**
	 * Retrieves the entries of type {@link Meldung} depending on the specified
	 * filter.
	 *
	 * @param filter
	 *            Filter
	 * @param firstResult
	 *            0-based start point
	 * @param maxResults
	 *            max number of results
	 * @return List of entries
	 */
	public List<Meldung> getList(final String filter, final int firstResult, final int maxResults,
			final String orderByColumn, final boolean desc) {

		List<Meldung> result = null;

		try {
			final CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();
			final CriteriaQuery<Meldung> q = cb.createQuery(Meldung.class);

			final Root<Meldung> from = q.from(Meldung.class);
			final ParameterExpression<String> p1 = cb.parameter(String.class);

			// A null or empty filter selects every row; otherwise lower(daten) is compared by LIKE
			// with the pattern bound further below.
			if (filter == null || filter.isEmpty()) {
				q.select(from);
			} else {
				q.select(from).where(cb.like(cb.lower(from.get("daten")), p1));
			}

			// Prüfe ob der übergebene orderByColumn-Name ein "echter" gemappter ist.
			// wenn nicht, wird nach "tan" sortiert.
			String orderTemp = orderByColumn != null ? orderByColumn : "";
			// Only names of mapped attributes are accepted as sort columns; an unknown name such
			// as "foo", as well as null or an empty string, falls back to tan.
			if (from.getModel().getAttributes().stream().map(a -> a.getName()).noneMatch(n -> n.equals(orderByColumn))
					&& !orderTemp.isEmpty()) {
				orderTemp = "";
			}

			if (desc) {
				q.orderBy(cb.desc((from.get(orderTemp.isEmpty() ? "tan" : orderTemp))));
			} else {
				q.orderBy(cb.asc((from.get(orderTemp.isEmpty() ? "tan" : orderTemp))));
			}

			final TypedQuery<Meldung> query = getEntityManager().createQuery(q);

			// The parameter is bound under the same condition that added the where clause, so both
			// checks must stay in step or the query is left with an unbound parameter. Example:
			// filter "Abc" becomes the pattern "%abc%".
			if (filter != null && !filter.isEmpty()) {
				query.setParameter(p1, "%" + filter.toLowerCase() + "%");
			}
			// firstResult is 0-based: with firstResult 20 and maxResults 10 the third page of ten
			// rows is returned.
			query.setFirstResult(firstResult);
			query.setMaxResults(maxResults);
			result = query.getResultList();
		} catch (final Exception e) {
			final SvnetException svEx = new SvnetException("Fehler beim Lesen der Meldungsdaten.", e, this);
			svEx.setId("1486485543396");
			throw svEx;
		}

		return result;
	}

	/**
	 * Retrieves the number of entries of type {@link Meldung} depending on the
	 * specified filter.
	 *
	 * @param filter
	 *            Filter
	 * @return Number of entries
	 */
	public long getListCount(final String filter) {

		long result = 0;

		try {
			getEntityManager().getTransaction().begin();

			final CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();
			final CriteriaQuery<Long> q = cb.createQuery(Long.class);

			final Root<Meldung> from = q.from(Meldung.class);
			final ParameterExpression<String> p1 = cb.parameter(String.class);

			// Same filter rule as getList, so the count equals the total number of rows getList
			// can page through for that filter.
			if (filter == null || filter.isEmpty()) {
				q.select(cb.count(from));
			} else {
				q.select(cb.count(from)).where(cb.like(cb.lower(from.get("daten")), p1));
			}

			final TypedQuery<Long> query = getEntityManager().createQuery(q);

			if (filter != null && !filter.isEmpty()) {
				query.setParameter(p1, "%" + filter.toLowerCase() + "%");
			}

			getEntityManager().getTransaction().commit();
			result = query.getSingleResult();
		} catch (final Exception e) {
			getEntityManager().getTransaction().rollback();
			final SvnetException svEx = new SvnetException("Fehler beim Lesen der Anzahl an Meldungen.", e, this);
			svEx.setId("1486485552486");
			throw svEx;
		}

		return result;
	}

	public Meldung getMeldung(final Integer tan) {
		getEntityManager().getTransaction().begin();
		Meldung result = null;
		try {
			final CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();
			final CriteriaQuery<Meldung> q = cb.createQuery(Meldung.class);

			final Root<Meldung> from = q.from(Meldung.class);
			final ParameterExpression<Integer> p1 = cb.parameter(Integer.class);

			q.select(from).where(cb.equal(from.get("tan"), p1));

			final TypedQuery<Meldung> query1 = getEntityManager().createQuery(q);
			query1.setParameter(p1, tan);

			final List<Meldung> list = query1.getResultList();
			// Only the first match is returned; when no entry has the tan, the result stays null.
			if (!list.isEmpty()) {
				if (list.get(0) instanceof Meldung) {
					result = list.get(0);
				}
			}

			getEntityManager().getTransaction().commit();

		} catch (final Exception e) {
			getEntityManager().getTransaction().rollback();
			throw e;
		}
		return result;
	}

	/**
	 * Löscht alle Daten aus der Tabelle 'Meldung'.
	 *
	 * @return Wurden alle Daten gelöscht
	 */
	public boolean deleteAll() {
		getEntityManager().getTransaction().begin();
		List<Meldung> resultList;
		try {
			// The bulk delete and the read-back run in one transaction, so the returned flag
			// reports whether the table reads as empty right after the delete.
			final Query query = getEntityManager().createNamedQuery("meldung.deleteAll");
			query.executeUpdate();
			final TypedQuery<Meldung> readQuery = getEntityManager().createNamedQuery("meldung.getAll", Meldung.class);
			resultList = readQuery.getResultList();
			getEntityManager().getTransaction().commit();
		} catch (final Exception e) {
			getEntityManager().getTransaction().rollback();
			throw e;
		}
		return resultList.isEmpty();
	}
}
