/*
 * Shared business logic for the ALG procedures: resolves the procedure name from the "verfahren"
 * resource bundle with a per-locale cache, lazily creates one form business logic per instance,
 * and provides the extension key lists for company and employee data. Subclasses supply
 * getVerfahrensId and the PDF business logic.
 */
package de.privatra.svnet.fv.alg.ui.service;

import de.privatra.svnet.fv.alg.common.service.AlgFormularBusinessLogic;
import de.privatra.svnet.fv.common.interfaces.IFormularBusinessLogic;
import de.privatra.svnet.fv.common.services.AbstractFvBusinessLogic;

import java.util.Locale;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractAlgBusinessLogic extends AbstractFvBusinessLogic {
    private static final Logger LOG = LoggerFactory.getLogger(AbstractAlgBusinessLogic.class);

    private static final String RESOURCEBUNDLE_NAME = "verfahren"; //$NON-NLS-1$
    private static final String RESOURCEBUNDLE_VERFAHRENSNAME_KEY = "verfahrensname";

    private IFormularBusinessLogic formularBusinessLogic;
    private ResourceBundle resourceBundle;
    /**
     * Locale of the cached bundle; a call with a different locale forces a reload.
     */
    private Locale lastResourceBundleLocale;
    /**
     * The same array instance is returned by getFirmaFvErweiterungKeys on every call.
     */
    private String[] firmaFvErweiterungKeys = new String[] {"firmaAnschriftenzusatz", "firmaLand", "ansprechpartnerNameEntgelt", "ansprechpartnerTelefonEntgelt", "ansprechpartnerEMailEntgelt",
            "ansprechpartnerNamePersonal", "ansprechpartnerTelefonPersonal", "ansprechpartnerEMailPersonal"};
    private String[] mitarbeiterFvErweiterungKeys = new String[] {"personVorsatz", "personZusatz", "personTitel", "personStrasse", "personHausnummer", "personAnschriftenzusatz", "personLand", "personPostleitzahl",
            "personOrt"};


    @Override
    public String getVerfahrensId(String formId){
        // Passes this plugin's id with the form id to the base lookup.
        return identifyVerfahrensIdByContributor("de.privatra.svnet.fv.alg.ui", formId);
    }

    @Override
    public String getVerfahrensname(final Locale locale) {
        try {
            // Example: two calls with Locale.GERMAN load the bundle once; a following call with
            // Locale.ENGLISH loads it again and replaces the cache.
            if(resourceBundle == null || !locale.equals(lastResourceBundleLocale)) {
                resourceBundle = ResourceBundle.getBundle(RESOURCEBUNDLE_NAME, locale);
                lastResourceBundleLocale = locale;
            }
            if(resourceBundle.containsKey(RESOURCEBUNDLE_VERFAHRENSNAME_KEY)) {
                return resourceBundle.getString(RESOURCEBUNDLE_VERFAHRENSNAME_KEY);
            }
        } catch (Exception ex) {
            // Any lookup error, such as a missing bundle, is only logged so the method can still
            // return a value.
            LOG.warn("Der Verfahrensname konnte nicht ermittelt werden.", ex);
        }
        // Fallback when the key is absent or loading failed: the procedure id, e.g. "alg_eu".
        return getVerfahrensId();
    }

    @Override
    public IFormularBusinessLogic getFormularBusinessLogic() {
        // Created on first call with the subclass's procedure id and reused afterwards.
        if(formularBusinessLogic==null)
         formularBusinessLogic=new AlgFormularBusinessLogic(getVerfahrensId());
        return formularBusinessLogic;
    }

    @Override
    public String[] getFirmaFvErweiterungKeys(){

        return firmaFvErweiterungKeys;

    }


    @Override
    public String[] getMitarbeiterFvErweiterungKeys(){
        return mitarbeiterFvErweiterungKeys;
    }
}
