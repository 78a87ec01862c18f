package de.privatra.svnet.fv.arv.common.service;

import de.privatra.svnet.common.persistence.model.ISvEntity;
import de.privatra.svnet.common.persistence.services.DataProviderType;
import de.privatra.svnet.fv.arv.common.Const;
import de.privatra.svnet.fv.common.AbstractDataProvider;
import de.privatra.svnet.fv.common.xml.SvnetXmlSilo;
import de.privatra.svnet.fv.common.xml.SvnetXmlTraktor;
import de.privatra.svnet.fv.common.xml.data.SvnetXmlDataExtractor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Klasse um die Stammdaten zu Listenfeldern zu ermitteln
 */
public class ArvDataProvider extends AbstractDataProvider {

    // XMLExtractor, der die dynamischen Daten bereitstellt
    private SvnetXmlDataExtractor extractor;
    // Alle Felder, für die ein Options-Element existiert, d.h. für den die Daten hinterlegt sind
    private List<String> availableFields;

    /**
     * Standard-Konstruktor
     */
    public ArvDataProvider() {
        super();
        SvnetXmlTraktor traktor = new SvnetXmlTraktor();
        // The leading slash resolves these from the classpath root. Each new instance parses all
        // three files again.
        SvnetXmlSilo silo = traktor.pull(getClass().getResourceAsStream("/ARV_DXEB.xml"),
            getClass().getResourceAsStream("/ARV_DXEB_Svnet.xml"),
            getClass().getResourceAsStream("/ARV_DXEB_Formular.xml"));
        extractor = new SvnetXmlDataExtractor(silo);
        // Computed once here; isDataServiceAvailable depends on it for every field not handled
        // statically.
        availableFields = extractor.getAllFieldsWithOptions();
    }

    /**
     * Für folgende Felder werden dynamische Listen-Daten bereitgestellt:
     *
     * Teilverfahren: Statisches Feld mit der Option GML57
     * Teilnahme: Statische Felder mit den Optionen ja/nein
     * Hinderungsgrund: Daten aus dem Options-Element im XSD
     *
     * @param feldName Name des Feldes, für das eine Liste angelegt werden soll
     */
    @Override
    public Boolean isDataServiceAvailable(String feldName) {
        // Any id beginning with the fieldset array name counts as available, whatever its suffix.
        // A null name falls through to the contains check.
        if (feldName != null
            && (feldName.startsWith(Const.Formular.FIELDSETARRAY_ANABAENMELDUNG) || Const.Formular.TEILNAHME.equals(feldName) || Const.Formular.TEILVERFAHREN
                .equals(feldName))) {
            return true;
        }
        return this.availableFields.contains(feldName);
    }

    /**
     * Im Unterschied zum Standardverhalten werden hier dynamsiche Daten gefiltert.
     * 
     * Für Hinderungsgründe werden nur diejenigen angezeigt, die in der Konstante {@code ALLOWED_GRUENDE} aufgelistet
     * sind
     *
     * @param fieldId Name des Feldes, für das eine dynamische Liste erzeugt werden soll
     * @return Liste mit Elementen, die zum jeweiligen Feld gehören
     */
    @Override
    public List<ISvEntity> getListByFieldId(String fieldId, Map<String, Object> additionalValues, Locale locale, String sortValue) {

        // Wenn fieldId für ein Feldsetarray steht, muss nur der letzte Teil aus der ID heraus geschnitten werden
        String fieldIdToSearch = fieldId;
        // fieldId must not be null here. The array name and the one character after it are
        // dropped, and the rest is matched against the names below.
        if (fieldIdToSearch.startsWith(Const.Formular.FIELDSETARRAY_ANABAENMELDUNG)) {
            fieldIdToSearch = fieldId.substring(Const.Formular.FIELDSETARRAY_ANABAENMELDUNG.length() + 1);
        }

        List<ISvEntity> retList = new ArrayList<>();

        if (Const.Formular.TEILNAHME.equals(fieldIdToSearch)) {

            // Teilnahme uses the fixed keys J and N, independent of the XML data.
            retList.add(new ISvEntity() {
                public String getKey() {
                    return "J";
                }

                public String getBez() {
                    return "Ja";
                }
            });

            retList.add(new ISvEntity() {
                public String getKey() {
                    return "N";
                }

                public String getBez() {
                    return "Nein";
                }
            });

        } else if (Const.Formular.TEILVERFAHREN.equals(fieldIdToSearch)) {

            retList.add(new ISvEntity() {
                public String getKey() {
                    return "GML57";
                }

                public String getBez() {
                    return "Gesonderte Meldung Abgabegrund 57 nach § 194 Abs. 1 SGB VI";
                }
            });

        } else {
            // All other fields take their options from the XML extractor.
            retList = extractor.getList(fieldIdToSearch);
            if (Const.Formular.HINDERUNGSGRUND.equals(fieldIdToSearch)) {
                // Walking backwards means a removal never shifts the entries still to be checked.
                for (int i = retList.size() - 1; i >= 0; i--) {
                    ISvEntity entity = retList.get(i);
                    // binarySearch needs ALLOWED_GRUENDE sorted in ascending String order. An
                    // entry added out of order may make allowed Gründe disappear from the list.
                    if (Arrays.binarySearch(Const.ALLOWED_GRUENDE, entity.getKey()) < 0) {
                        retList.remove(entity);
                    }
                }

                return retList;
            }
        }

        return retList;
    }

    @Override
    public String getVerfahrenId() {
        return Const.VERFAHRENSID;
    }

    @Override
    public DataProviderType getType() {
        return DataProviderType.PROVIDERTYPE_DYNAMIC;
    }

}
