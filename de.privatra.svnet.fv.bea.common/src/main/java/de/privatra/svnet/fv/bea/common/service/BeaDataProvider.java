/*
 * Supplies selectable list values for the "bea" procedure from three XML resources on the
 * classpath. The constructor pulls BEA.xml, BEA_Svnet.xml and BEA_Formular.xml into a silo, wraps
 * the silo in an extractor and caches the names of all fields that have options, minus
 * personVorsatz and personZusatz. isDataServiceAvailable checks only that cached list, while every
 * lookup method goes through getAll to the extractor's list for the field.
 */
package de.privatra.svnet.fv.bea.common.service;

import de.privatra.svnet.common.persistence.model.ISvEntity;
import de.privatra.svnet.common.persistence.services.DataProviderType;
import de.privatra.svnet.common.persistence.services.IDataProvider;
import de.privatra.svnet.fv.common.xml.SvnetXmlSilo;
import de.privatra.svnet.fv.common.xml.SvnetXmlTraktor;
import de.privatra.svnet.fv.common.xml.data.SvnetXmlDataExtractor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provider um Felder auszulesen, die aus einer Listbox gewählt werden können.
 */
public class BeaDataProvider implements IDataProvider {

  private static final Logger LOG = LoggerFactory.getLogger(BeaDataProvider.class);

  private SvnetXmlDataExtractor extractor;

  private List<String> availableFields;

  /**
   * Initialisiert den Provider aus den BEA-XML-Dateien.
   */
  public BeaDataProvider() {
    final SvnetXmlTraktor traktor = new SvnetXmlTraktor();
    final SvnetXmlSilo silo = traktor.pull(this.getClass().getResourceAsStream("/BEA.xml"),
        this.getClass().getResourceAsStream("/BEA_Svnet.xml"), this.getClass().getResourceAsStream("/BEA_Formular.xml"));
    this.extractor = new SvnetXmlDataExtractor(silo);
    this.availableFields = this.extractor.getAllFieldsWithOptions();

    // Matches are gathered first and removed afterwards, because removing from the list inside the
    // for-each loop would throw ConcurrentModificationException.
    final List<String> toRemove = new ArrayList<>();
    for (final String entity : this.availableFields) {
      if (entity.equals("personVorsatz") || entity.equals("personZusatz")) {
        toRemove.add(entity);
      }
    }
    // removeAll drops every occurrence of both names, so duplicates do not survive.
    this.availableFields.removeAll(toRemove);

  }

  /** {@inheritDoc} */
  public List<ISvEntity> getAll(final String feldName) {

    return this.extractor.getList(feldName);
  }

  /** {@inheritDoc} */
  @Override
  public Boolean isDataServiceAvailable(final String fieldName) {
    // The two excluded fields report false here, although getAll still returns their lists from
    // the extractor.
    return this.availableFields.contains(fieldName);
  }

  /** {@inheritDoc} */
  @Override
  public List<ISvEntity> getListByFieldId(
      final String fieldName, final Map<String, Object> additionalValues, final Locale locale, final String sortValue) {
    // Gives the same list as getAll for the field, whatever the other arguments hold.
    return this.getAll(fieldName);
  }

  @Override
  public ISvEntity getEntityByFieldId(final String fieldName, final String key, final Locale locale) {
    final List<ISvEntity> list = this.getAll(fieldName);
    // A null key matches only an entity whose key is null; otherwise equals decides. With
    // duplicate keys, the first entity in list order wins.
    final Optional<ISvEntity> entity = list.stream()
        .filter(e -> key == null && e.getKey() == null || key != null && key.equals(e.getKey()))
        .findFirst();

    if (entity.isPresent()) {
      return entity.get();
    }

    // No matching entity yields null, not an exception.
    return null;
  }

  /** {@inheritDoc} */
  @Override
  public String getVerfahrenId() {
    return "bea";
  }

  /** {@inheritDoc} */
  @Override
  public DataProviderType getType() {
    return DataProviderType.PROVIDERTYPE_DYNAMIC;
  }

}
