/*
 * Looks up PDF text values in the verfahrenCommon resource bundle and caches the bundle for the
 * last locale used. When a value cannot be found, it falls back to the default file pattern.
 */
package de.privatra.svnet.fv.absnr.common.service;

import de.privatra.svnet.fv.common.services.AbstractFvPdfBusinessLogic;

import java.util.Locale;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AbsnrPdfBusinessLogic extends AbstractFvPdfBusinessLogic {

	private static final Logger 	LOG = LoggerFactory.getLogger(AbsnrPdfBusinessLogic.class);
	private static final String	RESOURCEBUNDLE_NAME = "verfahrenCommon";

	private ResourceBundle resourceBundle;
	private Locale	lastResourceBundleLocale;

	public AbsnrPdfBusinessLogic(String verfahrensId) {
		super(verfahrensId);
	}

	@Override
	protected String getResourceValue(String key, Locale locale) {
		try {
			// Reloads only when nothing is cached or the locale changed; a null locale throws
			// inside the try and ends in the default pattern, as does a missing bundle or key.
			if (resourceBundle == null || !locale.equals(lastResourceBundleLocale)) {
				this.resourceBundle = ResourceBundle.getBundle(RESOURCEBUNDLE_NAME, locale);
				lastResourceBundleLocale = locale;
			}

			if (resourceBundle.containsKey(key)) {
				return resourceBundle.getString(key);
			}
		}
		catch (Exception ex) {
			LOG.warn("Der Wert konnte nicht ermittelt werden.", ex);
		}
		return getDefaultFilePattern();
	}

	/**
	 * These package-private setters preset the cache, so a later call with the same locale skips
	 * loading.
	 */
	void setLastResourceBundleLocale(Locale lastResourceBundleLocale) {
		this.lastResourceBundleLocale = lastResourceBundleLocale;
	}

	void setResourceBundle(ResourceBundle resourceBundle) {
		this.resourceBundle = resourceBundle;
	}
}
