package de.privatra.svnet.fv.dua.ui.client;

import de.privatra.svnet.common.controls.form.IAdditionalBrowserFunction;
import de.privatra.svnet.common.persistence.model.IUVGT;
import de.privatra.svnet.common.persistence.services.IUVGTService;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Funktion um zu überprüfen, ob zur Betriebsnummer eine fremdartige GTS (88888888 oder 99999999) aktuell gültig ist.<br/>
 * 
 */
public class CheckAnlage19BrowserFunction implements IAdditionalBrowserFunction {


	private static final Logger LOG = LoggerFactory.getLogger(CheckAnlage19BrowserFunction.class);

	/**
	 * At least two arguments are needed, and every argument must be non-null, although only the
	 * first is read.
	 */
	private static final int PARAMETER_COUNT = 2;

	@Inject
	private IUVGTService uvgtService;

	@Override
	public Object function(final Object[] arguments) {

		LOG.debug("CheckFremdGtsBrowserFunction({})", arguments);

		// Hilfsindikator falls die Übergabe der Parameter fehlerhaft ist
		boolean paramError = true;
		if ((arguments != null) && (arguments.length >= PARAMETER_COUNT)) {
			paramError = false;
			// Parameter null?
			for (Object arg : arguments) {
				if (arg == null) {
					paramError = true;
					break;
				}
			}
		}
		// Parameter errors return false, the same as "no matching entry found".
		if (paramError) {
			return false;
		}
		
		// Aktuelle DateTime Horizont der Gültigkeit bestimmen
		Date currentTime = new Date();

		// GTS-Liste über eine Betriebsnummer abfragen
		List<? extends IUVGT> uvgtList = this.uvgtService.getUvGtByBnr(arguments[0].toString());
		// Hilfsvariable für die Rückgabe eines Wahrheitswertes für GTS gefunden (true ) oder nicht gefunden (false)
		boolean result = false;
		// Durch die GTS-Liste iterieren
		for (IUVGT uvgt : uvgtList) {
			String gtsNr = uvgt.getUvgtPK().getGTSNr();
			if ("88888888".equals(gtsNr) || "99999999".equals(gtsNr)){
				// An entry is valid only if its start is strictly before now and its end is either
				// missing (open-ended) or strictly after now.
				if (uvgt.getUvgtPK().getGueltigAb().before(currentTime)) {
					if (uvgt.getGueltigBis() == null || uvgt.getGueltigBis().after(currentTime)) {
						// One valid entry is enough. Later entries cannot reset the result to
						// false.
						result = true;
					}
				}
			}
		}
		
		return result;

	}

}
