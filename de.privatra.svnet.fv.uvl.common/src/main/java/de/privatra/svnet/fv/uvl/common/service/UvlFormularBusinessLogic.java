/*
 * Adapts the inherited form business logic to one procedure: cancellation is allowed for every
 * form, and the SvTraeger field id is fixed to "betriebsnummerUV".
 */
package de.privatra.svnet.fv.uvl.common.service;

import de.privatra.svnet.fv.common.services.AbstractFormularBusinessLogic;

/**
 * Business-Logik für das UVL-Formular
 * 
 */
public class UvlFormularBusinessLogic extends AbstractFormularBusinessLogic {

    /**
     * Konstruktor
     * 
     * @param verfahrensId
     *            Verfahrens-ID
     */
    public UvlFormularBusinessLogic(String verfahrensId) {
        super(verfahrensId);
    }

    @Override
    public boolean isStornierungPossible(String formId) {
        // The form id is not consulted, so any id, even null, is reported as cancellable.
        return true;
    }

    @Override
    public String getSvTraegerFeldId() {
        return "betriebsnummerUV";
    }

}
