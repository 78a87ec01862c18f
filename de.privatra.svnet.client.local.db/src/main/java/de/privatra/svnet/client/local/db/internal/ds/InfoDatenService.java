/*
 * Fetches the info records made available since a given date. The date selection is delegated to
 * InfoDatenDao, which is closed after each call, and a load failure is rethrown as an
 * SvnetException with a fixed id.
 */
package de.privatra.svnet.client.local.db.internal.ds;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.local.db.dao.InfoDatenDao;
import de.privatra.svnet.common.persistence.model.IInfoDaten;
import de.privatra.svnet.common.persistence.services.IInfoDatenService;

import java.util.Date;
import java.util.List;

/**
 * Implementierung von {@link IInfoDatenService}
 *
 */
public class InfoDatenService implements IInfoDatenService {
	
	public List<IInfoDaten> getAvailableSinceDate(Date datum) {
		List<IInfoDaten>result = null;
		try(InfoDatenDao dao = new InfoDatenDao();){
			result = dao.getAvailableSince(datum);
		} catch (Exception e) {
			SvnetException svEx = new SvnetException("Fehler beim Laden der Infodaten.", e ,this);
			svEx.setId("1461767259861");
			throw svEx;
		}
		return result;
	}

}
