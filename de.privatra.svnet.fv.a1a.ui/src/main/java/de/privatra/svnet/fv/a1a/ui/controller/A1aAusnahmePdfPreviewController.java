/*
 * Prepares exception-agreement form data for the PDF preview. It loads the XSL print template from
 * the classpath and adds field names to the inherited set of date fields. It also rewrites coded
 * values into "key = description" text before the inherited description step runs. List values are
 * treated as lists of nested maps and go through the same steps recursively, and the injected data
 * provider decides which fields have a code list and supplies that list.
 */
package de.privatra.svnet.fv.a1a.ui.controller;

import de.privatra.svnet.common.util.IOUtils;
import de.privatra.svnet.fv.a1a.common.service.A1aAusnahmeBusinessLogic;
import de.privatra.svnet.fv.a1a.common.service.A1aAusnahmeDataProvider;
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

public class A1aAusnahmePdfPreviewController extends PdfPreviewController {
	/*
	 * Log for this class
	 */
	private static final Logger LOG = LoggerFactory.getLogger(A1aAusnahmePdfPreviewController.class);

	@Inject
	@Optional
	private A1aAusnahmeDataProvider dataProvider;

	@Inject
	@Optional
	A1aAusnahmeBusinessLogic businessLogic;

	@Override
	protected String getPrintTemplate() {
		// A read or close failure is logged and yields an empty template instead of an exception.
		try (InputStream in = getClass().getResourceAsStream("/print/A1A_A1_Ausnahmevereinbarung_Formular.xsl")) {
			return IOUtils.getContent(in);
		} catch (Exception e) {
			LOG.error("Fehler beim Lesen der Berichtsvorlage: ", e);
			return "";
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

		list.add("abgelPersGeburtsdatum");
		list.add("abgelPersBeginnGeplEntsendezeitr");
		list.add("abgelPersEndeGeplEntsendezeitr");
		list.add("abgelPersBeginnTatsEntsendezeitr");
		list.add("abgelPersEndeTatsEntsendezeitr");
		list.add("beginAntragszeitraum");
		list.add("endeAntragszeitraum");
		list.add("beginnEinsatzzeitraum");
		list.add("endeEinsatzzeitraum");

		return list;
	}

	/**
	 * {@inheritDoc}
	 *
	 */
	@Override
	protected void addValueDescriptions(IConfigurationElement ce, Map<String, Object> dataMap, Locale locale) {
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

			// Entries whose description already equals the value are skipped. An entry whose key
			// equals the value replaces it: value "X" with key "X" and description "Text" becomes
			// "X = Text", and redundant-country fields use their non-empty default description
			// instead.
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
		// Runs after this class's own rewrite, so the inherited step and the description mapping
		// see the already combined values.
		super.addValueDescriptions(ce, dataMap, locale);

		applyBeschreibungsmapping(dataMap, dataProvider, locale);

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
		// Each element must be a map; any other element fails the cast with a ClassCastException.
		vals.forEach(val -> {
			@SuppressWarnings("unchecked")
			Map<String, Object> valMap = (Map<String, Object>) val;

			addValueDescriptions(ce, valMap, locale);
		});
	}

	@Override
	protected IFvPdfBusinessLogic getPdfBusinessLogic() {
		return businessLogic.getPdfBusinessLogic();
	}
}
