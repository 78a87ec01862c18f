/*
 * Serves option lists for the form fields of the "aag" procedure from XML resources that are read
 * once, at construction. The constructor builds an extractor and caches the names of the fields
 * that have options. Later availability checks and list lookups use only these two fields and
 * never reread the resources.
 */
package de.privatra.svnet.fv.aag.common.service;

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
 * Formulardatenprovider fuer die dynamischen Felder des AAG.
 */
public class AagDataProvider
    extends AbstractDataProvider {

    private SvnetXmlDataExtractor extractor = null;

    private List<String> availableFields = null;

    /**
     * Konstruktor
     */
    public AagDataProvider() {
        // The three named classpath resources are passed in this order, with an empty array for
        // further streams, and the resulting silo is the extractor's only input.
        SvnetXmlTraktor traktor = new SvnetXmlTraktor();
        SvnetXmlSilo silo = traktor.pull(
              getClass().getResourceAsStream( "/AAG.xml" ),
              getClass().getResourceAsStream( "/AAG_Svnet.xml" ),
              getClass().getResourceAsStream("/AAG_Formular.xml"),
              new InputStream[ 0 ]);

          extractor = new SvnetXmlDataExtractor(silo);

          // This list is cached once, so isDataServiceAvailable is a plain list lookup and fields
          // added to the XML afterwards are not seen by this instance.
          availableFields = extractor.getAllFieldsWithOptions();
    }

    @Override
    public Boolean isDataServiceAvailable(String feldName) {
        return availableFields.contains(feldName);
    }

    @Override public List<ISvEntity> getListByFieldId( String fieldId, Map < String, Object > additionalValues,
        Locale locale, String sortValue){
        // additionalValues, locale and sortValue are ignored, and the list depends only on the
        // field id given to the extractor.
        return this.extractor.getList(fieldId);
    }

    @Override
    public String getVerfahrenId() {
        return "aag";
    }

    @Override
    public DataProviderType getType()
    {
        return DataProviderType.PROVIDERTYPE_DYNAMIC;
    }

}
