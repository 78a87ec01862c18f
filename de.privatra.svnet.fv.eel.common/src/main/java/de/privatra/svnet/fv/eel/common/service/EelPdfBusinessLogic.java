/*
 * Resolves PDF file-name patterns from the "verfahren" resource bundle, caching the bundle per
 * locale and falling back to the default pattern.
 */
package de.privatra.svnet.fv.eel.common.service;

import de.privatra.svnet.fv.common.services.AbstractFvPdfBusinessLogic;

import java.util.Locale;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Verfahrens spezifische PDF Geschäftslogik Implementierung für EEL
 */
public class EelPdfBusinessLogic extends AbstractFvPdfBusinessLogic {

	private static final Logger LOG = LoggerFactory.getLogger(EelPdfBusinessLogic.class);

	private static final String RESOURCEBUNDLE_NAME = "verfahren"; //$NON-NLS-1$

	private ResourceBundle resourceBundle;
	private Locale lastResourceBundleLocale;

	public EelPdfBusinessLogic(String verfahrensId) {
		super(verfahrensId);
	}

	@Override
	protected String getResourceValue(String key, Locale locale) {
		try {
			// Reloads only when nothing is cached or the locale differs from the cached one, so
			// repeated calls with one locale reuse the bundle.
			if (resourceBundle == null || !locale.equals(lastResourceBundleLocale)) {
				resourceBundle = ResourceBundle.getBundle(RESOURCEBUNDLE_NAME, locale);
				lastResourceBundleLocale = locale;
			}
			if (resourceBundle.containsKey(key)) {
				return resourceBundle.getString(key);
			}
		} catch (Exception ex) {
			LOG.warn("Der Dateiname konnte nicht ermittelt werden.", ex);
		}
		// Reached when the key is missing or loading failed, including a null locale, whose
		// NullPointerException is caught above.
		return getDefaultFilePattern();
	}
}
