/*
 * Supplies the fixed process ID "arv" for the ARV process, along with a locale-dependent display
 * name and form and PDF logic objects built on first use. The display name is read from the
 * "verfahren" resource bundle. That bundle is cached for the last locale used, and the method
 * falls back to the ID whenever the name cannot be read.
 */
package de.privatra.svnet.fv.arv.ui.service;

import de.privatra.svnet.fv.arv.common.service.ArvFormularBusinessLogic;
import de.privatra.svnet.fv.arv.common.service.ArvPdfBusinessLogic;
import de.privatra.svnet.fv.common.interfaces.IFormularBusinessLogic;
import de.privatra.svnet.fv.common.services.AbstractFvBusinessLogic;

import java.util.Locale;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArvBusinessLogic extends AbstractFvBusinessLogic {

	private static final Logger LOG = LoggerFactory.getLogger(ArvBusinessLogic.class);

	private static final String RESOURCEBUNDLE_NAME = "verfahren";

	private static final String RESOURCEBUNDLE_VERFAHRENSNAME_KEY = "verfahrensname";

	private IFormularBusinessLogic formularBusinessLogic;

	private ArvPdfBusinessLogic pdfBusinessLogic;

	/**
	 * Together with lastResourceBundleLocale, this caches the bundle; a new lookup happens only
	 * when the requested locale differs from the last one.
	 */
	private ResourceBundle resourceBundle;

	private Locale lastResourceBundleLocale;

	private String[] firmaFvErweiterungKeys = { "betriebsnummerMeldendeStelle", "firmaPostleitzahlPostfach",
			"firmaPostfach" };

	/**
	 * Ermittelt die Verfahrens-ID des Fachverfahrens "ARV".
	 * 
	 * @return konstante Verfahrens-ID "arv"
	 */
	public String getVerfahrensId() {
		return "arv"; //$NON-NLS-1$
	}

	/**
	 * Resolves the ID for a given form through the base class, using this UI plugin's fixed
	 * contributor string.
	 */
	public String getVerfahrensId(String formId) {
		return identifyVerfahrensIdByContributor("de.privatra.svnet.fv.arv.ui", formId);
	}

	public String getVerfahrensname(Locale locale) {
		try {
			// A null locale throws a NullPointerException, either here or in getBundle, and the
			// catch turns it into the "arv" fallback.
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

	public IFormularBusinessLogic getFormularBusinessLogic() {
		// The object is built once with the ID "arv" and returned on every later call.
		if (formularBusinessLogic == null) {
			formularBusinessLogic = new ArvFormularBusinessLogic(getVerfahrensId());
		}

		return formularBusinessLogic;
	}

	@Override
	public ArvPdfBusinessLogic getPdfBusinessLogic() {
		if (pdfBusinessLogic == null) {
			pdfBusinessLogic = new ArvPdfBusinessLogic(getVerfahrensId());
		}

		return pdfBusinessLogic;
	}

	@Override
	public String[] getFirmaFvErweiterungKeys() {
		// The internal array itself is returned, so any change a caller makes shows up in later
		// calls.
		return firmaFvErweiterungKeys;
	}

	public String[] getMitarbeiterFvErweiterungKeys() {
		// Keine Fachverfahrenserweiterung fuer den Mitarbeiter
		return null;
	}

}
