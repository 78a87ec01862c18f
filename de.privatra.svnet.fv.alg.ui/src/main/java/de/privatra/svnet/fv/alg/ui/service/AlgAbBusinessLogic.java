/*
 * Business logic for the ALG AB procedure: fixes the id "alg_ab" and creates the matching PDF
 * business logic on first use.
 */
package de.privatra.svnet.fv.alg.ui.service;

import de.privatra.svnet.fv.alg.common.service.AlgAbPdfBusinessLogic;

public class AlgAbBusinessLogic extends AbstractAlgBusinessLogic {
    private AlgAbPdfBusinessLogic pdfBusinessLogic;

    @Override
    public String getVerfahrensId() {
        return "alg_ab";
    }

    @Override
    public AlgAbPdfBusinessLogic getPdfBusinessLogic() {
        // Lazily created once with "alg_ab" and then reused.
        if(pdfBusinessLogic==null)
           {pdfBusinessLogic=new AlgAbPdfBusinessLogic(getVerfahrensId());}
        return pdfBusinessLogic;
    }



}
