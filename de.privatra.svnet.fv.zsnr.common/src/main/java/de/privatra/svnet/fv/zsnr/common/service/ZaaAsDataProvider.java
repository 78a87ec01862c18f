package de.privatra.svnet.fv.zsnr.common.service;

import static de.privatra.svnet.fv.zsnr.common.Const.FORM_ID_ZAA_AS;

/**
 * Diese Klasse stellt die Datenhaltung und die Datenermittlung für das Verfahren ZAA_AS bereit.
 */
public class ZaaAsDataProvider extends AbstractZsnrDataProvider {

    /**
     * Constructor
     */
    public ZaaAsDataProvider() {
        // Loads the base, Svnet and form XML from the /as/ folder on the classpath.
        super("/as/ZAA_AS.xml", "/as/ZAA_AS_Svnet.xml", "/as/ZAA_AS_Formular.xml");
    }

    @Override
    public String getVerfahrenId() {
        // Must match the form id used by Const.FORM_ID_ZAA_AS.
        return FORM_ID_ZAA_AS;
    }

}
