package de.privatra.svnet.fv.dua.ui.client;

import de.privatra.svnet.common.controls.form.IAdditionalBrowserFunction;
import de.privatra.svnet.common.persistence.model.IUV;
import de.privatra.svnet.common.persistence.services.IUVService;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Funktion um zu überprüfen ob die uebergebene Bnr einen fremdartigen GTS Eintrag besitzt, ja = true, nein=false
 *  
 */
public class CheckFremdGtsBrowserFunction implements IAdditionalBrowserFunction {


	private static final Logger LOG = LoggerFactory.getLogger(CheckFremdGtsBrowserFunction.class);

	@Inject
	private IUVService uvService;

	@Override
	public Object function(final Object[] arguments) {

		LOG.debug("CheckFremdGtsBrowserFunction({})", arguments);

		// A missing or null first argument, or an unknown Betriebsnummer, returns false.
		if ((arguments == null) || (arguments.length < 1) || (arguments[0] == null)) {
			// arg 0 ist die BVNr
			return false;
		}

		IUV uv = uvService.getUVByBnr(arguments[0].toString());
		if (uv == null) {
			return false;
		}
		return uv.getGTSFremdArtig();

	}



}
