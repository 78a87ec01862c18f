package de.privatra.svnet.fv.bna.common.controller;

import de.privatra.svnet.fv.common.services.AbstractFormularBusinessLogic;

/**
 * Erweiterte Business-Logic-Klasse Bei Bedarf kann hier fuer das Verfahren die
 * Logik erweitert werden, die im Standard nicht abgedeckt ist.
 * <p>
 *
 */
public class BnaFormularBusinessLogic extends AbstractFormularBusinessLogic {

    /**
     * Konstruktor.
     * 
     * @param verfahrensId
     *            VerfahrensId
     */
    public BnaFormularBusinessLogic(String verfahrensId) {
        // verfahrensId is passed unchanged to the base class.
        super(verfahrensId);
    }

    /**
     * Bestimmt ob Stornierung anzeigt werden soll oder nicht.
     * 
     * @param formId
     *            FormId
     * @return True: Stornierungsbutton wird angezeigt. False: Button wird nicht
     *         angezeigt.
     */
    public boolean isStornierungPossible(String formId) {
        // Always true: formId is ignored, so every form of this procedure shows the cancellation
        // button.
        return true;
    }
}
