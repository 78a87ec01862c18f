/*
 * Supplies the fixed set of registration statuses that count as open. Each call builds a new
 * mutable list, so a caller can change its own copy without affecting other callers.
 */
package de.privatra.svnet.common.util;

import de.privatra.svnet.common.persistence.model.PREMIUMREGISTRIERUNGSTATUS;

import java.util.ArrayList;
import java.util.List;

public class PremiumstatusUtil {

	private PremiumstatusUtil() {

	}

	/**
	 * Eight statuses in a fixed order; every other enum value counts as not open.
	 */
	public static List<PREMIUMREGISTRIERUNGSTATUS> getListeMitOffenenStatus() {
		final List<PREMIUMREGISTRIERUNGSTATUS> statusListe = new ArrayList<>();
		statusListe.add(PREMIUMREGISTRIERUNGSTATUS.IN_BEARBEITUNG);
		statusListe.add(PREMIUMREGISTRIERUNGSTATUS.MARKIERT_ZUM_LOESCHEN);
		statusListe.add(PREMIUMREGISTRIERUNGSTATUS.MARKIERT_ZUM_VERSENDEN);
		statusListe.add(PREMIUMREGISTRIERUNGSTATUS.MARKIERT_ZUM_VERSENDEN_ERGAENZUNGSLIEFERUNG);
		statusListe.add(PREMIUMREGISTRIERUNGSTATUS.WARTE_AUF_LOESCHEN_ANTWORT);
		statusListe.add(PREMIUMREGISTRIERUNGSTATUS.AKTUALISIERE_ADRESSE);
		statusListe.add(PREMIUMREGISTRIERUNGSTATUS.VORSCHLAG);
		statusListe.add(PREMIUMREGISTRIERUNGSTATUS.LOESCHVORGANG_WARTEND);
		return statusListe;
	}

}
