/*
 * Looks up a stored solution suggestion for an error id through an ExceptionLoesungsVorschlagDao
 * opened per call. When no suggestion exists, it returns the generic "unknown" suggestion from
 * getUnknown instead of null. DAO failures are wrapped in a SvnetException with a fixed id.
 */
package de.privatra.svnet.client.local.db.internal.ds;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.local.db.dao.ExceptionLoesungsVorschlagDao;
import de.privatra.svnet.common.model.ExceptionLoesungsVorschlag;
import de.privatra.svnet.common.persistence.model.IExceptionLoesungsVorschlag;
import de.privatra.svnet.common.persistence.services.IExceptionLoesungsVorschlagService;

public class ExceptionLoesungsVorschlagService implements IExceptionLoesungsVorschlagService {


	/* (non-Javadoc)
	 * @see de.privatra.svnet.common.persistence.services.IExceptionLoesungsVorschlagService#getUnknown()
	 */
	@Override
	public IExceptionLoesungsVorschlag getUnknown() {
		// A new object is built on each call, so callers can change it without affecting others.
		ExceptionLoesungsVorschlag lv = new ExceptionLoesungsVorschlag();
		lv.setLoesungsvorschlag("Zu diesem Fehler gibt es aktuell keinen Lösungsvorschlag!");
		return lv;
	}

	/* (non-Javadoc)
	 * @see de.privatra.svnet.common.persistence.services.IExceptionLoesungsVorschlagService#getExceptionLoesung(java.lang.String)
	 */
	@Override
	public IExceptionLoesungsVorschlag getExceptionLoesung(String fehlerId) {
		try (ExceptionLoesungsVorschlagDao dao = new ExceptionLoesungsVorschlagDao()) {
			IExceptionLoesungsVorschlag loesungsVorschlag = dao.getLoesungsVorschlag(fehlerId);
			// A null from the DAO is replaced, so callers never receive null from this method.
			if (loesungsVorschlag == null) {
				loesungsVorschlag = this.getUnknown();
			}
			return loesungsVorschlag;
		} catch (Exception ex) {
			SvnetException svEx = new SvnetException("Fehler beim Laden eines Lösungsvorschlags.", ex, this);
			svEx.setId("1469446341737");
			throw svEx;
		}
	}

}
