/*
 * Supplies the DUA procedure's id, a localized display name, form and PDF logic objects and the
 * extra field keys for company and employee data to the shared base class. Its display name
 * depends on the form id: ids containing "duabea" get a separate name. The ResourceBundle is
 * cached together with its locale and reloaded only when the locale changes. Failures and missing
 * keys fall back to the id "dua". The form and PDF helpers are created on first request with that
 * id and then reused.
 */
package de.privatra.svnet.fv.dua.ui.service;

import de.privatra.svnet.fv.common.services.AbstractFvBusinessLogic;
import de.privatra.svnet.fv.dua.common.service.DuaFormularBusinessLogic;
import de.privatra.svnet.fv.dua.common.service.DuaPdfBusinessLogic;

import java.util.Locale;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Business-Logik Implementierung für das DUA-Verfahren.
 */
public class DuaBusinessLogic extends AbstractFvBusinessLogic {

    /**
     * Zentraler Logger.
     */
    private static final Logger LOG = LoggerFactory.getLogger(DuaBusinessLogic.class);

    private static final String RESOURCEBUNDLE_NAME = "verfahren";

    private static final String RESOURCEBUNDLE_VERFAHRENSNAME_KEY = "verfahrensname";
    /**
     * Name key used only for form ids containing "duabea".
     */
    private static final String RESOURCEBUNDLE_VERFAHRENSNAME_BV_KEY = "verfahrensnameBv";

    private DuaFormularBusinessLogic formularBusinessLogic;
    private DuaPdfBusinessLogic pdfBusinessLogic;

    private ResourceBundle resourceBundle;
    /**
     * Locale the cached resourceBundle was loaded for; a different locale forces a reload.
     */
    private Locale lastResourceBundleLocale;

    /**
     * {@link String}-Array für den Zugriff auf Felder des Formulares über ihre explizierten properties.
     */
    private String[] firmaFvErweiterungKeys =
        {"firmaRechtskreis", "firmaRechtskreisGKV", "firmaAnschriftenzusatz", "firmaLand"};

    /**
     * {@link String}-Array für den Zugriff auf Elemente der Persondaten über explizierten properties.
     */
    private String[] mitarbeiterFvErweiterungKeys =
        {"personMitgliedsnummer", "personVorsatz", "personZusatz", "personTitel", "personStrasse", "personHausnummer",
         "personAnschriftenzusatz", "personLand", "personPostleitzahl", "personOrt", "personStaat",
         "personGeburtsName", "personGeburtsVorsatz", "personGeburtsZusatz", "personGeburtsOrt", "personGeschlecht",
         "personengruppe", "kv", "rv", "av", "pv", "taetigkeit", "schulabschluss", "berufsausbildung", "aUEG",
         "vertragsform", "betriebsnummerKrankenkasse"};

    public String getVerfahrensId() {
        return "dua";
    }

    /**
     * Passes the fixed id "dua" and the given form id to the inherited
     * identifyVerfahrensIdIdByMenuEntry, which decides the result.
     */
    public String getVerfahrensId(String formId) {
        return identifyVerfahrensIdIdByMenuEntry(getVerfahrensId(), formId);
    }

    public String getVerfahrensname(Locale locale) {
        // An empty form id never contains "duabea", so this always asks for the general
        // "verfahrensname" entry.
        return getVerfahrensname(locale, "");
    }


    /**
     * Liefert den Namen des DUA-Verfahrens - je nach Unterart die passende Version.
     *
     * @param locale -- die {@link Locale}
     * @param formId -- die optionale formId
     * @return den Verfahrensnamen des DUA-Verfahrens
     */
    public String getVerfahrensname(Locale locale, String formId) {
        try {
            // With a null locale, either getBundle or locale.equals throws a NullPointerException,
            // which the catch below turns into the "dua" fallback.
            if ((resourceBundle == null) || !locale.equals(lastResourceBundleLocale)) {
                resourceBundle = ResourceBundle.getBundle(RESOURCEBUNDLE_NAME, locale);
                lastResourceBundleLocale = locale;
            }

            // A null form id takes the general branch. For example, "duabea01" asks for
            // verfahrensnameBv. If that key is missing, the result is "dua", not the general name.
            if ((formId != null) && formId.contains("duabea")) {
                if (resourceBundle.containsKey(RESOURCEBUNDLE_VERFAHRENSNAME_BV_KEY)) {
                    return resourceBundle.getString(RESOURCEBUNDLE_VERFAHRENSNAME_BV_KEY);
                }
            } else {
                if (resourceBundle.containsKey(RESOURCEBUNDLE_VERFAHRENSNAME_KEY)) {
                    return resourceBundle.getString(RESOURCEBUNDLE_VERFAHRENSNAME_KEY);
                }
            }

        } catch (Exception ex) {
            // Catches any failure, such as a missing "verfahren" bundle or a null locale, so a
            // string is always returned.
            LOG.warn("Der Verfahrensname konnte nicht ermittelt werden.", ex);
        }

        return getVerfahrensId();
    }

    @Override
    public DuaFormularBusinessLogic getFormularBusinessLogic() {
        if (formularBusinessLogic == null) {
            // Built once with "dua" on the first call; later calls return the same instance.
            formularBusinessLogic = new DuaFormularBusinessLogic(getVerfahrensId());
        }
        return formularBusinessLogic;
    }

    @Override
    public DuaPdfBusinessLogic getPdfBusinessLogic() {
        if (pdfBusinessLogic == null) {
            // Built once with "dua" on the first call; later calls return the same instance.
            pdfBusinessLogic = new DuaPdfBusinessLogic(getVerfahrensId());
        }
        return pdfBusinessLogic;
    }

    @Override
    public String[] getFirmaFvErweiterungKeys() {
        // Returns the field itself rather than a copy, so changes made by a caller stay in this
        // object.
        return firmaFvErweiterungKeys;
    }

    @Override
    public String[] getMitarbeiterFvErweiterungKeys() {
        // Returns the field itself rather than a copy, so changes made by a caller stay in this
        // object.
        return mitarbeiterFvErweiterungKeys;
    }

}
