/*
 * Sends one contribution report for the form bea_m01 through BeaController.save. It then checks
 * three places: the window context holds no RueckMeldung, the BeaRequest last received carries a
 * Beitragserhebung built from the flat form fields, and the stored IGesendeteMeldung names the
 * fund as recipient and has the TAN in its PDF. One FormHarness over a temporary directory serves
 * the class, created before and closed after the tests.
 */
package de.privatra.svnet.fv.bea.ui.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.privatra.svnet.common.persistence.model.IGesendeteMeldung;
import de.privatra.svnet.common.persistence.services.IBVService;
import de.privatra.svnet.common.rest.ServerStandIn;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.fv.bea.common.request.BeaRequest;
import de.privatra.svnet.fv.bea.common.service.BeaDataProvider;
import de.privatra.svnet.fv.bea.ui.service.BeaBusinessLogic;
import de.privatra.svnet.fv.testsupport.FormHarness;

/**
 * The contribution report to a pension fund through its controller's send path: the Beitragserhebung the controller
 * builds from the form goes with the data to IBeaSendValidate at the server stand-in, the report with its PDF goes
 * into the local database, the fund's number as its recipient.
 */
class BeaControllerTest {

  /**
   * Taken from ServerStandIn.validBnr(2) and put into betriebsnummerBV; the same value is expected
   * back as the stored report's Krankenkasse.
   */
  static final String BV_BNR = ServerStandIn.validBnr(2);

  @TempDir
  static Path home;
  static FormHarness h;

  @BeforeAll
  static void start() throws Exception {
    h = new FormHarness(home, Map.of("de.privatra.svnet.fv.bea.ui", "de.privatra.svnet.fv.bea.ui/src/main/resources"), new BeaBusinessLogic());
  }

  @AfterAll
  static void stop() throws Exception {
    h.close();
  }

  @Test
  void sendsTheReportWithItsBeitragserhebungAndKeepsReportAndPdf() throws Exception {
    // Dynamic stub: getBVList answers an empty list and every other method answers null.
    IBVService bvService = FormHarness.stub(IBVService.class, m -> m.getName().equals("getBVList") ? List.of() : null);
    Map<String, Object> data = new LinkedHashMap<>();
    data.put("firmaBetriebsnummer", FormHarness.FIRMA_BNR);
    data.put("firmaName1", "Muster GmbH");
    data.put("personMitgliedsnummer", "4711");
    data.put("personName", "Mustermann");
    data.put("personVorname", "Erika");
    data.put("personGeburtsdatum", "19800131");
    data.put("personGeschlecht", "W");
    data.put("betriebsnummerBV", BV_BNR);
    data.put("meldevorgang", "N");
    data.put("abgerechneterMonat", "202501");
    data.put("verarbeitungsMonat", "202502");
    data.put("svTage", "30");
    // Amounts are given with a decimal comma, as they are typed in the page.
    data.put("laufendesArbeitsentgelt", "5200,00");
    data.put("laufendesArbeitsentgeltFiktiv", "false");
    data.put("kennzeichenBeitragszahlung", "0");
    data.put("pflichtBeitrag", "967,20");
    data.put("metainf", Map.of("formID", "bea_m01"));

    BeaDataProvider provider = new BeaDataProvider();
    // The IBVService stub is handed over after the provider and the business logic, and save(null)
    // runs the send path.
    h.controller(BeaController.class, "de.privatra.svnet.fv.bea.ui", "bea_m01", data, provider, new BeaBusinessLogic(), bvService)
        .save(null);

    assertNull(h.window.getContext().get(RueckMeldung.class));
    BeaRequest request = h.lastRequest(BeaRequest.class);
    assertEquals("Mustermann", request.getBeitragserhebung().getPersonName());
    // The date string 19800131 (yyyyMMdd) comes back unchanged from getDate of the request's date
    // object.
    assertEquals("19800131", request.getBeitragserhebung().getPersonGeburtsdatum().getDate());
    // The form string 0 arrives as Integer 0, so the controller converts typed fields when it
    // builds the request.
    assertEquals(Integer.valueOf(0), request.getBeitragserhebung().getKennzeichenBeitragszahlung());

    IGesendeteMeldung meldung = h.meldungService.getMeldung(h.lastTan(600000));
    assertEquals("bea", meldung.getArt());
    // The recipient is the value of betriebsnummerBV, not the company's number.
    assertEquals(BV_BNR, meldung.getKrankenkasse(), "the fund is the recipient");
    // /print/printtemplate.xsl is in several bundles: in the one test class path any of them may print
    assertTrue(FormHarness.pdfText(meldung.getPdf()).contains("TAN: " + meldung.getTan()));
  }
}
