/*
 * Runs the DUA and DSVV form controllers end to end through FormHarness. A controller is built for
 * a form id with its data map, providers and business logic, save(null) sends it, and the test
 * then reads back the request the harness received, the stored IGesendeteMeldung found by its TAN,
 * and the text of its PDF. The harness, its temporary home and both business logics are shared by
 * all tests of the class. The last two tests call the controller and the form logic directly and
 * send nothing.
 */
package de.privatra.svnet.fv.dua.ui.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.persistence.model.IGesendeteMeldung;
import de.privatra.svnet.common.persistence.services.IBVService;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.fv.common.model.BaseFormular;
import de.privatra.svnet.fv.dua.common.request.DSVVRequest;
import de.privatra.svnet.fv.dua.common.request.DuaRequest;
import de.privatra.svnet.fv.dua.common.service.DsvvDataProvider;
import de.privatra.svnet.fv.dua.common.service.DsvvFormularBusinessLogic;
import de.privatra.svnet.fv.dua.common.service.DuaDataProvider;
import de.privatra.svnet.fv.dua.common.service.DuaFormularBusinessLogic;
import de.privatra.svnet.fv.dua.ui.service.DsvvBusinessLogic;
import de.privatra.svnet.fv.dua.ui.service.DuaBusinessLogic;
import de.privatra.svnet.fv.testsupport.FormHarness;

/**
 * The DEUEV reports and the request for an insurance number through their controllers' send paths (IDuaSendValidate
 * and IDsvvSendValidate at the server stand-in, the report and its PDF in the local database); the Abgabegrund tweaks
 * of the DUA controller, which reports can be cancelled, and the fixed recipient of the DSVV report.
 */
class DuaControllerTest {

  /**
   * Bundle name keyed to its resource folder in the harness and passed again to every controller,
   * so each controller is set up with that bundle's resources.
   */
  static final String DUA_UI = "de.privatra.svnet.fv.dua.ui";

  @TempDir
  static Path home;
  static FormHarness h;

  @BeforeAll
  static void start() throws Exception {
    // DuaBusinessLogic and DsvvBusinessLogic are both handed to the harness once, since the class
    // sends both kinds of report through the same harness.
    h = new FormHarness(home, Map.of(DUA_UI, "de.privatra.svnet.fv.dua.ui/src/main/resources"), new DuaBusinessLogic(), new DsvvBusinessLogic());
  }

  @AfterAll
  static void stop() throws Exception {
    // Closes the harness after the last test; JUnit removes the temp directory afterwards.
    h.close();
  }

  /**
   * Company and person fields common to both reports; metainf is a nested map here, yet the sent
   * DUA data is read back with the flat key metainf.formID.
   */
  private static Map<String, Object> person(String formId) {
    Map<String, Object> data = new LinkedHashMap<>();
    data.put("firmaBetriebsnummer", FormHarness.FIRMA_BNR);
    data.put("firmaName1", "Muster GmbH");
    data.put("firmaStrasse", "Hauptstrasse");
    data.put("firmaPostleitzahl", "10115");
    data.put("firmaOrt", "Berlin");
    data.put("firmaRechtskreis", "W");
    data.put("personName", "Mustermann");
    data.put("personVorname", "Erika");
    data.put("personGeburtsdatum", "19800131");
    data.put("personGeschlecht", "W");
    data.put("personGeburtsOrt", "Hamburg");
    data.put("personStaat", "000");
    data.put("personStrasse", "Gartenweg");
    data.put("personHausnummer", "2");
    data.put("personPostleitzahl", "10117");
    data.put("personOrt", "Berlin");
    data.put("metainf", Map.of("formID", formId));
    return data;
  }

  @Test
  void sendsADeregistrationAndKeepsReportAndPdf() throws Exception {
    // Abgabegrund 30 with an end date; betriebsnummerKrankenkasse names the insurer that the
    // stored report must show.
    Map<String, Object> data = person("m30");
    data.put("personVersicherungsnummer", "12310180M123");
    data.put("betriebsnummerKrankenkasse", FormHarness.KASSE_BNR);
    data.put("abgabegrund", "30");
    data.put("stornierung", "false");
    data.put("beginn", "20250101");
    data.put("ende", "20250630");
    data.put("personengruppe", "101");
    data.put("kv", "1");
    data.put("rv", "1");
    data.put("av", "1");
    data.put("pv", "1");
    data.put("taetigkeit", "43104");
    data.put("schulabschluss", "4");
    data.put("berufsausbildung", "5");
    data.put("aUEG", "1");
    data.put("vertragsform", "1");
    data.put("entgelt", "24000");
    data.put("gleitzone", "0");
    // IBVService stub answering null to every call, so the send has to succeed with those null
    // answers.
    IBVService bvService = FormHarness.stub(IBVService.class, m -> null);
    h.controller(DUAController.class, DUA_UI, "m30", data, new DuaDataProvider(), new DuaBusinessLogic(), bvService).save(null);

    // No RueckMeldung in the window context means the send reported no errors.
    assertNull(h.window.getContext().get(RueckMeldung.class));
    // The DUA request carries the form data as one JSON string, read back here as a map.
    Map<?, ?> sent = JSonMapper.deserialize(h.lastRequest(DuaRequest.class).getData(), Map.class);
    assertEquals("m30", sent.get("metainf.formID"));
    // The stored report is looked up through the TAN that h.lastTan gives for the passed number.
    IGesendeteMeldung meldung = h.meldungService.getMeldung(h.lastTan(800000));
    assertEquals("dua", meldung.getArt());
    assertEquals("m30", meldung.getFormId());
    // End date and insurer are taken from the form fields ende and betriebsnummerKrankenkasse.
    assertEquals("20250630", meldung.getEnde());
    assertEquals(FormHarness.KASSE_BNR, meldung.getKrankenkasse());
    // /print/printtemplate.xsl is in several bundles: in the one test class path any of them may print
    assertTrue(FormHarness.pdfText(meldung.getPdf()).contains("TAN: " + meldung.getTan()));
  }

  @Test
  void sendsTheInsuranceNumberRequestWithItsMeldungToTheFixedRecipient() throws Exception {
    // DsvvDataProvider and DuaDataProvider are both given; the PDF check below expects list values
    // described from DUA_DSME.xml.
    h.controller(DSVVController.class, DUA_UI, "dsvv_m01", person("dsvv_m01"), new DsvvDataProvider(),
        new DuaDataProvider(), new DsvvBusinessLogic()).save(null);

    assertNull(h.window.getContext().get(RueckMeldung.class));
    // Unlike the DUA request, the DSVV request carries a typed Meldung, so its fields are read
    // through getters, including the nested Metainf.
    DSVVRequest request = h.lastRequest(DSVVRequest.class);
    assertEquals("Hamburg", request.getMeldung().getPersonGeburtsOrt());
    assertEquals("dsvv_m01", request.getMeldung().getMetainf().getFormID());
    IGesendeteMeldung meldung = h.meldungService.getMeldung(h.lastTan(900000));
    assertEquals("dsvv", meldung.getArt());
    // person() sets no betriebsnummerKrankenkasse, yet the stored report names 66667777 as its
    // insurer.
    assertEquals("66667777", meldung.getKrankenkasse());
    String pdf = FormHarness.pdfText(meldung.getPdf());
    assertTrue(pdf.contains("Vergabe einer Versicherungsnummer"), pdf);
    assertTrue(pdf.contains("W = weiblich"), "list values described from DUA_DSME.xml");
    // personGeburtsdatum 19800131 is printed as 31.01.1980.
    assertTrue(pdf.contains("31.01.1980"));
    assertTrue(pdf.contains("TAN: " + meldung.getTan()));
  }

  @Test
  void abgabegrundTweaks() throws Exception {
    DUAController controller = new DUAController();
    // Abgabegrund 92 (accident insurance) reports no transition zone; others keep theirs
    assertEquals("0", gleitzone(controller, "92", "2"));
    assertEquals("2", gleitzone(controller, "30", "2"));

    // 12/32 with a begin before 2010: the report to the health insurer is offered as 10/30
    assertTrue(controller.isBeschWechselFlag(Map.of("abgabegrund", "12", "beginn", "20091231")));
    // Reason 32 matches through beginnGKV alone, without any beginn entry.
    assertTrue(controller.isBeschWechselFlag(Map.of("abgabegrund", "32", "beginnGKV", "20090101")));
    // The boundary is exclusive: a begin on 20100101 no longer qualifies, and reason 10 does not
    // either, even with the begin of 20091231.
    assertFalse(controller.isBeschWechselFlag(Map.of("abgabegrund", "12", "beginn", "20100101")));
    assertFalse(controller.isBeschWechselFlag(Map.of("abgabegrund", "10", "beginn", "20091231")));
  }

  /**
   * Builds the flat form map plus an ORG entry that holds the same values as JSON, the shape
   * passed to updateMeldegrund92, and returns gleitzone from the JSON string it gives back.
   */
  private static String gleitzone(DUAController controller, String grund, String gleitzone) throws Exception {
    Map<String, Object> org = new HashMap<>(Map.of("abgabegrund", grund, "gleitzone", gleitzone));
    Map<String, Object> flat = new HashMap<>(org);
    flat.put("ORG", JSonMapper.serialize(org));
    return (String) JSonMapper.deserialize(controller.updateMeldegrund92(flat), Map.class).get("gleitzone");
  }

  @Test
  void cancellationIsLimitedByFormAndTheDsvvRecipientIsFixed() {
    DuaFormularBusinessLogic dua = new DuaFormularBusinessLogic("dua");
    // Forms m60, m61 and m63 and their duabea_ forms allow no cancellation, and isStornierung
    // stays false for them even with stornierung set to true.
    for (String noStorno : new String[] { "m60", "m61", "m63", "duabea_m60", "duabea_m61", "duabea_m63" }) {
      assertFalse(dua.isStornierungPossible(noStorno), noStorno);
      assertFalse(dua.isStornierung(Map.of("metainf.formID", noStorno, "stornierung", "true")), noStorno);
    }
    // The flag field depends on the form: m58 reads stornierungGKV, m20 reads stornierungSofort,
    // and duabea_m10 reads the plain stornierung field.
    assertTrue(dua.isStornierung(Map.of("metainf.formID", "m58", "stornierungGKV", "true")));
    assertFalse(dua.isStornierung(Map.of("metainf.formID", "m58", "stornierung", "true")), "m58 has its own field");
    assertTrue(dua.isStornierung(Map.of("metainf.formID", "m20", "stornierungSofort", "true")));
    assertTrue(dua.isStornierung(Map.of("metainf.formID", "duabea_m10", "stornierung", "true")));

    DsvvFormularBusinessLogic dsvv = new DsvvFormularBusinessLogic("dsvv");
    BaseFormular form = new BaseFormular();
    // fillObjectByJson copies form data into the BaseFormular; for dsvv_m01 the expected
    // krankenkasse is 66667777, the same insurer as in the sent DSVV report above.
    dsvv.fillObjectByJson(Map.of("metainf.formID", "dsvv_m01", "betriebsnummerKrankenkasse", FormHarness.KASSE_BNR), form);
    assertEquals("66667777", form.getKrankenkasse());
    assertFalse(dsvv.isStornierungPossible("dsvv_m01"));
  }
}
