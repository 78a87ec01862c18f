package de.privatra.svnet.fv.alg.common.service;

import de.privatra.svnet.common.persistence.model.IMeldung;
import de.privatra.svnet.fv.common.services.AbstractFormularBusinessLogic;

import java.util.Map;
import java.util.ResourceBundle;

/**
 * Form logic for the ALG forms. It stamps a fixed Krankenkasse value onto every form and offers no
 * cancellation.
 */
public class AlgFormularBusinessLogic extends AbstractFormularBusinessLogic {
    /**
     * Schlüssel des zusaetzlichen Wertes KK in aller Formularen.
     */
    private static final String RESOURCEBUNDLE_FIXED_KK_KEY = "fixedFieldKk";

    private static final String RESOURCEBUNDLE_NAME = "formular";


    /**
     * Standard Konstruktor. Hinterlegt die Verfahrens-Kennung.
     *
     * @param verfahrenskennung die Verfahrenskennung
     */
    public AlgFormularBusinessLogic(String verfahrenskennung) {
        super(verfahrenskennung);
    }

    /**
     * Fuellt das Objekt mit den Daten aus der JSON-Map.
     *
     * @param dataMap Die Map mit den Daten aus dem JSON.
     * @param form    Das Objekt fuer das die Daten befuellt werden sollen.
     */
    @Override
    public void fillObjectByJson(Map<String, String> dataMap, IMeldung form) {
        // 1. Aufruf an die Elternklasse zum befuellen der Werte aus dem JSON-String
        super.fillObjectByJson(dataMap, form);
        // 2. Befuellen der Zusatzwerte
        ResourceBundle resourceBundle = ResourceBundle.getBundle(RESOURCEBUNDLE_NAME);
        // This runs after the parent fill, so the bundle value replaces any Krankenkasse taken
        // from the JSON. A missing key throws MissingResourceException.
        form.setKrankenkasse(resourceBundle.getString(RESOURCEBUNDLE_FIXED_KK_KEY));
    }

    /**
     * Returns an empty ID for every form, which matches isStornierungPossible always returning
     * false.
     */
    @Override
    public String getStornierungFieldId(String formId) {
        // Keine Stornierung vorgesehen.
        return "";
    }

    @Override
    public boolean isStornierungPossible(String formId) {
        // Keine Stornierung vorgesehen.
        return false;
    }

}
