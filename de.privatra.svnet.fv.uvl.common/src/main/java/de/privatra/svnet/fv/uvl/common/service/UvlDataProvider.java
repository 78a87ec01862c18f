package de.privatra.svnet.fv.uvl.common.service;

import de.privatra.svnet.common.persistence.model.ISvEntity;
import de.privatra.svnet.common.persistence.services.DataProviderType;
import de.privatra.svnet.fv.common.AbstractDataProvider;
import de.privatra.svnet.fv.common.xml.SvnetXmlSilo;
import de.privatra.svnet.fv.common.xml.SvnetXmlTraktor;
import de.privatra.svnet.fv.common.xml.data.SvnetXmlDataExtractor;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stellt dynamische Datenquellen bereit.
 * 
 */
public class UvlDataProvider extends AbstractDataProvider {

    private SvnetXmlDataExtractor extractor;
    private List<String> availableFields;

    public UvlDataProvider() {
        SvnetXmlTraktor traktor = new SvnetXmlTraktor();
        // The three UVL definitions are read from the classpath once, when the provider is built,
        // and no further XML streams are passed.
        SvnetXmlSilo silo = traktor.pull(getClass().getResourceAsStream("/uvl/UVL.xml"), getClass()
                .getResourceAsStream("/uvl/UVL_Svnet.xml"), getClass().getResourceAsStream("/uvl/UVL_Formular.xml"),
                new InputStream[0]);
        extractor = new SvnetXmlDataExtractor(silo);
        // The field list is fixed at construction, so only fields with options found then report a
        // data service.
        availableFields = extractor.getAllFieldsWithOptions();
    }

    @Override
    public Boolean isDataServiceAvailable(final String feldName) {
        // This is an exact string lookup against that list.
        return availableFields.contains(feldName);
    }

    /**
     * Liefert die Werte für die gewünschte Datenquelle zurück.
     * 
     * @param fieldId
     *            Name der Datenquelle
     * @param additionalValues
     *            zusätzliche Daten (werden hier nicht verwendet)
     * @param locale
     *            aktuelle Sprache (wird hier nicht verwendet)
     * @param sortValue
     *            Spalte für die Sortierung (wird hier nicht verwendet)
     * @return die Liste der gewünschten Datenquelle
     */
    @Override
    public List<ISvEntity> getListByFieldId(String fieldId, Map<String, Object> additionalValues, Locale locale,
            String sortValue) {
        return extractor.getList(fieldId);
    }

    @Override
    public String getVerfahrenId() {
        return "uvl";
    }

    @Override
    public DataProviderType getType() {
        return DataProviderType.PROVIDERTYPE_DYNAMIC;
    }

}
