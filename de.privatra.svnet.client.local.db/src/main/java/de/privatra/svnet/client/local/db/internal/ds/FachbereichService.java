/*
 * Loads every Fachbereich through a FachbereichDao that is opened for this one call and closed
 * afterwards, and rethrows any failure as an SvnetException carrying a fixed id.
 */
package de.privatra.svnet.client.local.db.internal.ds;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.local.db.dao.FachbereichDao;
import de.privatra.svnet.common.persistence.model.IFachbereich;
import de.privatra.svnet.common.persistence.services.IFachbereichService;

import java.util.List;

/**
 * Service/DS für den Umgang mit Fachbereichen.
 *
 */
public class FachbereichService implements IFachbereichService {
	
	/**
	 * Lädt alle Fachbereiche.
	 */
	public  List<? extends IFachbereich> getList() {
		List<? extends IFachbereich> fachbereiche = null;
		try(FachbereichDao dao = new FachbereichDao()) {
			fachbereiche = dao.getAll();
		} catch (Exception e) {
			// The cause is kept and this service is passed as the source, so the initial null
			// value is never returned after a failure.
			SvnetException svEx = new SvnetException("Fehler beim Laden der Fachbereiche." , e ,this);
			svEx.setId("1461581480081");
			throw svEx;
		}
		return fachbereiche;
	}
	
	
	
}
