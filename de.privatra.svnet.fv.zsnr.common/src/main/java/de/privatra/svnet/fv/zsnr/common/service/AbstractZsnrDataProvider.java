package de.privatra.svnet.fv.zsnr.common.service;

import de.privatra.svnet.common.persistence.model.ISvEntity;
import de.privatra.svnet.common.persistence.services.DataProviderType;
import de.privatra.svnet.fv.common.AbstractDataProvider;
import de.privatra.svnet.fv.common.xml.SvnetXmlSilo;
import de.privatra.svnet.fv.common.xml.SvnetXmlTraktor;
import de.privatra.svnet.fv.common.xml.data.SvnetXmlDataExtractor;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Diese Klasse stellt die Datenhaltung und die Datenermittlung für die betroffenen
 * Verfahren bereit
 */
public abstract class AbstractZsnrDataProvider extends AbstractDataProvider {

    private SvnetXmlDataExtractor extractor;
    private List<String> availableFields;

    /**
     * Konstruktor für einen Datenprovider.
     * @param baseXmlFile
     *            der Pfad zu der base xml
     * @param svnetXmlFile
     *            der Pfad zu der svnet xml
     * @param formXmlFile
     *            der Pfad zu der Formular xml
     */
    public AbstractZsnrDataProvider(String baseXmlFile, String svnetXmlFile, String formXmlFile) {
        //erstelle ein XMLSilo
        SvnetXmlTraktor traktor = new SvnetXmlTraktor();
        // Paths resolve against the classpath of the concrete subclass. A leading "/" makes them
        // absolute from the classpath root.
        SvnetXmlSilo silo = traktor.pull(this.getClass().getResourceAsStream(baseXmlFile),
                this.getClass().getResourceAsStream(svnetXmlFile),
                this.getClass().getResourceAsStream(formXmlFile));
        extractor = new SvnetXmlDataExtractor(silo);
        // Computed once here, so later changes to the XML files are not picked up by this
        // instance.
        availableFields = extractor.getAllFieldsWithOptions();
    }
    
    @Override
    public DataProviderType getType() {
        // Declared static because all data comes from the XML files loaded in the constructor.
        return DataProviderType.PROVIDERTYPE_STATIC;
    }

    @Override
    public Boolean isDataServiceAvailable(String feldName) {
        // True only for field names that appeared in the loaded XML with options.
        return availableFields.contains(feldName);
    }

    @Override
    public List<ISvEntity> getListByFieldId(String fieldId, Map<String, Object> additionalValues, Locale locale,
            String sortValue) {
        // additionalValues, locale and sortValue do not affect the result. Only fieldId selects
        // the list.
        List<ISvEntity> list = extractor.getList(fieldId);
        return list;
    }

}
