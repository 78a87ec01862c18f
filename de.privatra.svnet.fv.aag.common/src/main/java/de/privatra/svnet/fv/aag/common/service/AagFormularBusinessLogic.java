/*
 * Adds AAG-specific handling to the shared form business logic. Each of the three form ids maps to
 * its own cancellation field. After the generic JSON fill, the report's begin and end dates are
 * set from whichever form variant's date fields are present.
 */
package de.privatra.svnet.fv.aag.common.service;

import de.privatra.svnet.common.persistence.model.IMeldung;
import de.privatra.svnet.fv.common.services.AbstractFormularBusinessLogic;

import java.security.InvalidParameterException;
import java.util.Map;

/**
 * Services für das AAG.
 */
public class AagFormularBusinessLogic extends AbstractFormularBusinessLogic {

    /**
     * Konstruktor.
     *
     * @param verfahrenskennung
     */
    public AagFormularBusinessLogic(String verfahrenskennung) {
        super(verfahrenskennung);
    }

    @Override
    public String getStornierungFieldId(String formId) {

        // Example: formId "aag_m02" returns "stornierungBeschVerb", while any other id, including
        // null, falls through to the exception.
        if ("aag_m01".equals(formId)) {
            return "stornierungArbeitsunf";
        } else if ("aag_m02".equals(formId)) {
            return "stornierungBeschVerb";
        } else if ("aag_m03".equals(formId)) {
            return "stornierungMutter";
        }
        String exMsg = String.format("Die Formular-ID '%s' ist nicht bekannt", formId);
        throw new InvalidParameterException(exMsg);
    }

    @Override
    public void fillObjectByJson(Map<String, String> dataMap, IMeldung meldung) {
        // The generic fill runs first, so the begin and end dates set below are applied after it
        // and take effect last.
        super.fillObjectByJson(dataMap, meldung);

        String erstattungBeginn = null;
        // Keys are checked in the order Arbeitsunf, BeschVerb, Mutter, and the first key present
        // wins. If none is present, begin is set to null, and a present key with a null value also
        // gives null.
        if (dataMap.containsKey("erstattungBeginnArbeitsunf")) {
                erstattungBeginn = dataMap.get("erstattungBeginnArbeitsunf");
        } else if (dataMap.containsKey("erstattungBeginnBeschVerb")) {
            erstattungBeginn = dataMap.get("erstattungBeginnBeschVerb");
        } else if (dataMap.containsKey("erstattungBeginnMutter")) {
            erstattungBeginn = dataMap.get("erstattungBeginnMutter");
        }
        meldung.setBeginn(erstattungBeginn);

        String erstattungEnde = null;
        // The same order and rule as for begin applies here independently, so begin and end may
        // come from different variants.
        if (dataMap.containsKey("erstattungEndeArbeitsunf")) {
            erstattungEnde = dataMap.get("erstattungEndeArbeitsunf");
        } else if (dataMap.containsKey("erstattungEndeBeschVerb")) {
            erstattungEnde = dataMap.get("erstattungEndeBeschVerb");
        } else if (dataMap.containsKey("erstattungEndeMutter")) {
            erstattungEnde = dataMap.get("erstattungEndeMutter");
        }
        meldung.setEnde(erstattungEnde);
    }


    @Override
    public boolean isStornierungPossible(String formularId) {
        // Cancellation is reported as possible for every form id, even one that
        // getStornierungFieldId rejects.
        return true;
    }
}
