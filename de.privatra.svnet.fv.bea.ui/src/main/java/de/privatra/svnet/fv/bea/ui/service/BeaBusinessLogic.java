/*
 * Serves the "bea" procedure: it returns a fixed id, a localized name from the "verfahren"
 * resource bundle, form and PDF logic objects, and staff extension keys. The bundle and its locale
 * are cached between name lookups. The form and PDF objects are created lazily, each with the
 * procedure id.
 */
package de.privatra.svnet.fv.bea.ui.service;

import de.privatra.svnet.fv.bea.common.service.BeaFormularBusinessLogic;
import de.privatra.svnet.fv.bea.common.service.BeaPdfBusinessLogic;
import de.privatra.svnet.fv.common.interfaces.IFormularBusinessLogic;
import de.privatra.svnet.fv.common.services.AbstractFvBusinessLogic;

import java.util.Locale;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BeaBusinessLogic extends AbstractFvBusinessLogic {

	
	private static final Logger LOG = LoggerFactory.getLogger(BeaBusinessLogic.class);

	private static final String RESOURCEBUNDLE_NAME = "verfahren";
	private static final String RESOURCEBUNDLE_VERFAHRENSNAME_KEY = "verfahrensname";

	private IFormularBusinessLogic formularBusinessLogic;

	private BeaPdfBusinessLogic pdfBusinessLogic;

	private ResourceBundle resourceBundle;
	/**
	 * Locale the cached bundle was loaded for; lets getVerfahrensname skip reloading when the
	 * locale repeats.
	 */
	private Locale lastResourceBundleLocale;
	
	//FVErweiterungId's
		private String[] mitarbeiterFvErweiterungKeys = new String[] {
				  "personMitgliedsnummer",
				  "personVorsatz",
				  "personZusatz",
				  "personTitel",
				  "personGeburtsName",
				  "personGeschlecht"};
	

	public String getVerfahrensId() {
		return "bea";

	}

	public String getVerfahrensId(String formId) {
		return identifyVerfahrensIdByContributor("de.privatra.svnet.fv.bea.ui", formId);
	}

	public String getVerfahrensname(Locale locale) {

		try {

			// Reloads only on the first call or a locale change; a null locale throws here and
			// ends in the fallback.
			if (resourceBundle == null || !locale.equals(lastResourceBundleLocale)) {
				resourceBundle = ResourceBundle.getBundle(RESOURCEBUNDLE_NAME, locale);
				lastResourceBundleLocale = locale;
			}

			// A bundle without the key falls through to the fallback.
			if (resourceBundle.containsKey(RESOURCEBUNDLE_VERFAHRENSNAME_KEY)) {
				return resourceBundle.getString(RESOURCEBUNDLE_VERFAHRENSNAME_KEY);
			}

		} catch (final Exception ex) {

			// A missing bundle ends here too, so the name becomes "bea".
			BeaBusinessLogic.LOG.warn("Der Verfahrensname konnte nicht ermittelt werden.", ex);
		}

		// Fallback

		return getVerfahrensId();

	}

	public IFormularBusinessLogic getFormularBusinessLogic() {

		// Built on first use and then reused.
		if (formularBusinessLogic == null) {
			formularBusinessLogic = new BeaFormularBusinessLogic(getVerfahrensId());
		}
		return formularBusinessLogic;

	}

	@Override
	public BeaPdfBusinessLogic getPdfBusinessLogic() {

		if (pdfBusinessLogic == null) {
			pdfBusinessLogic = new BeaPdfBusinessLogic(getVerfahrensId());
		}
		return pdfBusinessLogic;

	}

	public String[] getFirmaFvErweiterungKeys() {
		return null;
	}

	@Override
	public String[] getMitarbeiterFvErweiterungKeys() {
		// Returns the same array instance on every call.
		return mitarbeiterFvErweiterungKeys;
	}


}
