/*
 * Works out the Verfahren id and a locale-dependent Verfahren name for the ZSNR forms, and hands
 * out formular business logic that is created lazily. Subclasses supply the id through the
 * no-argument getVerfahrensId, and both the name fallback and the formular logic use it. The
 * resource bundle and the locale it was loaded for are kept in fields, so a name lookup only
 * reloads the bundle when a different locale is passed.
 */
package de.privatra.svnet.fv.zsnr.ui.service;

import de.privatra.svnet.fv.common.interfaces.IFormularBusinessLogic;
import de.privatra.svnet.fv.common.services.AbstractFvBusinessLogic;
import de.privatra.svnet.fv.zsnr.common.service.ZsnrFormularBusinessLogic;

import java.util.Locale;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * acts as parent class to the Verfahren specific business logic classes
 * 
 */
public abstract class AbstractZsnrBusinessLogic extends AbstractFvBusinessLogic {
    private static final Logger LOG = LoggerFactory.getLogger(AbstractZsnrBusinessLogic.class);

    /**
     * Created on the first call to getFormularBusinessLogic and reused after that.
     */
    private IFormularBusinessLogic formularBusinessLogic;

    /**
     * Substrings searched for in form ids by getVerfahrensname, and also the ids that the two
     * subclasses return.
     */
    protected static final String ZAA_AS = "zaa_as";
    protected static final String ZAA_ZS = "zaa_zs";

    private static final String RESOURCEBUNDLE_NAME = "verfahren";
    private static final String RESOURCEBUNDLE_VERFAHRENSNAME_ZAA_AS_KEY = "verfahrensname_zaa_as";
    private static final String RESOURCEBUNDLE_VERFAHRENSNAME_ZAA_ZS_KEY = "verfahrensname_zaa_zs";

    private ResourceBundle resourceBundle;
    private Locale lastResourceBundleLocale;

    /**
     * Both key arrays start empty and this class never changes them, so the getters return
     * zero-length arrays, not null.
     */
    private String[] firmaFvErweiterungKeys = new String[0];
    private String[] mitarbeiterFvErweiterungKeys = new String[0];

    public String getVerfahrensId(final String formId) {
        return super.identifyVerfahrensIdByContributor("de.privatra.svnet.fv.zsnr.ui", formId);
    }

    public String getVerfahrensname(final Locale locale, final String formId) {
        try {
            // the bundle is cached and only reloaded when the locale changes
            if (resourceBundle == null || !locale.equals(lastResourceBundleLocale)) {
                resourceBundle = ResourceBundle.getBundle(RESOURCEBUNDLE_NAME, locale);
                lastResourceBundleLocale = locale;
            }
            // A null formId skips both lookups. The zaa_as check runs first, so a form id
            // containing both substrings gets the zaa_as name.
            if (formId != null) {
                if (formId.contains(ZAA_AS) && resourceBundle.containsKey(RESOURCEBUNDLE_VERFAHRENSNAME_ZAA_AS_KEY)) {
                    return resourceBundle.getString(RESOURCEBUNDLE_VERFAHRENSNAME_ZAA_AS_KEY);
                }
                else if (formId.contains(ZAA_ZS) && resourceBundle.containsKey(RESOURCEBUNDLE_VERFAHRENSNAME_ZAA_ZS_KEY)) {
                    return resourceBundle.getString(RESOURCEBUNDLE_VERFAHRENSNAME_ZAA_ZS_KEY);
                }
            }
        }
        catch (Exception ex) {
            LOG.warn("Der Verfahrensname konnte nicht ermittelt werden.", ex);
        }
        // Returns the subclass's Verfahren id, not formId, when no name was found.
        return getVerfahrensId();
    }

    public IFormularBusinessLogic getFormularBusinessLogic() {
        if (formularBusinessLogic == null) {
            // Built with the subclass's id, so this instance stays bound to that Verfahren.
            formularBusinessLogic = new ZsnrFormularBusinessLogic(getVerfahrensId());
        }
        return formularBusinessLogic;
    }

    public String[] getFirmaFvErweiterungKeys() {
        return firmaFvErweiterungKeys;
    }

    public String[] getMitarbeiterFvErweiterungKeys() {
        return mitarbeiterFvErweiterungKeys;
    }

    public boolean isDefaultBnrAllowed(final String formId) {
        return false;
    }

}
