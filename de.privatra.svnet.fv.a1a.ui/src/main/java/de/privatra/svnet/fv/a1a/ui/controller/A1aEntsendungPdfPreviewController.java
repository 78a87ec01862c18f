/*
 * Prepares posting-application form data for the PDF preview. It loads the XSL print template,
 * adds the posting date fields to the inherited date set and fills "nameEmpfaenger" from the
 * recipient company number. It also rewrites coded values into "key = description" text. Unlike
 * the exception-agreement preview, the inherited description step and the description mapping run
 * first, and the code-list rewrite runs afterwards. The recipient name comes from one of two
 * injected lookup services or from a fixed text, chosen by the insurance type.
 */
package de.privatra.svnet.fv.a1a.ui.controller;

import de.privatra.svnet.common.persistence.model.IBn;
import de.privatra.svnet.common.persistence.model.IBv;
import de.privatra.svnet.common.persistence.services.IBNService;
import de.privatra.svnet.common.persistence.services.IBVService;
import de.privatra.svnet.common.util.IOUtils;
import de.privatra.svnet.fv.a1a.common.service.A1aEntsendungBusinessLogic;
import de.privatra.svnet.fv.a1a.common.service.A1aEntsendungDataProvider;
import de.privatra.svnet.fv.common.interfaces.IFvPdfBusinessLogic;
import de.privatra.svnet.fv.common.ui.controller.PdfPreviewController;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.e4.core.di.annotations.Optional;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class A1aEntsendungPdfPreviewController extends PdfPreviewController {
	/*
	 * Log for this class
	 */
	private static final Logger LOG = LoggerFactory.getLogger(A1aEntsendungPdfPreviewController.class);

	@Inject
	@Optional
	private A1aEntsendungDataProvider dataProvider;

	@Inject
	@Optional
	A1aEntsendungBusinessLogic businessLogic;

	@Inject
	@Optional
	private IBNService bnService;

	@Inject
	@Optional
	IBVService bvService;

	@Override
	protected String getPrintTemplate() {
		// A read or close failure is logged and yields an empty template.
		try (InputStream in = getClass().getResourceAsStream("/print/A1A_A1_Antrag_Entsendung_Formular.xsl")) {
			return IOUtils.getContent(in);
		} catch (Exception e) {
			LOG.error("Fehler beim Lesen der Berichtsvorlage: ", e);
			return "";
		}
	}

	@Override
	protected void addValueDescriptions(IConfigurationElement ce, Map<String, Object> dataMap, Locale locale) {
		// Runs before the loop below, so the code-list rewrite sees values already processed by
		// the inherited step and the description mapping.
		super.addValueDescriptions(ce, dataMap, locale);

		applyBeschreibungsmapping(dataMap, dataProvider, locale);

		for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
			String fieldId = entry.getKey();
			boolean hasToBeContinued = false;
			// Daten aus dem Formular
			Object entryVal = entry.getValue();

			if (entryVal instanceof List<?>) {
				addValueDescriptions(ce, (List<?>) entryVal, locale);
				hasToBeContinued = true;
			}

			// findet das aktuelle Feld/Element in unserem DataSet?
			if (!hasToBeContinued && (entryVal == null || !dataProvider.isDataServiceAvailable(fieldId))) {
				hasToBeContinued = true;
			}

			if (hasToBeContinued) {
				continue;
			}

			// Entries whose description equals the value are skipped. A matching key turns value
			// "X" with description "Text" into "X = Text", or uses the redundant-country default
			// description when one exists.
			dataProvider.getListByFieldId(fieldId, null, locale, "").stream().filter(entity -> {
				return !entryVal.equals(entity.getBez());
			}).forEach(entity -> {
				if (entryVal.equals(entity.getKey())) {
					String valToSet = entity.getKey();
					if (isRedundantLand(fieldId, valToSet)) {
						String desc = getRedundantLandDefault(valToSet);
						if (desc != null && desc.length() > 0) {
							valToSet = entity.getKey() + " = " + desc;
						}
					} else if (!valToSet.equals(entity.getBez())) {
						valToSet = entity.getKey() + " = " + entity.getBez();
					}

					dataMap.put(entry.getKey(), valToSet);
				}
			});
		}

		replaceBoolByShortAnswer("stornierung", dataMap);
	}

	/**
	 * Fuegt die Bezeichnungen fuer die Werte jeder Map der Liste hinzu.
	 *
	 * @param ce
	 * @param vals
	 * @param locale
	 */
	private void addValueDescriptions(IConfigurationElement ce, List<?> vals, Locale locale) {
		// Every element must be a map, and each nested map goes through the full map overload,
		// including the inherited step.
		vals.forEach(val -> {
			@SuppressWarnings("unchecked")
			Map<String, Object> valMap = (Map<String, Object>) val;

			addValueDescriptions(ce, valMap, locale);
		});
	}

	/**
	 * {@inheritDoc}
	 *
	 */
	@Override
	protected void addDataToMap(Map<String, Object> dataMap) throws Exception {
		// execute parent
		super.addDataToMap(dataMap);

		// Bezeichnung fuer Empfaenger
		String empfaengerBn = (String) dataMap.get("betriebsnummerEmpfaenger");
		// Without a recipient number, no name is set at all.
		if (empfaengerBn != null) {
			// Default bei nicht bekanntem Code: kein Name
			String name = "";
			Object artRaw = dataMap.get("artDerVersicherungBeschaeftigter");

			if (artRaw != null) {
				String artVal = artRaw.toString();
				// Only the first character decides the type, so "3abc" is handled as "3"; an empty
				// string matches no case and only logs a warning.
				if (artVal.length() >= 1) {
					// Nur das erste Zeichen (die Art) wird ausgewertet.
					artVal = artVal.substring(0, 1);
				}
				switch (artVal) {
				case "1":
					// Type 1 looks up the company by its number with the first argument "01"; an
					// unknown number leaves the name empty.
					IBn bn = bnService.getBn("01", empfaengerBn);
					if (bn != null) {
						name = bn.getName();
					}
					break;
				case "2":
					name = "Deutsche Rentenversicherung";
					break;
				case "3":
					// Type 3 uses the short name of the first BV found for the number; an empty
					// list keeps the empty name.
					List<IBv> list = bvService.getBVList(empfaengerBn);
					if (!list.isEmpty()) {
						IBv tblBV = list.get(0);
						name = tblBV.getKurzBez();
					}
					break;

				default:
					LOG.warn("Kein bekannter Wert für 'Art der Versicherung': {}", artVal);
				}
			} else {
				LOG.warn("Kein Wert für 'Art der Versicherung'");
			}
			// Written even when no name was found, so the template gets the key whenever a
			// recipient number exists.
			dataMap.put("nameEmpfaenger", name);
		}
	}

	/**
	 * {@inheritDoc}
	 *
	 */
	@Override
	protected Set<String> getDateElementNameSet() {
		// The names are added to the set returned by super, so that set must accept additions.
		Set<String> list = super.getDateElementNameSet();

		list.add("entsendungBeginn");
		list.add("entsendungEnde");
		list.add("abgelPersGeburtsdatum");
		list.add("abgelPersBeginnGeplEntsendezeitr");
		list.add("abgelPersEndeGeplEntsendezeitr");
		list.add("abgelPersBeginnTatsEntsendezeitr");
		list.add("abgelPersEndeTatsEntsendezeitr");
		list.add("beginAntragszeitraum");
		list.add("endeAntragszeitraum");
		list.add("beginnEinsatzzeitraum");
		list.add("endeEinsatzzeitraum");
		list.add("zeitraumEntsendungBeginn");
		list.add("zeitraumEntsendungEnde");

		return list;
	}

	@Override
	protected IFvPdfBusinessLogic getPdfBusinessLogic() {
		return businessLogic.getPdfBusinessLogic();
	}
}
