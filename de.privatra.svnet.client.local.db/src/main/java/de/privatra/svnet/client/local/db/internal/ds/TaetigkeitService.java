/*
 * Counts and pages activity entries through a TaetigkeitDao that each call opens and closes with
 * try-with-resources. Filter, paging and sort values are passed to the DAO unchanged. Any failure
 * is wrapped in an SvnetException with a fixed id and rethrown through @SneakyThrows.
 */
package de.privatra.svnet.client.local.db.internal.ds;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.local.db.dao.TaetigkeitDao;
import de.privatra.svnet.common.persistence.model.ITaetigkeit;
import de.privatra.svnet.common.persistence.services.ITaetigkeitService;

import java.util.List;

import lombok.SneakyThrows;

/**
 * Handler-/ Service-Klasse um mittels dao-Objekten auf die Taetigkeitentabelle
 * zuzugreifen.
 * 
 */
public class TaetigkeitService implements ITaetigkeitService {

	/**
	 * 
	 * @see de.privatra.svnet.common.persistence.services.ITaetigkeitService#getCount(java.lang.String)
	 */
	@SneakyThrows
	public long getCount(String filter) {
		long count = 0;
		try (TaetigkeitDao dao = new TaetigkeitDao()) {
			// The filter goes to the DAO as given, so its handling, including null, is the DAO's.
			count = dao.getCount(filter);
		} catch (Exception ex) {
			SvnetException svEx = new SvnetException("Fehler bei der Ermittlung der Anzahl an Taetigkeiten.", ex, this);
			// The same id is set in getPagedEntries, so only the message text tells these two
			// failures apart.
			svEx.setId("1461765685547");
			throw svEx;
		}
		return count;
	}

	/**
	 * 
	 * @see de.privatra.svnet.common.persistence.services.ITaetigkeitService#getPagedEntries(java.lang.String,
	 *      int, int, String, boolean)
	 */
	@SneakyThrows
	public List<ITaetigkeit> getPagedEntries(String filter, int startIdx, int pageSize, String sortCol, boolean sortDesc) {
		// Stays null only if the DAO returns null, because a failure throws before the return.
		List<ITaetigkeit> taetigkeitenList = null;
		try (TaetigkeitDao dao = new TaetigkeitDao()) {
			// startIdx and pageSize select the page. A true sortDesc requests descending order on
			// sortCol.
			taetigkeitenList = dao.getPagedEntries(filter, startIdx, pageSize, sortCol, sortDesc);
		} catch (Exception ex) {
			SvnetException svEx = new SvnetException("Fehler beim Lesen der Taetigkeiten.", ex, this);
			svEx.setId("1461765685547");
			throw svEx;
		}
		return taetigkeitenList;
	}
}
