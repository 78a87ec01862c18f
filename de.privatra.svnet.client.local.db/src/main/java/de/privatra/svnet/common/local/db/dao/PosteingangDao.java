/*
 * Reads Posteingang entries from the pu-local persistence unit and records when they were read.
 * getList and getSearchPostEingangListCount share createListWhereClause, which ORs four LIKE
 * conditions over the same search text, so a search count matches the rows the list can page
 * through. Unread checks and lookups by tan, guid or latest date go through named queries. Both
 * mark-as-read methods set the read date to the current time and store it with update, reporting
 * failure through a false result and a log warning instead of an exception.
 */
package de.privatra.svnet.common.local.db.dao;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.local.db.Posteingang;
import de.privatra.svnet.db.common.DAO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.NonUniqueResultException;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.ParameterExpression;
import javax.persistence.criteria.Root;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PosteingangDao extends DAO<Posteingang> {

	private static final Logger LOG = LoggerFactory.getLogger(PosteingangDao.class);

	public PosteingangDao() throws Exception {
		super("pu-local");
	}

	/**
	 * Liefert true, wenn mindestens ein ungelesener Bescheid vorliegt
	 *
	 * @return true, wenn mindestens ein ungelesener Bescheid vorliegt
	 */
	public boolean isContentAvailable() {
		// The named query yields a count; any value above zero means at least one unread entry.
		final TypedQuery<Long> query = getEntityManager().createNamedQuery("Posteingang.countUnread", Long.class);
		final long r = query.getSingleResult();
		if (r > 0) {
			return true;
		}
		return false;
	}

	public List<Posteingang> getUnread() {
		final TypedQuery<Posteingang> query = getEntityManager().createNamedQuery("Posteingang.getUnread",
				Posteingang.class);
		return query.getResultList();
	}

	public Date getLatestEntry(final String bnr, final String username) {
		final Query query = getEntityManager().createNamedQuery("Posteingang.getLatest", Posteingang.class);
		query.setParameter("bnr", bnr);
		// The user name is lower-cased before binding, so a null username throws a
		// NullPointerException before the query runs.
		query.setParameter("username", username.toLowerCase());
		return (Date) query.getSingleResult();
	}

	/**
	 * Retrieves the entries of type {@link Posteingang} depending on the specified
	 * search string.
	 *
	 * @param searchText
	 *            Suchbegriff
	 * @param firstResult
	 *            0-based start point
	 * @param maxResults
	 *            max number of results
	 *
	 * @return List of entries
	 */
	public List<Posteingang> getList(final String orderColumn, final boolean isAscending, final String searchText,
			final int firstResult, final int maxResults) {
		final CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();
		final CriteriaQuery<Posteingang> q = cb.createQuery(Posteingang.class);

		final Root<Posteingang> from = q.from(Posteingang.class);
		q.select(from);

		// WHERE-Clause
		final List<ParameterExpression<String>> paramList = createListWhereClause(cb, q, from, searchText);

		// ORDERBY-Clause
		if (!orderColumn.isEmpty()) {
			// orderColumn goes to from.get unchanged, so it must name a mapped attribute; an empty
			// value skips ordering, and null is not accepted because isEmpty is called on it.
			q.orderBy(isAscending ? cb.asc((from.get(orderColumn))) : cb.desc((from.get(orderColumn))));
		}

		final TypedQuery<Posteingang> query = getEntityManager().createQuery(q);

		// All four parameters get the same pattern, the search text wrapped in % without case
		// change; for "abc" each field is matched against "%abc%".
		if (searchText != null && !searchText.isEmpty()) {
			paramList.forEach(param -> query.setParameter(param, "%" + searchText + "%"));
		}
		query.setFirstResult(firstResult);
		query.setMaxResults(maxResults);
		return query.getResultList();
	}

	/**
	 * Liest die Anzahl Einträge für die angegebene Suche
	 *
	 * @param searchText
	 * @return Anzahl
	 */
	public long getSearchPostEingangListCount(final String searchText) {
		final CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();
		final CriteriaQuery<Long> q = cb.createQuery(Long.class);
		final Root<Posteingang> from = q.from(Posteingang.class);
		q.select(cb.count(from));

		// WHERE-Clause
		final List<ParameterExpression<String>> paramList = createListWhereClause(cb, q, from, searchText);

		final TypedQuery<Long> query1 = getEntityManager().createQuery(q);
		// No guard is needed: with a null or empty search text the list is empty, forEach binds
		// nothing, and the count covers every entry.
		paramList.forEach(param -> query1.setParameter(param, "%" + searchText + "%"));
		return query1.getSingleResult();
	}

	/**
	 * Erstellt die WHERE-Clause
	 *
	 * @param cb
	 * @param q
	 * @return Liste mit Parametern
	 */
	protected List<ParameterExpression<String>> createListWhereClause(final CriteriaBuilder cb,
			final CriteriaQuery<?> q, final Root<Posteingang> from, final String searchText) {
		// Returns an empty list and leaves q without a where clause when searchText is null or
		// empty; callers bind values from the returned list, so its size and order must match the
		// LIKE conditions.
		final List<ParameterExpression<String>> paramList = new ArrayList<>();
		if (searchText != null && !searchText.isEmpty()) {
			paramList.add(cb.parameter(String.class));
			paramList.add(cb.parameter(String.class));
			paramList.add(cb.parameter(String.class));
			paramList.add(cb.parameter(String.class));

			int paramCount = 0;
			// paramCount walks the list in order, pairing parameters 0 to 3 with transnr,
			// nachricht, kassename and betreff; a row matches if any of the four fields contains
			// the text.
			q.where(cb.or(cb.like(from.get("transnr"), paramList.get(paramCount++)),
					cb.like(from.get("nachricht"), paramList.get(paramCount++)),
					cb.like(from.get("kassename"), paramList.get(paramCount++)),
					cb.like(from.get("betreff"), paramList.get(paramCount++))));
		}

		return paramList;
	}

	public long getPostEingangListCount() {
		final Query qry = getEntityManager().createNamedQuery("Posteingang.getPostEingangListCount");
		// The single result of the named query is cast to long, so that query must return a count.
		return (long) qry.getSingleResult();
	}

	public List<Posteingang> getPosteingangListByTan(final int tan) {
		try {
			final TypedQuery<Posteingang> query = getEntityManager().createNamedQuery("Posteingang.getByTan",
					Posteingang.class);
			query.setParameter("tan", tan);
			final List<Posteingang> list = query.getResultList();
			return list;
		} catch (final Exception e) {
			// Any failure of the lookup is wrapped in SvnetException with a fixed id.
			final SvnetException svex = new SvnetException("Fehler beim Abholen von Posteingangsnachrichten über TAN",
					e, this);
			svex.setId("1494245151131");
			throw svex;
		}
	}

	public boolean markAsReadByTan(final int tan) {
		boolean success = false;
		try {
			final List<Posteingang> list = getPosteingangListByTan(tan);

			// Zero or several entries for the tan both throw NonUniqueResultException, which the
			// catch turns into a false result, so only a single match is ever updated.
			if (list.size() != 1) {
				throw new NonUniqueResultException();
			}

			final Posteingang posteingang = list.get(0);
			posteingang.setLesedatum(new Date());
			update(posteingang);
			success = true;
		} catch (final Exception e) {
			LOG.warn("Posteingang-Eintrag konnte nicht das Gelesen-Datum eingetragen werden.", e);
		}
		return success;
	}

	public boolean markAsReadByGuid(final String guid) {
		boolean success = false;
		try {
			final TypedQuery<Posteingang> query = getEntityManager().createNamedQuery("Posteingang.getByGuid",
					Posteingang.class);
			query.setParameter("guid", guid);
			final List<Posteingang> resultList = query.getResultList();
			// Every entry with the guid is updated, each with its own new Date; success is also
			// true when nothing matches, and only an exception makes it false.
			if (!resultList.isEmpty()) {
				resultList.forEach(posteingang -> {
					posteingang.setLesedatum(new Date());
					update(posteingang);
				});
			}
			success = true;
		} catch (final Exception e) {
			LOG.warn("Posteingang-Eintrag konnte nicht das Gelesen-Datum eingetragen werden.", e);
		}
		return success;
	}
}
