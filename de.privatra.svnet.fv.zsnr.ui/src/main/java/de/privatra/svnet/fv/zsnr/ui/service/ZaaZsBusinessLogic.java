/*
 * Binds the ZSNR base logic to the zaa_zs Verfahren, whose id is used for name lookups and for the
 * PDF logic. The PDF logic is created on the first request and reused after that.
 */
package de.privatra.svnet.fv.zsnr.ui.service;

import de.privatra.svnet.fv.zsnr.common.service.ZaaZsPdfBusinessLogic;

import java.util.Locale;

/**
 * Implements the Verfahren specific business logic for the ZAÄ_ZS Verfahren.
 * 
 */
public class ZaaZsBusinessLogic extends AbstractZsnrBusinessLogic {

    private ZaaZsPdfBusinessLogic pdfBusinessLogic;

    @Override
    public String getVerfahrensId() {
        return ZAA_ZS;
    }

    public String getVerfahrensname(final Locale locale) {
        // Passing ZAA_ZS as the form id selects the bundle's zaa_zs name when that key exists.
        return getVerfahrensname(locale, ZAA_ZS);
    }

    @Override
    public ZaaZsPdfBusinessLogic getPdfBusinessLogic() {
        if (pdfBusinessLogic == null) {
            pdfBusinessLogic = new ZaaZsPdfBusinessLogic(getVerfahrensId());
        }
        return pdfBusinessLogic;
    }

}
