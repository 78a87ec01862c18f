/*
 * Implements the two hooks of AbstractGefahrtarifstelleBrowserFunction for hazard tariff entries.
 * convertParams checks the four browser arguments and replaces the date argument with a from/to
 * pair. retrieveData reads that exact layout: index 1 is the BN passed to the UVGT query, index 2
 * the optional search term, and index 3 a Date array with from at 0 and to at 1. Results are
 * filtered by key prefix and converted by ListDataConverter.
 */
package de.privatra.svnet.fv.dua.ui.client;

import de.privatra.svnet.common.persistence.model.ISvEntity;
import de.privatra.svnet.common.persistence.model.IUVGT;
import de.privatra.svnet.common.persistence.services.IUVGTService;
import de.privatra.svnet.fv.common.ui.ListDataConverter;
import de.privatra.svnet.fv.common.ui.browser.AbstractGefahrtarifstelleBrowserFunction;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Liefert die Gefahrtarifstellen zu einer Betriebsnummer, optional gefiltert nach einem Suchbegriff.
 * 
 */
public class GefahrtarifstelleListBrowserFunction extends AbstractGefahrtarifstelleBrowserFunction {


	private static final Logger LOG = LoggerFactory.getLogger(GefahrtarifstelleListBrowserFunction.class);

	/**
	 * Minimum argument count; fewer arguments make convertParams return an empty array.
	 */
	private static final int PARAMETER_COUNT = 4;
	// Index der Parameter
	private static final int ARG_BNR_UV = 0;
	private static final int ARG_BNR_GTS = 1;
	private static final int ARG_SEARCHTERM = 2;
	private static final int ARG_DATES = 3;
	
	/*
	 * (non-Javadoc)
	 *
	 * @see de.privatra.svnet.fv.common.ui.browser.AbstractGefahrtarifstelleBrowserFunction#convertParams(java.lang.Object[])
	 */
	@Override
	protected Object[] convertParams(final Object[] arguments) {
		Object[] paramsConverted = new Object[0];
		// Only the two BN arguments must be non-null; the search term and date argument may still
		// be null here.
		if ((arguments == null) || (arguments.length < PARAMETER_COUNT) || (arguments[ARG_BNR_UV] == null) || (arguments[ARG_BNR_GTS] == null)) {
			// arg 0 ist die BNRUV
			// arg 1 ist die BNRGTS
			// arg 2 ist der Suchterm
			// arg 3 ist das Datum oder Datumsbereich
			return paramsConverted;
		}
		paramsConverted = new Object[arguments.length];
		LOG.debug("GTSList: {} {} {} {}", arguments[ARG_BNR_UV], arguments[ARG_BNR_GTS], arguments[ARG_SEARCHTERM], arguments[ARG_DATES]);

		paramsConverted[0] = arguments[ARG_BNR_UV];
		paramsConverted[1] = arguments[ARG_BNR_GTS];
		paramsConverted[2] = arguments[ARG_SEARCHTERM];

		// The superclass helper builds the date range from the raw date argument and both BNs;
		// retrieveData later casts it to Date[] and reads elements 0 and 1.
		paramsConverted[3] = convertDateFromAndToArray(arguments[ARG_DATES], arguments[ARG_BNR_UV], arguments[ARG_BNR_GTS]);
		return paramsConverted;
	}


	/*
	 * (non-Javadoc)
	 *
	 * @see de.privatra.svnet.fv.common.ui.browser.AbstractGefahrtarifstelleBrowserFunction#retrieveData(java.lang.Object[])
	 */
	@Override
	protected Object retrieveData(final Object[] params) {

		Object service = getService();
	
		// The service comes from the superclass; when it is not an IUVGTService, null is returned
		// and no query runs.
		if (!(service instanceof IUVGTService))
		// dann ist die abgefragte Variable keine Gefaghrtarifstelle
		{
			return null;
		}
		List<? extends IUVGT> list = ((IUVGTService) service).getUVGTList(params[1].toString(), ((Date[]) params[3])[0], ((Date[]) params[3])[1]);

		// Prüfen ob Suchbegriff vorhanden ist
		boolean hasSearchTerm = (params[2] != null) && !params[2].toString().isEmpty();
		String searchTerm = "";
		if (hasSearchTerm) {
			searchTerm = params[2].toString();
		}

		List<ISvEntity> newList = new ArrayList<>(list.size());
		for (IUVGT uvgt : list) {
			if (hasSearchTerm) {
				// Prefix match on the key: search term "12" keeps "120" and "1234" but drops
				// "312".
				if (!uvgt.getKey().startsWith(searchTerm)) {
					continue;
				}

			}
			newList.add(uvgt);
		}

		// Ergebnisliste konvertieren
		return ListDataConverter.convert(newList, hasSearchTerm);

	}

}
