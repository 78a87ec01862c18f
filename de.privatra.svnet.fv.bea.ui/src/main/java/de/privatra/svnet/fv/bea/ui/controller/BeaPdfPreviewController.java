/*
 * PDF preview controller that supplies its own XSL print template from the classpath and prepares
 * the data map for printing. It fills in the number and short name of the collecting office (BV),
 * first from an existing BV number in the map and then from the member number. It replaces the
 * codes of two fields with "code = description" text from the data provider. The PDF business
 * logic is taken from the injected BeaBusinessLogic.
 */
package de.privatra.svnet.fv.bea.ui.controller;

import de.privatra.svnet.common.persistence.model.IBv;
import de.privatra.svnet.common.persistence.model.ISvEntity;
import de.privatra.svnet.common.persistence.services.IBVService;
import de.privatra.svnet.common.util.IOUtils;
import de.privatra.svnet.fv.bea.common.service.BeaDataProvider;
import de.privatra.svnet.fv.bea.ui.service.BeaBusinessLogic;
import de.privatra.svnet.fv.common.interfaces.IFvPdfBusinessLogic;
import de.privatra.svnet.fv.common.ui.controller.PdfPreviewController;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.e4.core.di.annotations.Optional;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * BeaPdfPreviewController. Spezialisierter PdfController mit individuellem Print-Template.
 *
 */
public class BeaPdfPreviewController extends PdfPreviewController {

    private static final Logger LOG = LoggerFactory.getLogger(BeaPdfPreviewController.class);

    /**
     * Used both as the key in the data map and as the service name passed to the data provider.
     */
    private static final String MELDEVORGANG_FIELD_ID = "meldevorgang";
    
    private static final String KENNZBEITRAGSZAHLUNG_FIELD_ID = "kennzeichenBeitragszahlung";

	private static final int PARTLEN = 4;

    @Inject
    @Optional
    BeaDataProvider dataProvider;

    @Inject
    @Optional
    IBVService bvService;

    @Inject
    @Optional
    BeaBusinessLogic businessLogic;

    
    /**
     * {@inheritDoc}
     *
     * Ergänzt die Daten um Betriebsnummer und Namen der Einzugsstelle (BV).
     */
    @Override
    protected void addDataToMap(Map<String, Object> dataMap) throws Exception {
        super.addDataToMap(dataMap);

        // First lookup: an existing BV number yields the short name of the first entry in the
        // result list.
        String betriebsnummerBV = (String)dataMap.get("betriebsnummerBV");
        if (betriebsnummerBV != null) {

            List<IBv> list = this.bvService.getBVList(betriebsnummerBV);
            if (!list.isEmpty()) {
                IBv tblBV = list.get(0);
                dataMap.put("nameBV", tblBV.getKurzBez());
            }
        }
        
        try {
        	// Second lookup, which overrides the first when it finds a BV: for "123456789" the
        	// substring from index 5 to 8 is "678", so 678 is looked up.
        	String mitgliedsNummer = (String)dataMap.get("personMitgliedsnummer");
            if (mitgliedsNummer != null && mitgliedsNummer.length() > 4) {
		    	String iNummer = mitgliedsNummer.substring(mitgliedsNummer.length() - 4, mitgliedsNummer.length() - 1); 
		    	Integer iNum = Integer.parseInt(iNummer);
            	
		    	IBv bv = this.bvService.getBvByMitgliedsNummer(iNum);
		    	
		    	if (bv != null) {
                    dataMap.put("betriebsnummerBV", bv.getBnr());
                    dataMap.put("nameBV", bv.getKurzBez());		    		
		    	}
            }
        } 
        catch (Exception ex) {
        	// Failures, such as a non-numeric part, are only logged, so the map keeps whatever the
        	// first lookup set and the preview continues.
        	LOG.error("Ermittlung der Einzugsstelle nicht möglich", ex);
        }
    }

    /**
     * {@inheritDoc}
     *
     * Ersetzt die technischen Werte durch das Klartext Feld.
     */
    @Override
    protected void addValueDescriptions(IConfigurationElement ce, Map<String, Object> dataMap,
        Locale locale) {
        super.addValueDescriptions(ce, dataMap, locale);

        // Each field is translated only when the provider offers a service for it; a value "A"
        // whose matching entity has description "X" becomes "A = X".
        if(dataProvider.isDataServiceAvailable(MELDEVORGANG_FIELD_ID)){
            Object meldevorgangRaw = dataMap.get(MELDEVORGANG_FIELD_ID);
            if (meldevorgangRaw != null) {
                String meldevorgang = meldevorgangRaw.toString();
                // The loop does not stop at a match and keeps comparing the original code, so when
                // several entities share a key, the last one's text wins.
                for (ISvEntity svEntity : dataProvider.getAll(MELDEVORGANG_FIELD_ID)) {
                    if (meldevorgang.equals(svEntity.getKey())) {
                        dataMap.put(MELDEVORGANG_FIELD_ID,
                            meldevorgang + " = " + svEntity.getBez());
                    }
                }
            }
        }
        
        // Same replacement for the payment indicator field; the local variable names are reused
        // from the block above.
        if(dataProvider.isDataServiceAvailable(KENNZBEITRAGSZAHLUNG_FIELD_ID)){
            Object meldevorgangRaw = dataMap.get(KENNZBEITRAGSZAHLUNG_FIELD_ID);
            if (meldevorgangRaw != null) {
                String meldevorgang = meldevorgangRaw.toString();
                for (ISvEntity svEntity : dataProvider.getAll(KENNZBEITRAGSZAHLUNG_FIELD_ID)) {
                    if (meldevorgang.equals(svEntity.getKey())) {
                    	dataMap.put(KENNZBEITRAGSZAHLUNG_FIELD_ID,
                            meldevorgang + " = " + svEntity.getBez());
                    }
                }
            }
        }
                
    	replaceBoolByShortAnswer("laufendesArbeitsentgeltFiktiv", dataMap);
    }

    @Override
    protected String getPrintTemplate() {
        // Loaded relative to the classpath root of this class's loader.
        try (InputStream input =
            this.getClass().getResourceAsStream("/print/printtemplate.xsl")){
            return IOUtils.getContent(input);
        } catch (Exception ex) {
        	LOG.error("Fehler beim Lesen der Berichtsvorlage: ", ex);
        	// A read failure is logged and an empty template is returned instead of an exception.
        	return "";
        }
    }
    
    @Override
    protected IFvPdfBusinessLogic getPdfBusinessLogic() {
        // Throws if no BeaBusinessLogic was injected.
        return businessLogic.getPdfBusinessLogic();
    }
}
