package de.privatra.svnet.fv.zsnr.common.service;

import static de.privatra.svnet.fv.zsnr.common.Const.FORM_ID_ZAA_ZS;

/**
 * Diese Klasse stellt die Datenhaltung und die Datenermittlung für das Verfahren ZAA_ZS bereit.
 */
public class ZaaZsDataProvider extends AbstractZsnrDataProvider {

    /**
     * Constructor
     */
    public ZaaZsDataProvider() {
        // Loads the base, Svnet and form XML from the /zs/ folder on the classpath.
        super("/zs/ZAA_ZS.xml", "/zs/ZAA_ZS_Svnet.xml", "/zs/ZAA_ZS_Formular.xml");
    }

    @Override
    public String getVerfahrenId() {
        // Must match the form id used by Const.FORM_ID_ZAA_ZS.
        return FORM_ID_ZAA_ZS;
    }
}
