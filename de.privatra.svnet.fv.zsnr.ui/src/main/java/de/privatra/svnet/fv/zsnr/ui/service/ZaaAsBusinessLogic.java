/*
 * Binds the ZSNR base logic to the zaa_as Verfahren, whose id is used for name lookups and for the
 * PDF logic. The PDF logic is created on the first request and reused after that.
 */
package de.privatra.svnet.fv.zsnr.ui.service;

import de.privatra.svnet.fv.zsnr.common.service.ZaaAsPdfBusinessLogic;

import java.util.Locale;

/**
 * Implements the Verfahren specific business logic for the ZAÄ_AS Verfahren.
 * 
 */
public class ZaaAsBusinessLogic extends AbstractZsnrBusinessLogic {

    private ZaaAsPdfBusinessLogic pdfBusinessLogic;

    @Override
    public String getVerfahrensId() {
        return ZAA_AS;
    }

    public String getVerfahrensname(final Locale locale) {
        // Passing ZAA_AS as the form id selects the bundle's zaa_as name when that key exists.
        return getVerfahrensname(locale, ZAA_AS);
    }

    @Override
    public ZaaAsPdfBusinessLogic getPdfBusinessLogic() {
        if (pdfBusinessLogic == null) {
            pdfBusinessLogic = new ZaaAsPdfBusinessLogic(getVerfahrensId());
        }
        return pdfBusinessLogic;
    }

}
