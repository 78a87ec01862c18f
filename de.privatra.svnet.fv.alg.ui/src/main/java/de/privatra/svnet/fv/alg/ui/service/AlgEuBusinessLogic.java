/*
 * Business logic for the ALG EU procedure: fixes the id "alg_eu" and creates the matching PDF
 * business logic on first use.
 */
package de.privatra.svnet.fv.alg.ui.service;

import de.privatra.svnet.fv.alg.common.service.AlgEuPdfBusinessLogic;

public class AlgEuBusinessLogic extends AbstractAlgBusinessLogic {
    private  AlgEuPdfBusinessLogic  pdfBusinessLogic;

    @Override
    public String getVerfahrensId() {
        return "alg_eu";
    }

    @Override
    public AlgEuPdfBusinessLogic getPdfBusinessLogic() {
        // Created once with "alg_eu" on first call, then reused.
        if (pdfBusinessLogic==null)
        {pdfBusinessLogic=new AlgEuPdfBusinessLogic(getVerfahrensId());}
        return pdfBusinessLogic;
    }



}
