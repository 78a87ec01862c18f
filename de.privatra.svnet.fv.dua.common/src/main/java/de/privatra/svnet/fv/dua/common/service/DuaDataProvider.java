/*
 * Supplies selectable value lists for DUA form fields. The constructor loads three classpath XML
 * files through SvnetXmlTraktor into a silo, wraps it in an SvnetXmlDataExtractor and caches the
 * names of all fields with options. isDataServiceAvailable checks against that cache, and
 * getListByFieldId fetches lists from the extractor. Both first translate uvData.grund to grund,
 * and gleitzone is served from a fixed three-entry list instead of the XML.
 */
package de.privatra.svnet.fv.dua.common.service;

import de.privatra.svnet.common.persistence.model.DummySvEntity;
import de.privatra.svnet.common.persistence.model.ISvEntity;
import de.privatra.svnet.common.persistence.services.DataProviderType;
import de.privatra.svnet.fv.common.AbstractDataProvider;
import de.privatra.svnet.fv.common.xml.SvnetXmlSilo;
import de.privatra.svnet.fv.common.xml.SvnetXmlTraktor;
import de.privatra.svnet.fv.common.xml.data.SvnetXmlDataExtractor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public class DuaDataProvider extends AbstractDataProvider {

  private SvnetXmlDataExtractor extractor;

  private List<String> availableFields;

  public DuaDataProvider() {

    final SvnetXmlTraktor traktor = new SvnetXmlTraktor();
    // getResourceAsStream returns null for a missing resource, and pull receives that null as is.
    final SvnetXmlSilo silo = traktor.pull(this.getClass().getResourceAsStream("/DUA_DSME.xml"),
        this.getClass().getResourceAsStream("/DUA_DSME_Svnet.xml"),
        this.getClass().getResourceAsStream("/DUA_DSME_Formular.xml"));
    this.extractor = new SvnetXmlDataExtractor(silo);

    this.availableFields = this.extractor.getAllFieldsWithOptions();
  }

  public Boolean isDataServiceAvailable(final String feldName) {

    // gleitzone answers true before the lookup because getListByFieldId builds its list in code
    // rather than reading it from the XML.
    if ("gleitzone".equals(feldName)) {
      return Boolean.TRUE;
    }
    return this.availableFields.contains(this.getMappedName(feldName));
  }

  public List<ISvEntity> getListByFieldId(final String fieldId, final Map<String, Object> additionalValues, final Locale locale, final String sortValue) {

    final String mappedFieldName = this.getMappedName(fieldId);

    // Checked on the mapped name. Only uvData.grund is remapped, so this is the same as checking
    // fieldId directly.
    if ("gleitzone".equals(mappedFieldName)) {
      final List<ISvEntity> gleitZoneList = new ArrayList<>();
      gleitZoneList.add(new DummySvEntity("0", "kein Arbeitsentgelt innerhalb der Gleitzone/Verzicht auf die Gleitzonenregelung"));
      gleitZoneList.add(new DummySvEntity("1", "Arbeitsentgelt durchgehend innerhalb der Gleitzone"));
      gleitZoneList.add(new DummySvEntity("2", "Arbeitsentgelt sowohl innerhalb als auch außerhalb der Gleitzone"));
      return gleitZoneList;
    }

    // Eintrag mit Schlüssel "M" ausblenden
    if ("namensAenderung".equals(mappedFieldName)) {
      final List<ISvEntity> list = this.extractor.getList(mappedFieldName);
      // Builds a new list and leaves the extractor's list unchanged. For example, keys A, M, B
      // yield A, B.
      return list.stream().filter(el -> !"M".equals(el.getKey())).collect(Collectors.toList());
    }

    return this.extractor.getList(mappedFieldName);
  }

  public String getVerfahrenId() {

    return "dua";
  }

  public DataProviderType getType() {

    return DataProviderType.PROVIDERTYPE_DYNAMIC;
  }

  /**
   * A String switch throws NullPointerException for null, so both public methods fail on a null
   * field name.
   */
  private String getMappedName(final String feldName) {

    switch (feldName) {
      case "uvData.grund":
        return "grund";
      default:
        return feldName;
    }
  }
}
