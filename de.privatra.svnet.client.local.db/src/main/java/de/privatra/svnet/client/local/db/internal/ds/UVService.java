/*
 * Reads the UV list, or a single UV record by bnr, through a UvDao that each call opens and closes
 * itself. A failure is wrapped in an SvnetException with a fixed id per method and rethrown
 * through @SneakyThrows.
 */
package de.privatra.svnet.client.local.db.internal.ds;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.local.db.dao.UvDao;
import de.privatra.svnet.common.persistence.model.IUV;
import de.privatra.svnet.common.persistence.services.IUVService;

import java.util.List;

import lombok.SneakyThrows;

/**
 * Client-Zugriffsservice fuer die Uv-Liste.
 * 
 */
public class UVService implements IUVService {

	/**
	 * 
	 * @see de.privatra.svnet.common.persistence.services.IUVService#getList()
	 */
	@SneakyThrows
	public List<? extends IUV> getList() {
		List<? extends IUV> result = null;
		try (UvDao dao = new UvDao()) {
			// Loads every UV row with no filter or paging.
			result = dao.getAll();
		} catch (Exception ex) {
			SvnetException svEx = new SvnetException("Fehler beim Lesen der Uv-Liste aus der DB.", ex, this);
			svEx.setId("1461136731206");
			throw svEx;
		}
		return result;
	}

	/**
	 * 
	 * @see de.privatra.svnet.common.persistence.services.IUVService#getUVByBnr(java.lang.String)
	 */
	@SneakyThrows
	public IUV getUVByBnr(String bnr) {
		IUV uv = null;
		try (UvDao dao = new UvDao()) {
			// Unlike the UV-GT lookup, this returns at most one record per bnr, and the DAO result
			// is passed through as it is.
			uv = dao.getByBnr(bnr);
		} catch (Exception ex) {
			SvnetException svEx = new SvnetException("Fehler beim Lesen eines Uv-Datensatzes aus der DB.", ex, this);
			svEx.setId("1461160895390");
			throw svEx;
		}
		return uv;
	}
}
