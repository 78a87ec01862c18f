package de.privatra.svnet.fv.common.services;

import de.privatra.svnet.common.JSon2Xml;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.persistence.model.IMeldung;
import de.privatra.svnet.fv.common.interfaces.IFormularBusinessLogic;

import java.io.IOException;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstrakte Hilfsklasse zur Implementierung von {@link IFormularBusinessLogic}. <br />
 * Enthält Standardwerte für die Validierung des Stornierungsfelds und zum Ermitteln
 * des Werts für die Krankenkasse.
 */
public abstract class AbstractFormularBusinessLogic implements IFormularBusinessLogic {
    /** Logger */
    private static final Logger LOG = LoggerFactory.getLogger(AbstractFormularBusinessLogic.class);

    /** Standardwerte für ein aktiviertes Stornierungskennzeichen */
    protected static final String[] CHECKBOX_CHECKED_VALUES = { "true", "1", "j" };

    /** Zuordnung als Verfahren */
    private String verfahrensId;

    /**
     * Initialisiert dieses BusinessLogic-Objekt.
     *
     * @param verfahrensId Verfahren-ID für das Objekt. Nicht {@code null}.
     */
    public AbstractFormularBusinessLogic(String verfahrensId) {
        // The value is stored as given and written into every filled form as its Art.
        this.verfahrensId = verfahrensId;
    }

    /**
     * Standardimplementierung für {@link IFormularBusinessLogic#getStornierungFieldId(String)}.
     */
    @Override
    public String getStornierungFieldId(String formId) {
        // The same key is used for every form. Subclasses may return one per formId, and a null or
        // empty id makes isStornierung return false.
        return "stornierung";
    }

    /**
     * Standardimplementierung für {@link IFormularBusinessLogic#getSvTraegerFeldId()}.
     */
    @Override
    public String getSvTraegerFeldId() {
        return "betriebsnummerKrankenkasse";
    }

    /**
     * Fuellt das uebergebene Objekt anhand der JSON-Daten.
     *
     * @param jsonData JSON-Daten (unformatiert). Nicht {@code null}.
     * @param form Entitaet im Abruf. Nicht {@code null}.
     */
    @Override
    public void fillObjectByJson(String jsonData, IMeldung form) {
        try {
            // The JSON is parsed before anything is written, so a parse failure leaves the form
            // unchanged, including its JSON data.
            Map<String, String> xmlData = new JSon2Xml().getFlat(jsonData);
            form.setJsonDaten(jsonData);
            fillObjectByJson(xmlData, form);
        } catch (IOException | ParserConfigurationException ioe) {
            LOG.error("Fehler beim Ermitteln der Werte aus den JSON-Daten.", ioe);
            // Only the two checked parse exceptions are converted. They are logged and then
            // rethrown as an unchecked SvnetException with a fixed id.
            SvnetException svex = new SvnetException("Fehler beim Ermitteln der Werte aus dem JSON-String", ioe, this);
            svex.setId("1492607850416");
            throw svex;
        }
    }

    /**
     * Fuellt das uebergebene Objekt anhand der Map.
     *
     * @param dataMap Datenmap. Nicht {@code null}.
     * @param form Entitaet im Abruf. Nicht {@code null}.
     */
    @Override
    public void fillObjectByJson(Map<String, String> dataMap, IMeldung form) {
        form.setFormId(dataMap.get("metainf.formID"));
        // Art always comes from the constructor argument, never from the map. Absent keys in the
        // other lines set the property to null.
        form.setArt(verfahrensId);
        form.setKrankenkasse(dataMap.get(getSvTraegerFeldId()));
        // This needs metainf.formID in the map, as isStornierung reads it unconditionally.
        form.setStorno(isStornierung(dataMap));
        form.setBeschaeftigungsbetrieb(dataMap.get("firmaName1"));
        form.setVersicherterVorname(dataMap.get("personVorname"));
        form.setVersicherterName(dataMap.get("personName"));
        form.setMeldegrund(dataMap.get("abgabegrund"));
        form.setBeginn(dataMap.get("beginn"));
        form.setEnde(dataMap.get("ende"));
        form.setAbgerechneterMonat(dataMap.get("abgerechneterMonat"));
        form.setMeldejahr(dataMap.get("meldejahr"));
    }

    /**
     * Standardimplementierung für {@link IFormularBusinessLogic#isStornierung(java.util.Map)}.
     *
     * @param dataMap Datenmap. Nicht {@code null}.
     * @return Flag, ob das Formular eine Stornierung ist.
     * @see IFormularBusinessLogic#isStornierung(java.util.Map)
     */
    @Override
    public boolean isStornierung(Map<String, ?> dataMap) {
        // The map must hold metainf.formID, and a missing key fails here with
        // NullPointerException. The value is read via toString, so any value type works.
        String formId = dataMap.get("metainf.formID").toString();

        // This is checked first, so a form that does not allow cancellation is never marked as
        // one, even if the field is set.
        if (!isStornierungPossible(formId)) {
            return false;
        }

        String stornierungFieldId = getStornierungFieldId(formId);

        if ((stornierungFieldId == null) || stornierungFieldId.isEmpty() || !dataMap.containsKey(stornierungFieldId)) {
            return false;
        }

        Object stornoRaw = dataMap.get(stornierungFieldId);

        if (stornoRaw == null) {
            return false;
        }

        String stornoValue = stornoRaw.toString();

        // This is a case-insensitive match against the fixed values: "TRUE" or "J" count as set,
        // while "yes" or "0" do not.
        for (String checkedValue : CHECKBOX_CHECKED_VALUES) {
            if (checkedValue.equalsIgnoreCase(stornoValue)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Standardimplementierung für {@link IFormularBusinessLogic#isStornierungPossible(IMeldung)}.
     */
    @Override
    public boolean isStornierungPossible(IMeldung form) {
        return isStornierungPossible(form.getFormId());
    }

    /**
     * Standardimplementierung für {@link IFormularBusinessLogic#isStornierungPossible(java.util.Map)}.
     */
    @Override
    public boolean isStornierungPossible(Map<String, ?> dataMap) {
        // Like isStornierung, this requires metainf.formID in the map and throws
        // NullPointerException without it.
        return isStornierungPossible(dataMap.get("metainf.formID").toString());
    }
}
