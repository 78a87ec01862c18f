/*
 * Business logic for the ALG NE procedure: fixes the id "alg_ne" and creates the matching PDF
 * business logic on first use.
 */
package de.privatra.svnet.fv.alg.ui.service;

import de.privatra.svnet.fv.alg.common.service.AlgNePdfBusinessLogic;

public class AlgNeBusinessLogic extends AbstractAlgBusinessLogic {
    private  AlgNePdfBusinessLogic pdfBusinessLogic;

    @Override
    public String getVerfahrensId() {
        return "alg_ne";
    }

    @Override
    public AlgNePdfBusinessLogic getPdfBusinessLogic() {
        // Created once with "alg_ne" on first call, then reused.
        if (pdfBusinessLogic==null)
        {pdfBusinessLogic=new AlgNePdfBusinessLogic(getVerfahrensId());
        }
        return pdfBusinessLogic;
    }
}
