/*
 * Reads Bv records for callers of IBVService by filter, by Bnr or by membership number. Each
 * method opens its own BvDao in try-with-resources, so the DAO is closed after every call. Any
 * failure is wrapped in a SvnetException with a fixed id per method.
 */
package de.privatra.svnet.client.local.db.internal.ds;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.local.db.dao.BvDao;
import de.privatra.svnet.common.persistence.model.IBv;
import de.privatra.svnet.common.persistence.services.IBVService;

import java.util.List;

/**
 * Stellt Methoden für den Zugriff auf die Bvs zur Verfügung.
 */
public class BVService implements IBVService {

	/* (non-Javadoc)
	 * @see de.privatra.svnet.common.persistence.services.IBVService#getBVList(java.lang.String)
	 */
	@Override
	public List<IBv> getBVList(String filter) {
		// The returned list comes straight from the DAO; the DAO is closed before the caller uses
		// it.
		try (BvDao dao = new BvDao()) {
			return dao.getFiltered(filter);
		} catch (Exception ex) {
			SvnetException svEx = new SvnetException("Fehler beim laden einer Liste von gefilterten Bvs.", ex, this);
			svEx.setId("1460965755382");
			throw svEx;
		}
	}

	/* (non-Javadoc)
	 * @see de.privatra.svnet.common.persistence.services.IBVService#getBvByBn(java.lang.String)
	 */
	@Override
	public IBv getBvByBn(final String bnr) {
		try (BvDao dao = new BvDao()) {
			return dao.getBvByBn(bnr);
		} catch (Exception ex) {
			// Each method sets its own id on the SvnetException, so the failing lookup can be told
			// apart.
			SvnetException svEx = new SvnetException("Fehler beim laden einer Bv über die Bnr.", ex, this);
			svEx.setId("1460966241637");
			throw svEx;
		}
	}

	/* (non-Javadoc)
	 * @see de.privatra.svnet.common.persistence.services.IBVService#getBvByMitgliedsNummer(int)
	 */
	@Override
	public IBv getBvByMitgliedsNummer(int mitgliedsNummer) {
		try (BvDao dao = new BvDao()) {
			return dao.getBvByNummer(mitgliedsNummer);
		} catch (Exception ex) {
			SvnetException svEx = new SvnetException("Fehler beim laden einer Bv über die Mitgliedsnummer.", ex, this);
			svEx.setId("1460967740642");
			throw svEx;
		}
	}

}
