/*
 * Supplies option lists for the dropdown fields of the ALG NE procedure. The constructor reads
 * three XML resources into a silo, wraps it in an extractor and caches the names of all fields
 * that have options. A lookup first normalizes the field name with getCommonName. It then answers
 * a fixed set of yes/no fields with a boolean list, tries the XML extractor next and the optional
 * inhalteDataProvider after that, and otherwise returns an empty list.
 */
package de.privatra.svnet.fv.alg.common.service;

import de.privatra.svnet.common.persistence.model.ISvEntity;
import de.privatra.svnet.common.persistence.services.DataProviderType;
import de.privatra.svnet.fv.common.xml.SvnetXmlSilo;
import de.privatra.svnet.fv.common.xml.SvnetXmlTraktor;
import de.privatra.svnet.fv.common.xml.data.SvnetXmlDataExtractor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Der Datenprovider für dynamische Dropdown-Listen.
 *
 */
public class AlgNeDataProvider extends AbstractAlgDataProvider {

    // Extractor für die XML-Daten
    private SvnetXmlDataExtractor extractor;
    // Liste der Felder mit Auswahlmöglichkeiten, im Konstruktor befüllt
    private List<String> availableFields = new ArrayList<String>();

    public AlgNeDataProvider() {
        super();

        // XML-Traktor
        SvnetXmlTraktor svnetXmlTraktor = new SvnetXmlTraktor();

        // ALG NE XML-Dokumente einlesen
        final SvnetXmlSilo fvXmlSilo = svnetXmlTraktor.pull(this.getClass().getResourceAsStream("/ne/ALG_NE.xml"),
                this.getClass().getResourceAsStream("/ne/ALG_NE_Svnet.xml"),
                this.getClass().getResourceAsStream("/ne/ALG_NE_Formular.xml"));

        // The extractor must exist before availableFields is filled from it; the initial empty
        // list is replaced by the extractor's result.
        this.extractor = new SvnetXmlDataExtractor(fvXmlSilo);

        // Liste der Felder mit den verfügbaren Daten befüllen
        availableFields = this.extractor.getAllFieldsWithOptions();
    }

    @Override
    public Boolean isDataServiceAvailable(final String feldName) {

        // Both checks use the normalized name, so a prefixed form field id matches the same
        // entries that getListByFieldId serves. Because && binds tighter than ||,
        // inhalteDataProvider is asked only when the XML lacks the field and the provider is set.
        boolean isAvailable = availableFields.contains(getCommonName(feldName));
        // Liste mit Inhalten ebenfalls abfragen
        isAvailable = isAvailable || this.inhalteDataProvider != null
                && this.inhalteDataProvider.isDataServiceAvailable(getCommonName(feldName));

        return isAvailable;
    }

    @Override
    public List<ISvEntity> getListByFieldId(final String formFieldId, final Map<String, Object> additionalValues,
            final Locale locale, final String sortValue) {

        // Prefix entfernen
        final String fieldId = getCommonName(formFieldId);

        /*
         * Ja/Nein-Felder direkt behandeln
         */
        switch (fieldId) {
        // These names get the boolean list before the XML is consulted, so they are answered this
        // way even if the XML also defines options for them.
        case "schriftlicheBefristung":
        case "betriebsbedingteKuendigung":
        case "befristungMind2Monate":
        case "abmahnungErfolgte":
        case "arbeitsvertragVerlaengert":
        case "vertragswidrVerhaltenArbeitnehmer":
        case "vertragswidrigesVerhaltenArbeitnehmer":
        case "ordentlKuendigungZeitlUnbegrAusgeschl":
        case "betriebsbedKuendigAbfindung":
        case "kuenftigeMonatlEinkommenUnterschiedlich":
        case "kuendigungSchriftlich":
        case "abfindungAuchBeiKuendigungArbeitgeber":
        case "arbeitsentgeltFamiliengesetzVermindert":
        case "unwiderruflFreistelWeiterzahlArbeitsentg":
        case "kuendigungBeiAbfindung":
        case "ordentlKuendigungAusgeschlArbeitgeber":
        case "bisherigeMonatlEinkommenKonstant":
        case "zusaetzlKuendigungsvereinbarungen":
        case "unwiderruflFreistellungWeiterzahlungEntgelt":
        case "abfindungBis05Monatsentgelte":
        case "knappschaftlRentenversicherung":
        case "kuendigungWichtigerGrund":
        case "voraussetzFristgebKuendigungLiegenVor":
            return getBooleanList(locale);
        default:
            break; // weiter unten regulär behandeln
        }

        // Jetzt alles, was im XML ist
        if (availableFields.contains(fieldId)) {
            // The XML takes precedence over inhalteDataProvider for fields known to both;
            // additionalValues, locale and sortValue play no part on this path.
            return this.extractor.getList(fieldId);
        }
        // Wenn nicht, darf inhalteDataProvider probieren
        else if (this.inhalteDataProvider != null && this.inhalteDataProvider.isDataServiceAvailable(fieldId)) {
            // The delegate receives the normalized id, not the original formFieldId.
            return this.inhalteDataProvider.getListByFieldId(fieldId, additionalValues, locale, sortValue);
        }

        // Ergebnis temporär initialisieren
        List<ISvEntity> result = new ArrayList<ISvEntity>();

        // Somit keine Werte ermittelbar...
        return result;

    }

    @Override
    public String getVerfahrenId() {
        // Procedure identifier reported by this provider.
        return "alg_ne";
    }

    @Override
    public DataProviderType getType() {
        return DataProviderType.PROVIDERTYPE_DYNAMIC;
    }

}
