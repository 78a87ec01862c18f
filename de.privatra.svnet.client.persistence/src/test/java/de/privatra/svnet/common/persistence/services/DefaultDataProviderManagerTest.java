/*
 * Tests how DefaultDataProviderManager picks providers for a Verfahren. Four providers with
 * different Verfahren ids and types are registered, then the lists returned for "DSME", "BEA", ""
 * and null are compared, once more after one provider is unregistered.
 */
package de.privatra.svnet.common.persistence.services;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;

import de.privatra.svnet.common.persistence.model.ISvEntity;

class DefaultDataProviderManagerTest {

  /**
   * Minimal provider whose only meaningful answers are its Verfahren id and type; the data lookups
   * return null.
   */
  private static IDataProvider provider(String verfahrenId, DataProviderType type) {
    return new IDataProvider() {
      public Boolean isDataServiceAvailable(String id) { return true; }
      public List<ISvEntity> getListByFieldId(String f, Map<String, Object> p, Locale l, String v) { return null; }
      public ISvEntity getEntityByFieldId(String f, String v, Locale l) { return null; }
      public String getVerfahrenId() { return verfahrenId; }
      public DataProviderType getType() { return type; }
    };
  }

  @Test
  void selectsProvidersOfTheVerfahrenAndGeneralOnesInTypeOrder() {
    // A null Verfahren id counts as general: the database provider appears in every list below.
    IDataProvider database = provider(null, DataProviderType.PROVIDERTYPE_DATABASE);
    IDataProvider dsmeStatic = provider("DSME", DataProviderType.PROVIDERTYPE_STATIC);
    IDataProvider beaDynamic = provider("BEA", DataProviderType.PROVIDERTYPE_DYNAMIC);
    // An empty Verfahren id also counts as general. So generalDynamic is returned for "DSME" and
    // for "BEA", while each Verfahren-specific provider is returned only for its own id.
    IDataProvider generalDynamic = provider("", DataProviderType.PROVIDERTYPE_DYNAMIC);
    DefaultDataProviderManager manager = new DefaultDataProviderManager();
    for (IDataProvider p : List.of(database, dsmeStatic, beaDynamic, generalDynamic)) {
      manager.registerProvider(p);
    }

    // declaration order of the type (DYNAMIC, STATIC, DATABASE), not its value; equal types keep registration order
    assertEquals(List.of(generalDynamic, dsmeStatic, database), manager.getDataProviders("DSME"));
    assertEquals(List.of(beaDynamic, generalDynamic, database), manager.getDataProviders("BEA"));
    // An empty or null id selects every provider. The two DYNAMIC ones come first, with beaDynamic
    // ahead of generalDynamic because it was registered earlier.
    assertEquals(List.of(beaDynamic, generalDynamic, dsmeStatic, database), manager.getDataProviders(""));
    assertEquals(List.of(beaDynamic, generalDynamic, dsmeStatic, database), manager.getDataProviders(null));

    // After unregistering, the provider is absent from later results. The DSME list shrinks from
    // three entries to two.
    manager.unregisterProvider(generalDynamic);
    assertEquals(List.of(dsmeStatic, database), manager.getDataProviders("DSME"));
  }
}
