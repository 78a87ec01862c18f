/*
 * Picks the ARV print template and turns coded values in the preview data into readable text
 * before the PDF preview is built. addValueDescriptions walks the data map and recurses through
 * the private overload into lists of nested maps. For fields the data provider serves, it replaces
 * each value with "key = description". It then applies the superclass descriptions and the
 * description mapping.
 */
package de.privatra.svnet.fv.arv.ui.controller;

import de.privatra.svnet.common.util.IOUtils;
import de.privatra.svnet.fv.arv.common.service.ArvDataProvider;
import de.privatra.svnet.fv.arv.ui.service.ArvBusinessLogic;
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

public class ArvPdfPreviewController extends PdfPreviewController {

	private static final Logger LOG = LoggerFactory.getLogger(ArvPdfPreviewController.class);
	
	private static final String REGISTRIERUNG_VIEW_ID = "arv_dxrr_viewEntry";
	
	@Inject @Optional ArvDataProvider dataProvider;
	@Inject @Optional ArvBusinessLogic businessLogic;
	
	@SuppressWarnings("squid:CallToDeprecatedMethod")
	@Override
	protected String getPrintTemplate() {
		// The empty form name never matches the registration view id, so this yields the DXEB
		// template.
		return getPrintTemplate("");
	}

	@Override
	protected String getPrintTemplate(String formName) {
		try {
			String printTemplate = "/print/ARV_DXEB_Formular.xsl";
			// Only the registration view id selects the DXRR template; any other form name, null
			// included, keeps DXEB.
			if(REGISTRIERUNG_VIEW_ID.equals(formName)) {
				printTemplate = "/print/ARV_DXRR_Formular.xsl";
			}

			try (InputStream input = this.getClass().getResourceAsStream(printTemplate)) {
				return IOUtils.getContent(input);
			}
		} catch (Exception e) {
			LOG.error("Fehler beim Lesen der Berichtsvorlage: ", e);
			return "";
		}
	}

	@Override
	protected void addValueDescriptions(IConfigurationElement ce, Map<String, Object> dataMap, Locale locale) {
		for(Map.Entry<String, Object> entry : dataMap.entrySet()) {
			final String fieldId = entry.getKey();
			boolean hasToBeContinued = false;
			
			Object entryVal = entry.getValue();
			// A list value is taken as a list of field maps; each map is processed recursively and
			// the list entry itself is then skipped.
			if(entryVal instanceof List<?>) {
				@SuppressWarnings("unchecked")
				List<Map<String, Object>> l = (List<Map<String, Object>>) entryVal;
				
				addValueDescriptions(ce, l, locale);
				hasToBeContinued = true;
			}
			
			// Null values and fields with no data service are left unchanged.
			if(!hasToBeContinued && (entryVal == null || !dataProvider.isDataServiceAvailable(fieldId))) {
				hasToBeContinued = true;
			}
			
			if(hasToBeContinued) {
				continue;
			}
			
			// Entries whose description already equals the value are skipped; e.g. value "DE"
			// matching key "DE" with description "Deutschland" becomes "DE = Deutschland", while a
			// redundant Land field gets its default description instead, or stays "DE" if that is
			// empty.
			dataProvider.getListByFieldId(fieldId, null, locale, "")
				.stream()
				.filter(entity -> !entryVal.equals(entity.getBez()))
				.forEach(entity -> {
					if(entryVal.equals(entity.getKey())) {
						String valToSet = entity.getKey();
						
						if (isRedundantLand(fieldId, valToSet)) {
							final String desc = getRedundantLandDefault(valToSet);
							if (desc != null && desc.length() > 0) {
								valToSet += " = " + desc;
							}
						} else if (!valToSet.equals(entity.getBez())) {
							valToSet += " = " + entity.getBez();
						}
						
						dataMap.put(entry.getKey(), valToSet);
					}
				});
		}
		
		// The superclass descriptions and the description mapping run after this class's own
		// replacements.
		super.addValueDescriptions(ce, dataMap, locale);
		applyBeschreibungsmapping(dataMap, dataProvider, locale);
	}

	@Override
	protected Set<String> getDateElementNameSet() {
		Set<String> set = super.getDateElementNameSet();
		// Adds "gueltigAb" to the set of date fields taken from the superclass.
		set.add("gueltigAb");
		return set;
	}

	@SuppressWarnings("unchecked")
	private void addValueDescriptions(IConfigurationElement ce, List<?> vals, Locale locale) {
		// Each element is treated as a field map and gets the same processing as the top-level
		// map.
		vals.forEach(val -> addValueDescriptions(ce, (Map<String, Object>) val, locale));
	}

	@Override
	protected IFvPdfBusinessLogic getPdfBusinessLogic() {
		return businessLogic.getPdfBusinessLogic();
	}
}
