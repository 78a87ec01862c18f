/*
 * Business logic for the procedure with id "a1aa". It resolves a localized procedure name from the
 * "verfahrenAusnahme" bundle, caching the bundle for the last locale used. It lazily builds one
 * PDF logic object bound to the same id.
 */
package de.privatra.svnet.fv.a1a.common.service;

import java.util.Locale;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class A1aAusnahmeBusinessLogic extends AbstractA1aBusinessLogic {

	private static final Logger LOG = LoggerFactory.getLogger(A1aAusnahmeBusinessLogic.class);

	private A1aAusnahmePdfBusinessLogic pdfBusinessLogic;

	private ResourceBundle resourceBundle;
	/**
	 * Locale the cached bundle was loaded for; a different locale on the next call forces a
	 * reload.
	 */
	private Locale lastResourceBundleLocale;

	private static final String RESOURCEBUNDLE_NAME = "verfahrenAusnahme";
	private static final String RESOURCEBUNDLE_VERFAHRENSNAME_KEY = "verfahrensname";

	@Override
	public String getVerfahrensId() {
		return "a1aa";
	}

	public String getVerfahrensname(final Locale locale) {
		try {
			// A null locale throws either here or inside getBundle; the catch below turns that,
			// like a missing bundle or key, into the procedure-id fallback.
			if (resourceBundle == null || !locale.equals(lastResourceBundleLocale)) {
				resourceBundle = ResourceBundle.getBundle(RESOURCEBUNDLE_NAME, locale);
				lastResourceBundleLocale = locale;
			}
			if (resourceBundle.containsKey(RESOURCEBUNDLE_VERFAHRENSNAME_KEY)) {
				return resourceBundle.getString(RESOURCEBUNDLE_VERFAHRENSNAME_KEY);
			}
		} catch (Exception ex) {
			LOG.warn("Der Verfahrensname konnte nicht ermittelt werden.", ex);
		}
		return getVerfahrensId();
	}

	@Override
	public A1aAusnahmePdfBusinessLogic getPdfBusinessLogic() {
		if (pdfBusinessLogic == null) {
			pdfBusinessLogic = new A1aAusnahmePdfBusinessLogic(getVerfahrensId());
		}
		return pdfBusinessLogic;
	}

}
