/*
 * Loads the bundled Inhalte.xml once in the constructor and serves its lists of key/text entries
 * for form fields. Each public lookup first translates a field id into a list name with
 * getMappedFieldName, then asks the shared extractor for that list. getListByFieldId also filters
 * the Personengruppe list by request parameters and moves the Germany entry and the blank entry to
 * the top of country lists. getEntityByFieldId searches that result by key, and
 * isDataServiceAvailable checks whether a mapped name exists in the XML.
 */
package de.privatra.svnet.fv.common.services;

import de.privatra.svnet.common.Betriebsnummer;
import de.privatra.svnet.common.persistence.model.ISvEntity;
import de.privatra.svnet.common.persistence.services.DataProviderType;
import de.privatra.svnet.common.persistence.services.IDataProvider;
import de.privatra.svnet.fv.common.xml.SvnetXmlDataSilo;
import de.privatra.svnet.fv.common.xml.SvnetXmlTraktor;
import de.privatra.svnet.fv.common.xml.data.SvnetXmlInhalteExtractor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Liefert die Attribute aus der Inhalte.xml.
 */
public class InhalteDataProvider implements IDataProvider {
    /** Logger */
    private static final Logger LOG = LoggerFactory.getLogger(InhalteDataProvider.class);

    /** Xml-Extractor */
    private SvnetXmlInhalteExtractor extractor = null;

    /**
     * Konstruktur.
     */
    public InhalteDataProvider() {
        // The XML is parsed here, so every later lookup works on the same in-memory extractor
        // rather than rereading the file.
        SvnetXmlTraktor traktor = new SvnetXmlTraktor();
        SvnetXmlDataSilo silo = traktor.pull(getClass().getResourceAsStream("/src/main/resources/Inhalte.xml"));
        extractor = new SvnetXmlInhalteExtractor(silo);
    }

    /**
     * Ordnet den Attributnamen (fieldId) dem Namen des Abrufs zu.
     *
     * @param feld Attributname
     * @return Name der Auflistung oder ein leerer String, wenn keine Zuordnung existiert
     */
    private String getMappedFieldName(String feld) {
        // Several field ids share one list: both "rv" and "rvGKV" give "RV", the three land fields
        // give "Land", and besonderheit01 to besonderheit12 all give "Besonderheitenschlüssel".
        String auflisungsName = "";
        switch (feld) {
        case "DienststellenArbeitsagenturen":
            auflisungsName = "DienststellenArbeitsagenturen";
            break;
        case "rv":
            auflisungsName = "RV";
            break;
        case "rvGKV":
            auflisungsName = "RV";
            break;
        case "av":
            auflisungsName = "AV";
            break;
        case "avGKV":
            auflisungsName = "AV";
            break;
        case "kv":
            auflisungsName = "KV";
            break;
        case "kvGKV":
            auflisungsName = "KV";
            break;
        case "pv":
            auflisungsName = "PV";
            break;
        case "pvGKV":
            auflisungsName = "PV";
            break;
        case "firmaLand":
            auflisungsName = "Land";
            break;
        case "firmaLandPostfach":
            auflisungsName = "Land";
            break;
        case "personLand":
            auflisungsName = "Land";
            break;
        case "berufsgruppe":
            auflisungsName = "Berufsgruppe";
            break;
        case "fahrzeuggruppe":
            auflisungsName = "Fahrzeuggruppe";
            break;
        case "besonderheit01":
            auflisungsName = "Besonderheitenschlüssel";
            break;
        case "besonderheit02":
            auflisungsName = "Besonderheitenschlüssel";
            break;
        case "besonderheit03":
            auflisungsName = "Besonderheitenschlüssel";
            break;
        case "besonderheit04":
            auflisungsName = "Besonderheitenschlüssel";
            break;
        case "besonderheit05":
            auflisungsName = "Besonderheitenschlüssel";
            break;
        case "besonderheit06":
            auflisungsName = "Besonderheitenschlüssel";
            break;
        case "besonderheit07":
            auflisungsName = "Besonderheitenschlüssel";
            break;
        case "besonderheit08":
            auflisungsName = "Besonderheitenschlüssel";
            break;
        case "besonderheit09":
            auflisungsName = "Besonderheitenschlüssel";
            break;
        case "besonderheit10":
            auflisungsName = "Besonderheitenschlüssel";
            break;
        case "besonderheit11":
            auflisungsName = "Besonderheitenschlüssel";
            break;
        case "besonderheit12":
            auflisungsName = "Besonderheitenschlüssel";
            break;
        case "patent":
            auflisungsName = "Patent";
            break;
        case "berufsausbildung":
            auflisungsName = "Ausbildung";
            break;
        case "Bildung":
            auflisungsName = "Stand der Ausbildung";
            break;
        case "staat":
            auflisungsName = "Staat";
            break;
        case "personStaat":
            auflisungsName = "Staat";
            break;
        case "StaatEG":
            auflisungsName = "StaatEG";
            break;
        case "geburtsLand":
            auflisungsName = "Staat";
            break;
        case "versicherungsart":
            auflisungsName = "Versicherungsart";
            break;
        case "ausbildung":
            auflisungsName = "Stand der Ausbildung";
            break;
        case "personengruppe":
            auflisungsName = "Personengruppe";
            break;
        case "vertragsform":
            auflisungsName = "Vertragsform";
            break;
        case "abkehrgrund":
            auflisungsName = "Abkehrgrund";
            break;
        case "schulabschluss":
            auflisungsName = "Schulabschluss";
            break;
        case "namensAenderung":
            auflisungsName = "Namensaenderung";
            break;
        case "personZusatz":
            auflisungsName = "Namenszusatz";
            break;
        case "personVorsatz":
            auflisungsName = "Namensvorsatz";
            break;
        case "personGeburtsVorsatz":
            auflisungsName = "Namensvorsatz";
            break;
        case "personGeburtsZusatz":
            auflisungsName = "Namenszusatz";
            break;
        case "aUEG":
            auflisungsName = "AUEG";
            break;
        default:
            // Unknown field ids are only logged at debug level and yield an empty name rather than
            // an exception.
            LOG.debug("UnsupportedOperationException(Listenabruf für {} nicht implementiert.)", feld);
            return "";
        }

        return auflisungsName;
    }

    /**
     * Prüft ob für den übergebenen Attributnamen ein Dienstabruf verfügbar
     *
     * @param feldName [String] -> Attributname
     */
    public Boolean isDataServiceAvailable(String feldName) {
        // The field id must be mapped first because the extractor knows only list names, e.g.
        // "geburtsLand" is looked up as "Staat".
        String newKey = getMappedFieldName(feldName);
        return extractor.getAllAuflistungsnamen().contains(newKey);
    }

    @Override
    public List<ISvEntity> getListByFieldId(String feld, Map<String, Object> params, Locale locale, String sortBy) {
        List<ISvEntity> resultList = new ArrayList<ISvEntity>();
        ISvEntity empty = null;
        ISvEntity deutschland = null;
        // The list is fetched with the mapped name, and the next line overwrites feld with that
        // name so the checks below compare list names: "personLand" becomes "Land" and gets the
        // Land reordering.
        resultList = extractor.getList(getMappedFieldName(feld));
        feld = getMappedFieldName(feld);

        // Filtern der Listen
        if (feld.equals("Personengruppe") && params != null && params.size() > 0) {

            // Parameter ermitteln zum Filtern
            String betriebsnummer = "";
            // A missing firmaBetriebsnummer is replaced by an empty string before the seenummer
            // check.
            if (params.get("firmaBetriebsnummer") != null) {
                betriebsnummer = params.get("firmaBetriebsnummer").toString();
            }
            boolean seenummer = Betriebsnummer.isSee(betriebsnummer);
            // Only a parameter value that equals the String "true" enables the BEA filter; a value
            // of any other type never matches.
            boolean bea = "true".equals(params.get("additionalFieldDuaBea"));

            // Liste filtern nach den Eigenschaften
            for (int i = resultList.size() - 1; i >= 0; i--) {
                String keyFromResultList = resultList.get(i).getKey();
                // Without a seenummer, keys such as "140", "149" and "150" are dropped, while
                // "141x"-style keys are also dropped because only the prefix "14" is tested.
                if (!seenummer && (keyFromResultList.startsWith("14") || keyFromResultList.equals("150"))) {
                    resultList.remove(i); // entfernen aller Codes die mit 14 beginnen und mit 150
                }

                // With the BEA flag set, key "110" is dropped whatever the Betriebsnummer is.
                if (bea && "110".equals(keyFromResultList)) {
                    resultList.remove(i); // Entfernen von 110 bei BEA-Datei
                }
            }
        }

        if (feld.equals("Land")) {
            for (int i = resultList.size() - 1; i >= 0; i--) {
                // Because the scan runs backwards, empty ends up holding the blank entry with the
                // lowest index; any other blank entries are removed and not reinserted.
                if ("D".equals(resultList.get(i).getKey())) {
                    deutschland = resultList.remove(i);
                } else if (resultList.get(i).getKey().trim().isEmpty()) {
                    empty = resultList.remove(i);
                }
            }
        }

        if (feld.equals("Staat")) {
            for (int i = resultList.size() - 1; i >= 0; i--) {
                // For Staat the Germany entry has key "000" instead of "D"; the rest mirrors the
                // Land case.
                if ("000".equals(resultList.get(i).getKey())) {
                    deutschland = resultList.remove(i);
                } else if (resultList.get(i).getKey().trim().isEmpty()) {
                    empty = resultList.remove(i);
                }
            }
        }

        // Deutschland an Anfang der Liste setzen
        if (deutschland != null) {
            // Germany is inserted before the blank entry, and the blank entry then goes to index
            // 0, so the list reads blank, Germany, then the remaining entries in their original
            // order.
            resultList.add(0, deutschland);
        }

        // Leeren Eintrag an Anfang der Liste setzen
        if (empty != null) {
            resultList.add(0, empty);
        }

        return resultList;
    }

    /**
     * Liefert den Datensatz mit dem übergebenen Key.
     *
     * @param fieldId
     * @param key
     * @param locale
     * @return ISvEntity
     */
    public ISvEntity getEntityByFieldId(String fieldId, String key, Locale locale) {
        ISvEntity searchedEntity = null;

        // Passing null params skips the Personengruppe filter, so the search runs over the full
        // list; only the Land/Staat reordering still applies.
        List<ISvEntity> entities = getListByFieldId(fieldId, null, locale, "");

        for (ISvEntity entity : entities) {
            // The first entry whose key equals the given key wins; if none matches, null is
            // returned.
            if (entity.getKey().equals(key)) {
                searchedEntity = entity;
                break;
            }
        }

        return searchedEntity;
    }

    public String getVerfahrenId() {
        // This provider reports an empty Verfahren id.
        return "";
    }

    public DataProviderType getType() {
        // The data comes from the bundled XML file, so the provider reports itself as static.
        return DataProviderType.PROVIDERTYPE_STATIC;
    }

}
