package de.privatra.svnet.fv.dsbd.common.service;

import de.privatra.svnet.common.persistence.model.ISvEntity;
import de.privatra.svnet.common.persistence.services.DataProviderType;
import de.privatra.svnet.fv.common.AbstractDataProvider;
import de.privatra.svnet.fv.common.xml.SvnetXmlSilo;
import de.privatra.svnet.fv.common.xml.SvnetXmlTraktor;
import de.privatra.svnet.fv.common.xml.data.SvnetXmlDataExtractor;
import de.privatra.svnet.fv.dsbd.common.Const;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Implementierung des DataProviders für die dsbd-Daten.
 */
public class DsbdDataProvider extends AbstractDataProvider {

    private SvnetXmlDataExtractor extractor;
    private List<String> availableFields;

    /**
     * Konstruktor, lädt die Datenquellen und erzeugt das verwendete Objekt
     * vom Typ {@link de.privatra.svnet.fv.common.xml.data.SvnetXmlDataExtractor}.
     */
    public DsbdDataProvider() {

        SvnetXmlTraktor traktor = new SvnetXmlTraktor();
        // All three XML files are loaded from the classpath once, in the constructor.
        // getResourceAsStream returns null for a file that is not present.
        SvnetXmlSilo silo = traktor.pull(this.getClass().getResourceAsStream("/DUA_DSBD.xml"),
                this.getClass().getResourceAsStream("/DUA_DSBD_Svnet.xml"),
                this.getClass().getResourceAsStream("/DUA_DSBD_Formular.xml"));
        this.extractor = new SvnetXmlDataExtractor(silo);
        // Cached so that isDataServiceAvailable only searches this list and never reads the XML
        // again.
        this.availableFields = extractor.getAllFieldsWithOptions();
    }

    /**
     * Prüft, ob für das Feld mit der übergebenen fieldId Auswahlwerte vorhanden sind.
     * @param fieldId
     * @return true, wenn das Feld Auswahlwerte besitzt
     */
    @Override
    public Boolean isDataServiceAvailable(String fieldId) {
        return availableFields.contains(fieldId);
    }

    @Override
    public List<ISvEntity> getListByFieldId(String fieldId, Map<String, Object> additionalValues, Locale currentLocale, String searchKeyword) {
        List<ISvEntity> result = extractor.getList(fieldId);
        // Only abgabegrund is filtered, and entries with a null key are dropped as well. Example:
        // "01" is removed and "11" is kept. Every other field returns the extractor list
        // unchanged.
        if ("abgabegrund".equals(fieldId)) {
            result = result.stream()
                    // Codes mit führender 0 werden ausgefiltert
                    .filter(e -> e.getKey() != null && !e.getKey().startsWith("0"))
                    .collect(Collectors.toList());
        }
        return result;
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
