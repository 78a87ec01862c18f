package de.privatra.svnet.common.local.db.dao;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.local.db.Entwurf;
import de.privatra.svnet.db.common.DAO;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManagerFactory;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.ParameterExpression;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

public class EntwurfDao extends DAO<Entwurf> {

	public EntwurfDao() throws Exception {
		super("pu-local");
	}

	public EntwurfDao(EntityManagerFactory emf) {
		super(emf);
	}

	/**
	 *
	 * @param filter a filtering {@link String} to query for
	 * @param start  an index to start the query from (Offset)
	 * @param limit  a maximum number of data rows to be fetched (Limit)
	 * @param sort   a field {@link String} to be used for sorting
	 * @param dir    {@code true} to sort descending, otherwise ascending
	 * @return the matching drafts
	 */
	public List<Entwurf> getList(String filter, final int start, final int limit, final String sort, final boolean dir) {
		List<Entwurf> result = null;
		try {
			final CriteriaBuilder cb = this.getEntityManager().getCriteriaBuilder();
			final CriteriaQuery<Entwurf> q = cb.createQuery(Entwurf.class);
			final Root<Entwurf> from = q.from(Entwurf.class);
			
			ParameterExpression<String> paramFilter = null;
			ParameterExpression<String> paramFilterWithoutDot = null;
			
			// A null or empty filter means no WHERE clause. The parameters then stay null and are
			// not bound further down.
			if (filter != null && !filter.isEmpty()) {
				paramFilter = cb.parameter(String.class);
				paramFilterWithoutDot = cb.parameter(String.class);
				final List<Predicate> listExpressions = new ArrayList<Predicate>();

				// Columns are upper-cased and compared with an upper-cased pattern, so the match
				// ignores case. A row matches if any one column matches (OR).
				listExpressions.add(cb.like(cb.upper(from.get("art")), paramFilter));
				listExpressions.add(cb.like(cb.upper(from.get("beschaeftigungsbetrieb")), paramFilter));
				listExpressions.add(cb.like(cb.upper(from.get("krankenkasse")), paramFilter));
				listExpressions.add(cb.like(cb.upper(from.get("meldegrund")), paramFilter));
				listExpressions.add(cb.like(cb.upper(from.get("versicherterName")), paramFilter));
				listExpressions.add(cb.like(cb.upper(from.get("versicherterVorname")), paramFilter));
				listExpressions.add(cb.like(cb.upper(from.get("meldejahr")), paramFilter));
				listExpressions.add(cb.like(cb.upper(from.get("abgerechneterMonat")), paramFilterWithoutDot)); // searching for month without any dots in the filter string
				q.select(from).where(cb.or(listExpressions.toArray(new Predicate[listExpressions.size()])));
			} else {
				// Default query with no filter
				q.select(from);
			}

			// A missing or unknown sort field falls back to "art". This keeps an unknown name away
			// from from.get, which would otherwise fail on it.
			String orderBy = sort != null ? sort : "";
			// if the provided orderBy field does not exist in the Entwurf model, do not use it for sorting
			if (from.getModel().getAttributes().stream().map(a -> a.getName()).noneMatch(n -> n.equals(sort))
					&& !orderBy.isEmpty()) {
				orderBy = "";
			}
			if (dir) { // sort descending
				q.orderBy(cb.desc(from.get(!orderBy.isEmpty() ? orderBy : "art")));
			} else { // sort ascending
				q.orderBy(cb.asc(from.get(!orderBy.isEmpty() ? orderBy : "art")));
			}

			TypedQuery<Entwurf> query = this.getEntityManager().createQuery(q);
			if (filter != null && !filter.isEmpty() && paramFilter != null) {
				query.setParameter(paramFilter, "%" + filter.toUpperCase() + "%");
				// The month pattern keeps the filter's case and drops its dots, e.g. "1.2" becomes
				// "%12%".
				query.setParameter(paramFilterWithoutDot, "%" + filter.replace(".", "") + "%");
			}
			// start is the row offset and limit the page size. Both are applied in the database
			// after ordering.
			query.setFirstResult(start);
			query.setMaxResults(limit);
			result = query.getResultList();
		} catch (Exception e) {
			SvnetException svEx = new SvnetException("Fehler beim Lesen der Entwurfsdaten.", e, this);
			svEx.setId("1492507451675");
			throw svEx;
		}
		return result;
	}

	/**
	 * Counts rows under the same predicates as getList, without paging or ordering. Keep both
	 * predicate lists identical, or the count will not match the listed rows.
	 */
	public long getQueryCount(String filter) {
		long result = 0L;
		try {
			final CriteriaBuilder cb = this.getEntityManager().getCriteriaBuilder();
			final CriteriaQuery<Long> q = cb.createQuery(Long.class);
			final Root<Entwurf> from = q.from(Entwurf.class);
			ParameterExpression<String> paramFilter = null;
			ParameterExpression<String> paramFilterWithoutDot = null;
			if (filter != null && !filter.isEmpty()) {
				paramFilter = cb.parameter(String.class);
				paramFilterWithoutDot = cb.parameter(String.class);
				final List<Predicate> listExpressions = new ArrayList<Predicate>();
				
				listExpressions.add(cb.like(cb.upper(from.get("art")), paramFilter));
				listExpressions.add(cb.like(cb.upper(from.get("beschaeftigungsbetrieb")), paramFilter));
				listExpressions.add(cb.like(cb.upper(from.get("krankenkasse")), paramFilter));
				listExpressions.add(cb.like(cb.upper(from.get("meldegrund")), paramFilter));
				listExpressions.add(cb.like(cb.upper(from.get("versicherterName")), paramFilter));
				listExpressions.add(cb.like(cb.upper(from.get("versicherterVorname")), paramFilter));
				listExpressions.add(cb.like(cb.upper(from.get("meldejahr")), paramFilter));
				listExpressions.add(cb.like(cb.upper(from.get("abgerechneterMonat")), paramFilterWithoutDot)); // searching for month without any dots in the filter string
				q.select(cb.count(from)).where(cb.or(listExpressions.toArray(new Predicate[listExpressions.size()])));
			} else {
				// Count over all drafts without filter
				q.select(cb.count(from));
			}
			TypedQuery<Long> query = this.getEntityManager().createQuery(q);
			if (filter != null && !filter.isEmpty() && paramFilter != null) {
				query.setParameter(paramFilter, "%" + filter.toUpperCase() + "%");
				query.setParameter(paramFilterWithoutDot, "%" + filter.replace(".", "") + "%");
			}
			result = query.getSingleResult();
		} catch (Exception e) {
			SvnetException svEx = new SvnetException("Fehler beim Lesen der Anzahl an Entwürfen.", e, this);
			svEx.setId("1492517881364");
			throw svEx;
		}
		return result;
	}
}
