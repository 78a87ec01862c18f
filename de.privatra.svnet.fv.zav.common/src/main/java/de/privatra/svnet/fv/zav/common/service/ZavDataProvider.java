/*
 * Supplies option lists for zav form fields. The constructor merges three classpath XML resources
 * into one silo, keeps an extractor over it and caches the names of all fields that have options;
 * later lookups read only these two fields. The "beihilfe" field gets the base class's boolean
 * list instead of the XML list.
 */
package de.privatra.svnet.fv.zav.common.service;

import de.privatra.svnet.common.persistence.model.ISvEntity;
import de.privatra.svnet.common.persistence.services.DataProviderType;
import de.privatra.svnet.fv.common.AbstractDataProvider;
import de.privatra.svnet.fv.common.xml.SvnetXmlSilo;
import de.privatra.svnet.fv.common.xml.SvnetXmlTraktor;
import de.privatra.svnet.fv.common.xml.data.SvnetXmlDataExtractor;
import de.privatra.svnet.fv.zav.common.ZavConst;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ZavDataProvider extends AbstractDataProvider {

    private static final String BEIHILFE = "beihilfe";

    private SvnetXmlDataExtractor extractor;
    private List<String> availableFields;
    
    public ZavDataProvider() {
        SvnetXmlTraktor traktor = new SvnetXmlTraktor();
        // The resources are passed in a fixed order: ZAV.xml, ZAV_svnet.xml, then
        // ZAV_Formular.xml.
        SvnetXmlSilo silo = traktor.pull(this.getClass().getResourceAsStream("/ZAV.xml"), 
            this.getClass().getResourceAsStream("/ZAV_svnet.xml"), 
            this.getClass().getResourceAsStream("/ZAV_Formular.xml"));
        extractor = new SvnetXmlDataExtractor(silo);
        // Computed once, so isDataServiceAvailable reflects the resources as read at construction.
        availableFields = extractor.getAllFieldsWithOptions();
    }

    @Override
    public Boolean isDataServiceAvailable(String feldName) {
        return availableFields.contains(feldName);
    }

    @Override
    public List<ISvEntity> getListByFieldId(final String fieldId, final Map<String, Object> additionalValues, final Locale locale, final String sortValue) {
        // Matches the value of ZavConst.BEIHILFE; additionalValues and sortValue do not affect
        // either branch.
        if (BEIHILFE.equals(fieldId)) {
            return getBooleanList(locale);
        } else {
            return extractor.getList(fieldId);
        }
    }

    @Override
    public String getVerfahrenId() {
        return ZavConst.VERFAHREN_ID;
    }

    @Override
    public DataProviderType getType() {
        return DataProviderType.PROVIDERTYPE_DYNAMIC;
    }
}
