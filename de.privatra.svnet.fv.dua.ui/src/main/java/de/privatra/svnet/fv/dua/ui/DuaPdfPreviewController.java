/*
 * Prepares the data map and XSLT template for the DUA PDF preview through the hooks of
 * PdfPreviewController. addValueDescriptions lets the superclass and the description mapping fill
 * the map, then adds a localized "abgabegrund" title, optionally resolves the collecting health
 * insurance fund through the BV service, and turns several boolean fields into short answers.
 * getDateElementNameSet widens the superclass date fields by three names. All services are
 * injected as optional; the BV lookups are skipped when bvService is absent.
 */
package de.privatra.svnet.fv.dua.ui;

import de.privatra.svnet.common.controls.Translator;
import de.privatra.svnet.common.persistence.model.IBv;
import de.privatra.svnet.common.persistence.services.IBNService;
import de.privatra.svnet.common.persistence.services.IBVService;
import de.privatra.svnet.common.util.IOUtils;
import de.privatra.svnet.fv.common.interfaces.IFvPdfBusinessLogic;
import de.privatra.svnet.fv.common.ui.controller.PdfPreviewController;
import de.privatra.svnet.fv.dua.common.service.DuaDataProvider;
import de.privatra.svnet.fv.dua.ui.service.DuaBusinessLogic;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.e4.core.di.annotations.Optional;
import org.osgi.framework.wiring.BundleWiring;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DuaPdfPreviewController extends PdfPreviewController {

	private static final Logger LOG = LoggerFactory.getLogger(DuaPdfPreviewController.class);

	/**
	 * Length of the tail of the membership number that the BV number is cut from; the final
	 * character of that tail is left out.
	 */
	private static final int PARTLEN = 4;

	@Override
	protected boolean isPrintAllFields() {
		return false;
	}

	@Inject
	@Optional
	IBNService bnService;

	@Inject
	@Optional
	IBVService bvService;

	@Inject
	@Optional
	DuaDataProvider duaDataProvider;

	@Inject
	@Optional
	DuaBusinessLogic businessLogic;

	@Override
	protected void addValueDescriptions(final IConfigurationElement ce, final Map<String, Object> dataMap, final Locale locale) {
		// Add Descriptions etc.
		super.addValueDescriptions(ce, dataMap, locale);
		// call super class method
		applyBeschreibungsmapping(dataMap, this.duaDataProvider, locale);

		BundleWiring bundleWiring = Translator.getBundleWiring(ce);

		// The "l10n.formular" bundle is loaded through the class loader of the BundleWiring
		// obtained for ce, for the given locale.
		final ResourceBundle rbFormular = ResourceBundle.getBundle("l10n.formular", locale, bundleWiring.getClassLoader());

		// A missing name attribute becomes "", giving the key "title_" and an empty fallback
		// title.
		String viewEntryName = ce.getAttribute("name");
		if (viewEntryName == null) {
			viewEntryName = "";
		}
		final String titleId = new StringBuilder("title_").append(viewEntryName).toString();

		// Lookup i18n formular
		String title = viewEntryName;
		// Example: name "anmeldung" looks up "title_anmeldung"; if the bundle lacks that key, the
		// raw name is used as abgabegrund.
		if (rbFormular.containsKey(titleId)) {
			title = rbFormular.getString(titleId);
		}

		dataMap.put("abgabegrund", title);

		// Additionally get Einzugsstellenname
		if ((dataMap.get("additionalFieldDuaBea") != null) && dataMap.get("additionalFieldDuaBea").equals("true")) {
			// Runs only when additionalFieldDuaBea equals the string "true"; any exception inside,
			// such as a failed cast or a non-numeric part, is logged and not rethrown, so the
			// preview still builds.
			try {
				// Get from Mitgliedsnummer (last four digits without checksum)
				String mitgliedsNummer = (String) dataMap.get("personMitgliedsnummer");
				// Example: "12345678" (length 8) gives substring(4, 7) = "567", parsed to 567 for
				// getBvByMitgliedsNummer. Numbers of four characters or fewer, or null, fall back
				// to the BN already in the map.
				if ((mitgliedsNummer != null) && (mitgliedsNummer.length() > PARTLEN)) {
					String iNummer = mitgliedsNummer.substring(mitgliedsNummer.length() - PARTLEN, mitgliedsNummer.length() - 1);
					Integer iNum = Integer.parseInt(iNummer);
					IBv bv = null;
					if (bvService != null) {
						bv = bvService.getBvByMitgliedsNummer(iNum);
					}
					if (bv != null) {
						// A found BV overwrites both the fund's BN and its short name in the map.
						dataMap.put("betriebsnummerKrankenkasse", bv.getBnr());
						dataMap.put("nameKrankenkasse", bv.getKurzBez());
					}
				} else {
					// Get from betriebsnummerKrankenkasse if available
					String bn = (String) dataMap.get("betriebsnummerKrankenkasse");
					// In this branch only the name is filled; the BN stays as it was.
					if (bn != null) {
						IBv bv = null;
						if (bvService != null) {
							bv = bvService.getBvByBn(bn);
						}
						if (bv != null) {
							dataMap.put("nameKrankenkasse", bv.getKurzBez());
						}
					}
				}
			} catch (Exception ex) {
				LOG.error("Ermittlung der Einzugsstelle nicht m\u00f6glich", ex);
			}
		}

		// Fix boolean values
		replaceBoolByShortAnswer("stornierung", dataMap);
		replaceBoolByShortAnswer("stornierungGKV", dataMap);
		replaceBoolByShortAnswer("stornierungSofort", dataMap);
		replaceBoolByShortAnswer("mehrfachbeschaeftigung", dataMap);
		replaceBoolByShortAnswer("rvBefreiung", dataMap);
	}

	@Override
	protected Set<String> getDateElementNameSet() {

		// These names are added to the set returned by the superclass, and that same set object is
		// returned.
		String[] extendedDateElementNames = new String[] { "beginnSofort", "beginnGKV", "endeGKV" };

		Set<String> dateElementNameSet = super.getDateElementNameSet();
		dateElementNameSet.addAll(Arrays.asList(extendedDateElementNames));
		return dateElementNameSet;
	}

	/**
	 * Reads /print/printtemplate.xsl; any failure is logged and the empty string is returned.
	 */
	@Override
	protected String getPrintTemplate() {
		String xslt = "";
		try (InputStream is = getClass().getResourceAsStream("/print/printtemplate.xsl")) {

			xslt = IOUtils.getContent(is);

		} catch (Exception e) {
			LOG.error("Fehler beim Lesen der Berichtsvorlage: ", e);
		}
		return xslt;
	}

	@Override
	protected IFvPdfBusinessLogic getPdfBusinessLogic() {
		return this.businessLogic.getPdfBusinessLogic();
	}
}
