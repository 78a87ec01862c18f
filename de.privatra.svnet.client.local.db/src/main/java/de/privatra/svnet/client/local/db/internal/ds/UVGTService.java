/*
 * Reads UV-GT records for a bnr through a UvGtDao that each call opens and closes. One method
 * takes every record for the bnr, and the other narrows them by a validity date range. Failures
 * are wrapped in an SvnetException with a per-method id and rethrown.
 */
package de.privatra.svnet.client.local.db.internal.ds;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.local.db.dao.UvGtDao;
import de.privatra.svnet.common.persistence.model.IUVGT;
import de.privatra.svnet.common.persistence.services.IUVGTService;

import java.util.Date;
import java.util.List;

import lombok.SneakyThrows;

/**
 * Service der Uv-Gt-Tabelle verknüpft.
 * 
 */
public class UVGTService implements IUVGTService {

	/**
	 * 
	 * @see de.privatra.svnet.common.persistence.services.IUVGTService#getUvGtByBnr(java.lang.String)
	 */
	@SneakyThrows
	public List<? extends IUVGT> getUvGtByBnr(String bnr) {
		List<? extends IUVGT> uvgt = null;
		try (UvGtDao dao = new UvGtDao()) {
			// Returns a list, since several UV-GT records can belong to one bnr.
			uvgt = dao.getByBnr(bnr);
		} catch (Exception ex) {
			SvnetException svnetEx = new SvnetException("Fehler bei Lesen eines UvGt-Datenatzes.", ex, this);
			svnetEx.setId("1461067058748");
			throw svnetEx;
		}
		return uvgt;
	}

	/**
	 * 
	 * @see de.privatra.svnet.common.persistence.services.IUVGTService#getUVGTList(java.lang.String,
	 *      java.util.Date, java.util.Date)
	 */
	@SneakyThrows
	public List<? extends IUVGT> getUVGTList(String bnNr, Date gueltigkeitsDatumVon, Date gueltigkeitsDatumBis) {
		List<? extends IUVGT> uvgtList = null;
		try (UvGtDao dao = new UvGtDao()) {
			// Both validity bounds are passed to the DAO unchanged, as given by the caller.
			uvgtList = dao.getUVGTList(bnNr, gueltigkeitsDatumVon, gueltigkeitsDatumBis);
		} catch (Exception ex) {
			SvnetException svnetEx = new SvnetException("Fehler bei Lesen eines UvGt-Datenatzes.", ex, this);
			// The message is the same as in getUvGtByBnr, but the id differs, so the id shows
			// which query failed.
			svnetEx.setId("1461135561881");
			throw svnetEx;
		}
		return uvgtList;
	}
}
