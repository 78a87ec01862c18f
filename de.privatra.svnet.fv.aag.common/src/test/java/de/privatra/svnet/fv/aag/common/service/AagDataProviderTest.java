/*
 * Checks the AAG data provider as a form uses it. It answers as the dynamic provider of procedure
 * "aag" and serves value lists only for the procedure's own selection fields. Each list comes back
 * as key and description pairs in file order. Single entries are looked up by field id and key.
 */
package de.privatra.svnet.fv.aag.common.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import de.privatra.svnet.common.persistence.model.ISvEntity;
import de.privatra.svnet.common.persistence.services.DataProviderType;

/**
 * The AAG lists as the forms get them: read from /AAG.xml, /AAG_Svnet.xml and /AAG_Formular.xml through the
 * data provider, keyed by the field id of the page.
 */
class AagDataProviderTest {

  private final AagDataProvider provider = new AagDataProvider();

  /**
   * Flattens entities to "key=description" strings, so a whole list, with its order, is compared
   * in one assertEquals.
   */
  private static List<String> keys(List<ISvEntity> list) {
    return list.stream().map(e -> e.getKey() + "=" + e.getBez()).collect(Collectors.toList());
  }

  @Test
  void offersTheListsOfTheFormFields() {
    assertEquals("aag", provider.getVerfahrenId());
    assertEquals(DataProviderType.PROVIDERTYPE_DYNAMIC, provider.getType());
    for (String field : List.of("personGeschlecht", "artVersicherung", "ursacheArbeitsunfaehigkeit", "abrechnungsartArbeitsunf",
        "abrechnungsartBeschVerb", "abrechnungsartMutter", "entgeltart", "artAusfallzeit", "artBeschaeftigungsverbot",
        "ueberweisungVerrechnung")) {
      // The field id is the failure message, so a failing pass of the loop names its field.
      assertTrue(provider.isDataServiceAvailable(field), field);
    }
    // free text fields and the common lists (Inhalte.xml) are not the procedure's
    assertFalse(provider.isDataServiceAvailable("personName"));
    assertFalse(provider.isDataServiceAvailable("personLand"));

    assertEquals(List.of("0=Verrechnung mit erstattungsfähigen Zahlungen", "1=Verrechnung mit beitragspflichtigen Entgelten",
        "2=Zahlung auf das Konto"), keys(provider.getListByFieldId("ueberweisungVerrechnung", null, Locale.GERMANY, "")));
    assertEquals(List.of("1=Krankheit", "2=Unfall"),
        keys(provider.getListByFieldId("ursacheArbeitsunfaehigkeit", null, Locale.GERMANY, "")));
    // the three billing types share one record field
    assertEquals(keys(provider.getListByFieldId("abrechnungsartArbeitsunf", null, Locale.GERMANY, "")),
        keys(provider.getListByFieldId("abrechnungsartMutter", null, Locale.GERMANY, "")));

    assertEquals("Unfall", provider.getEntityByFieldId("ursacheArbeitsunfaehigkeit", "2", Locale.GERMANY).getBez());
    // Key 9 is not in the list, so the lookup gives null rather than an exception.
    assertNull(provider.getEntityByFieldId("ursacheArbeitsunfaehigkeit", "9", Locale.GERMANY));
    // A field without a list gives an empty list rather than null.
    assertEquals(List.of(), provider.getListByFieldId("personName", null, Locale.GERMANY, ""));
  }
}
