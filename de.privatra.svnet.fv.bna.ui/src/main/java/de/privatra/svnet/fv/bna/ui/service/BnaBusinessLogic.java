/*
 * Supplies the base class with the BNA procedure's id, its localized display name, its company
 * extension keys, and its form and PDF logic objects. The display name comes from the "verfahren"
 * resource bundle, which is cached together with the locale it was loaded for. If the name cannot
 * be found, the id "bna" is used instead. The form and PDF logic objects are each created on first
 * request with that id and then reused.
 */
package de.privatra.svnet.fv.bna.ui.service;

import de.privatra.svnet.fv.bna.common.controller.BnaFormularBusinessLogic;
import de.privatra.svnet.fv.bna.common.controller.BnaPdfBusinessLogic;
import de.privatra.svnet.fv.common.services.AbstractFvBusinessLogic;

import java.util.Locale;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hält die Geschäftslogik des Verfahrens BNA vor.
 */
@SuppressWarnings("nls")
public class BnaBusinessLogic extends AbstractFvBusinessLogic {

	/** Logger. */
	private static final Logger LOG = LoggerFactory.getLogger(BnaBusinessLogic.class);
	private static final String RESOURCEBUNDLE_NAME = "verfahren";
	private static final String RESOURCEBUNDLE_VERFAHRENSNAME_KEY = "verfahrensname";

	private BnaFormularBusinessLogic formularBusinessLogic;
	private BnaPdfBusinessLogic pdfBusinessLogic;

	private ResourceBundle resourceBundle;
	private Locale lastResourceBundleLocale;

	/**
	 * getFirmaFvErweiterungKeys returns this array itself, not a copy.
	 */
	private String[] firmaFvErweiterungKeys =
		new String[] { "firmaSteuernummer", "firmaRechtskreis", "firmaLand" };

	/**
	 * Name des Verfahrens, welches im Formular hinterlegt wird
	 */
	public String getVerfahrensId() {
		return "bna";
	}

	/**
	 * @see AbstractFvBusinessLogic
	 */
	public String getVerfahrensId(final String formId) {
		// Passes this bundle's symbolic name as the contributor, together with the form id.
		return identifyVerfahrensIdByContributor("de.privatra.svnet.fv.bna.ui", formId);
	}

	public String getVerfahrensname(final Locale locale) {

		try {
			// Two calls with GERMAN load the bundle once, and a later ENGLISH call reloads it. A
			// null locale throws a NullPointerException and ends in the fallback.
			if ((resourceBundle == null) || !locale.equals(lastResourceBundleLocale)) {
				resourceBundle = ResourceBundle.getBundle(RESOURCEBUNDLE_NAME, locale);
				lastResourceBundleLocale = locale;
			}
			if (resourceBundle.containsKey(RESOURCEBUNDLE_VERFAHRENSNAME_KEY)) {
				return resourceBundle.getString(RESOURCEBUNDLE_VERFAHRENSNAME_KEY);
			}

		} catch (final Exception ex) {
			LOG.warn("Der Verfahrensname konnte nicht ermittelt werden.", ex);
		}
		// Reached when the key is missing or any exception occurs, such as a
		// MissingResourceException, so the result is "bna".
		return getVerfahrensId();
	}

	@Override
	public BnaFormularBusinessLogic getFormularBusinessLogic() {
		if (formularBusinessLogic == null) {
			formularBusinessLogic = new BnaFormularBusinessLogic(getVerfahrensId());
		}
		return formularBusinessLogic;
	}

	@Override
	public BnaPdfBusinessLogic getPdfBusinessLogic() {
		if (pdfBusinessLogic == null) {
			pdfBusinessLogic = new BnaPdfBusinessLogic(getVerfahrensId());
		}
		return pdfBusinessLogic;
	}

	@Override
	public String[] getFirmaFvErweiterungKeys() {
		return firmaFvErweiterungKeys;
	}

	/**
	 * Returns null, not an empty array, when there are no employee extension keys.
	 */
	public String[] getMitarbeiterFvErweiterungKeys() {
		return null;
	}

	/**
	 * Returns false for every form id.
	 */
	public boolean isDefaultBnrAllowed(final String formId) {
		return false;
	}
}
