package de.privatra.svnet.fv.zsnr.common.service;

import de.privatra.svnet.fv.common.services.AbstractFormularBusinessLogic;

/**
 * Stellt u.a. Möglichkeiten zur Stornierung von ZSNR-Meldungen bereit.
 */
public class ZsnrFormularBusinessLogic extends AbstractFormularBusinessLogic {

    /**
     * Konstruktor
     * 
     * @param verfahrenskennung
     *            die Verfahrenskennung
     */
    public ZsnrFormularBusinessLogic(String verfahrenskennung) {
        super(verfahrenskennung);
    }

    /**
     * Bestimmt, ob eine ZSNR-Meldung überhaupt storniert werden darf.
     * 
     * @param formId
     *            die Id des Formulars
     * @return Immer <code>false</code>, da Verfahren nicht storniert werden können
     */
    @Override
    public boolean isStornierungPossible(String formId) {
        // Always false, whatever formId is passed, including null.
        return false;
    }

    /**
     * Liefert die Feld ID für ein Stornierungsbutton im Formular.
     * 
     * @param formId
     *            die Id des Formulars
     * @return an dieser Stelle leer, da Verfahren nicht storniert werden können
     */
    @Override
    public String getStornierungFieldId(String formId) {
        // Always an empty string, whatever formId is passed. This matches isStornierungPossible,
        // which never allows cancellation.
        return "";
    }

}
