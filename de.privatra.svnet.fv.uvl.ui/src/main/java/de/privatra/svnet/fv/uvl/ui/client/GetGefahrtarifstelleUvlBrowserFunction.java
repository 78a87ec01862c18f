/*
 * Resolves a designation for a browser call with four arguments. convertParams checks the
 * arguments and turns the third one, a four-character year, into a date range by calling the
 * inherited convertDateFromAndToArray. The other arguments are copied unchanged. retrieveData then
 * casts index 2 of the converted array to Date[], so it needs the converted array and not the raw
 * arguments. It passes the second argument and both dates to the service's getUVGTList. It returns
 * the getBez of the first entry whose key equals the fourth argument.
 */
package de.privatra.svnet.fv.uvl.ui.client;

import de.privatra.svnet.common.persistence.model.ISvEntity;
import de.privatra.svnet.common.persistence.model.IUVGT;
import de.privatra.svnet.common.persistence.services.IUVGTService;
import de.privatra.svnet.fv.common.ui.browser.AbstractGefahrtarifstelleBrowserFunction;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GetGefahrtarifstelleUvlBrowserFunction
		extends AbstractGefahrtarifstelleBrowserFunction {
	private static final Logger LOG =
			LoggerFactory.getLogger(GetGefahrtarifstelleUvlBrowserFunction.class);

	/**
	 * Anzahl der Parameter.
	 */
	private static final int PARAMETER_COUNT = 4;

	/**
	 * Index der Parameter
	 */
	private static final int ARG_BNR_UV = 0;
	private static final int ARG_BNR_GTS = 1;
	private static final int ARG_MELDEJAHR = 2;
	private static final int ARG_GTS_NR = 3;

	protected Object[] convertParams(final Object[] arguments) {
		// An empty array tells the caller that no search is possible, and it is returned whenever
		// validation fails.
		Object[] paramsConverted = new Object[0];
		if (!areParamsOk(arguments)) {
			/* Keine Suche moeglich. */
			return paramsConverted;
		} else {
			paramsConverted = new Object[arguments.length];
		}

		LOG.debug("GTS params: {} {} {} {}", arguments[ARG_BNR_UV],
				arguments[ARG_BNR_GTS], arguments[ARG_MELDEJAHR], arguments[ARG_GTS_NR]);

		// The year becomes 1 January of that year, so "2023" gives 01.01.2023. areParamsOk only
		// checks the length, so four non-digit characters make Integer.valueOf throw
		// NumberFormatException.
		final LocalDate date = LocalDate.ofYearDay(Integer.valueOf(arguments[ARG_MELDEJAHR].toString()), 1);
		final String datesAsFormattedString = date.format(DateTimeFormatter.ofPattern("dd.MM.uuuu"));

		paramsConverted[0] = arguments[0];
		paramsConverted[1] = arguments[1];
		paramsConverted[2] = convertDateFromAndToArray(datesAsFormattedString, arguments[ARG_BNR_UV],
				arguments[ARG_BNR_GTS]);
		paramsConverted[3] = arguments[3];

		return paramsConverted;
	}

	protected Object retrieveData(final Object[] params) {
		Object service = getService();
		// A service of any other type, or no service, gives null instead of a designation.
		if (!(service instanceof IUVGTService)) {
			/* Keine Suche moeglich. */
			return null;
		}

		IUVGTService uvgtService = (IUVGTService) service;

		final List<? extends IUVGT> list = uvgtService.getUVGTList(params[ARG_BNR_GTS].toString(),
				((Date[]) params[ARG_MELDEJAHR])[0], ((Date[]) params[ARG_MELDEJAHR])[1]);

		// A null fourth argument, or no matching key, gives "". If several keys match, the first
		// in list order wins.
		return list.stream()
				.filter(uvGt -> params[ARG_GTS_NR] != null && params[ARG_GTS_NR].equals(uvGt.getKey()))
				.map(ISvEntity::getBez)
				.findFirst()
				.orElse("");
	}

	/**
	 * True only with at least four arguments, the first two not null, and a third whose string
	 * form has exactly four characters. The fourth argument may be null.
	 */
	private static boolean areParamsOk(final Object[] arguments) {
		if ((arguments != null) && (arguments.length >= PARAMETER_COUNT)) {
			final boolean isGtsOk = arguments[ARG_BNR_UV] != null && arguments[ARG_BNR_GTS] != null;
			final boolean isMeldejahrOk = arguments[ARG_MELDEJAHR] != null && arguments[ARG_MELDEJAHR].toString().length() == 4;

			if (isGtsOk && isMeldejahrOk) {
				return true;
			}
		}

		return false;
	}
}
