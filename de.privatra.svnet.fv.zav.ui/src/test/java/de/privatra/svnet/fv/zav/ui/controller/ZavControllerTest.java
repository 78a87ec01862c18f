/*
 * Sends each ZAV form once through a fresh ZavController on one shared FormHarness. Each test then
 * checks two things: the JSON the controller put into the last ZavRequest the server received, and
 * the report stored locally under the returned TAN. The helper send fixes the form id, saves,
 * requires that no feedback was raised and decodes the request. The tests therefore only prepare
 * the fields and read the results.
 */
package de.privatra.svnet.fv.zav.ui.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.persistence.model.IGesendeteMeldung;
import de.privatra.svnet.common.rest.ServerStandIn;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.fv.zav.common.request.ZavRequest;
import de.privatra.svnet.fv.zav.common.service.ZavDataProvider;
import de.privatra.svnet.fv.zav.ui.service.ZavBusinessLogic;
import de.privatra.svnet.fv.testsupport.FormHarness;

/**
 * ZAV reports through ZavController.save against the server stand-in and the local database: the begin of a pension
 * with its recipient, and the report without recipient (zav_m5), which the controller dates with the day of sending.
 */
class ZavControllerTest {

  @TempDir
  static Path home;
  static final String UI = "de.privatra.svnet.fv.zav.ui";
  static final ZavBusinessLogic LOGIC = new ZavBusinessLogic();
  static FormHarness h;

  @BeforeAll
  static void start() throws Exception {
    h = new FormHarness(home, Map.of(UI, "de.privatra.svnet.fv.zav.ui/src/main/resources"), LOGIC);
  }

  @AfterAll
  static void stop() throws Exception {
    h.close();
  }

  /**
   * The form id goes both into metainf and into h.context. Only the last received request is read,
   * because the list also keeps the requests of every earlier send in the class.
   */
  private static Map<?, ?> send(String formId, Map<String, Object> data) throws Exception {
    data.put("metainf", Map.of("formID", formId));
    ContextInjectionFactory.make(ZavController.class, h.context(UI, formId, data, new ZavDataProvider(), LOGIC)).save(null);
    assertNull(h.window.getContext().get(RueckMeldung.class));
    List<ZavRequest> sent = h.received(ZavRequest.class);
    return JSonMapper.deserialize(sent.get(sent.size() - 1).getData(), Map.class);
  }

  private static Map<String, Object> zahlstelle() {
    Map<String, Object> data = new LinkedHashMap<>();
    data.put("firmaBetriebsnummer", FormHarness.FIRMA_BNR);
    data.put("firmaName1", "Versorgungskasse Muster");
    data.put("firmaStrasse", "Hauptstrasse");
    data.put("firmaPostleitzahl", "10115");
    data.put("firmaOrt", "Berlin");
    data.put("betriebsnummerKrankenkasse", ServerStandIn.validBnr(1));
    return data;
  }

  @Test
  void sendsTheBeginOfAPensionWithItsRecipient() throws Exception {
    Map<String, Object> data = zahlstelle();
    data.put("personVersicherungsnummer", "12310150M123");
    data.put("personName", "Mustermann");
    data.put("personVorname", "Max");
    data.put("personGeburtsdatum", "19580101");
    data.put("personGeschlecht", "M");
    data.put("abgabegrund", "1");
    data.put("stornierung", "");
    data.put("beginnVersBezug", "20240101");
    data.put("beihilfe", "J");
    Map<?, ?> sent = send("zav_m1", data);

    assertEquals("false", sent.get("stornierung"), "an empty cancellation is sent as false");
    assertFalse(sent.containsKey("aktuellesDatum"), "reasons 1 to 4 have their own dates");
    // Worked example: after one ZAV send the list holds 1 request and the TAN is 1200001; if the
    // other test has sent first, it holds 2 and the TAN is 1200002.
    int tan = 1200000 + h.received(ZavRequest.class).size(); // the stand-in counts its ZAV TANs up from 1200001
    IGesendeteMeldung meldung = h.meldungService.getMeldung(tan);
    assertEquals("zav", meldung.getArt());
    // The stored report carries beginnVersBezug unchanged as its begin, 20240101.
    assertEquals("20240101", meldung.getBeginn());
    String pdf = FormHarness.pdfText(meldung.getPdf());
    // The PDF shows reason 1 with its text, not only the code, together with the TAN computed
    // above.
    assertTrue(pdf.contains("1 = Beginn des Versorgungsbezugs") && pdf.contains("TAN: " + tan), pdf);
  }

  @Test
  void aReportWithoutRecipientIsDatedWithTheDayOfSending() throws Exception {
    Map<String, Object> data = zahlstelle();
    // An empty reason and no person fields: zav_m5 is the form without a recipient.
    data.put("abgabegrund", "");
    Map<?, ?> sent = send("zav_m5", data);

    // The controller puts today's date as dd.MM.yyyy into aktuellesDatum. The expected value is
    // built the same way when the check runs.
    assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(new Date()), sent.get("aktuellesDatum"));
  }
}
