/*
 * Drives the ALG-AB and ALG-NE controllers on one FormHarness that is set up with both business
 * logics. The first test sends a full AB certificate and checks the request, the stored report and
 * how the PDF shows amounts, months and list values. The second calls the amount formatting of the
 * AB preview controller directly. The third sends net pay above gross and expects a single error
 * and no request.
 */
package de.privatra.svnet.fv.alg.ui.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.persistence.model.IGesendeteMeldung;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.common.rest.response.RueckmeldungsFehlerWarnungInfos;
import de.privatra.svnet.fv.alg.common.request.AlgRequest;
import de.privatra.svnet.fv.alg.common.service.AlgAbDataProvider;
import de.privatra.svnet.fv.alg.common.service.AlgNeDataProvider;
import de.privatra.svnet.fv.alg.ui.service.AlgAbBusinessLogic;
import de.privatra.svnet.fv.alg.ui.service.AlgNeBusinessLogic;
import de.privatra.svnet.fv.common.services.InhalteDataProvider;
import de.privatra.svnet.fv.testsupport.FormHarness;

/**
 * The certificates for the employment agency through their controllers' send path against the server stand-in and
 * the local database: the Arbeitsbescheinigung with its amounts in the PDF and the fixed receiver in the report;
 * a Nebeneinkommensbescheinigung whose net pay exceeds the gross is refused.
 */
class AlgControllerTest {

  /**
   * Symbolic name of the UI bundle. It is used for the resource map and again for each controller.
   */
  static final String UI = "de.privatra.svnet.fv.alg.ui";

  @TempDir
  static Path home;
  static FormHarness h;

  @BeforeAll
  static void start() throws Exception {
    // Both business logics are registered, since one harness serves the AB and the NE form.
    h = new FormHarness(home, Map.of(UI, "de.privatra.svnet.fv.alg.ui/src/main/resources"), new AlgAbBusinessLogic(), new AlgNeBusinessLogic());
  }

  @AfterAll
  static void stop() throws Exception {
    h.close();
  }

  /**
   * Fields the AB and NE forms share; the form id under metainf selects the form.
   */
  private static Map<String, Object> formData(String formId) {
    Map<String, Object> data = new LinkedHashMap<>();
    data.put("firmaBetriebsnummer", FormHarness.FIRMA_BNR);
    data.put("firmaName1", "Muster GmbH");
    data.put("firmaStrasse", "Hauptstrasse");
    data.put("firmaPostleitzahl", "10115");
    data.put("firmaOrt", "Berlin");
    data.put("personName", "Mustermann");
    data.put("personVorname", "Erika");
    data.put("personGeburtsdatum", "19800131");
    data.put("beginnArbeitsverhaeltnis", "20200101");
    data.put("metainf", Map.of("formID", formId));
    return data;
  }

  @Test
  void sendsTheArbeitsbescheinigungWithItsAmountsAndFixedReceiver() throws Exception {
    Map<String, Object> data = formData("alg_ab");
    data.put("endeArbeitsverhaeltnis", "20250331");
    data.put("endeBeschaeftigungsverhaeltnis", "20250331");
    data.put("artBeendigung", "1");
    data.put("kuendigungAusgesprochenAm", "20250215");
    data.put("kuendigungSchriftlich", "J");
    data.put("vereinbWochenarbeitszeitStunden", "40");
    data.put("kinderfreibetrag", "2");
    data.put("meldemonatBeginn", "202404");
    data.put("meldemonatEnde", "202503");
    // A whole amount, which the PDF has to show with cents.
    data.put("laufendesSozialversBrutto", "3200");
    // Already has cents with a decimal comma, so it stays as entered.
    data.put("einmaligesSozialversBrutto", "1500,50");
    AlgAbDataProvider provider = new AlgAbDataProvider();
    // The AB provider gets the common lists provider bound by hand before the controller uses it.
    provider.bindInhalteDataProvider(new InhalteDataProvider());
    h.controller(AlgAbController.class, UI, "alg_ab", data, provider, new AlgAbBusinessLogic()).save(null);

    assertNull(h.window.getContext().get(RueckMeldung.class));
    Map<?, ?> sent = JSonMapper.deserialize(h.lastRequest(AlgRequest.class).getData(), Map.class);
    assertEquals("alg_ab", sent.get("metainf.formID"));
    // The TAN of the latest answer is the key of the stored report.
    IGesendeteMeldung meldung = h.meldungService.getMeldung(h.lastTan(400000));
    assertEquals("alg_ab", meldung.getArt());
    // The receiver is fixed for this form; the data carries no health insurer number.
    assertEquals("Bundesagentur f\u00fcr Arbeit", meldung.getKrankenkasse());
    assertFalse(meldung.getStorno());
    String pdf = FormHarness.pdfText(meldung.getPdf());
    assertTrue(pdf.contains("Arbeitsbescheinigung"), pdf);
    // whole amounts get their cents (the child allowance one decimal), amounts with cents stay
    assertTrue(pdf.contains("3200,00"));
    // The weekly hours of 40 also get two decimals.
    assertTrue(pdf.contains("40,00"));
    // The child allowance of 2 gets a single decimal, giving 2,0.
    assertTrue(pdf.contains("2,0"));
    assertTrue(pdf.contains("1500,50"));
    // A yyyyMM month value is shown as MM.yyyy.
    assertTrue(pdf.contains("04.2024"), "months formatted");
    assertTrue(pdf.contains("ndigung durch den Arbeitgeber"), "1 = K\u00fcndigung ...");
    assertTrue(pdf.contains("J = Ja"));
  }

  @Test
  void anAmountWithOneDecimalPlaceIsShownWithItsTensOfCents() {
    Map.Entry<String, Object> entry = new AbstractMap.SimpleEntry<>("laufendesSozialversBrutto", "180.5");
    // Rewrites the entry in place: "180.5" has one decimal, so a zero is added and the point
    // becomes a comma, which gives "180,50".
    new AlgAbPdfPreviewController().replaceBetragIfNeeded(entry, "laufendesSozialversBrutto", "180.5");
    assertEquals("180,50", entry.getValue());
  }

  @Test
  void netPayAboveGrossIsRefused() throws Exception {
    Map<String, Object> data = formData("alg_ne");
    data.put("artNebentaetigkeit", "1");
    data.put("meldemonatBeginn", "202501");
    data.put("meldemonatEnde", "202501");
    // Gross 450,00 against net 480,00 on the next line: net above gross is the only error
    // expected.
    data.put("laufendesBruttoBeitragsbemessungsgrenze", "450,00");
    data.put("laufendesNetto", "480,00");
    AlgNeDataProvider provider = new AlgNeDataProvider();
    provider.bindInhalteDataProvider(new InhalteDataProvider());
    // The received count is taken before saving, so an equal count afterwards shows the refused
    // certificate was never sent.
    int before = h.standIn.state().getReceived().size();
    h.controller(AlgNeController.class, UI, "alg_ne", data, provider, new AlgNeBusinessLogic()).save(null);

    RueckMeldung rm = h.window.getContext().get(RueckMeldung.class);
    assertNotNull(rm);
    // Exactly one error is expected, on the net pay field.
    assertEquals(List.of("laufendesNetto"),
        rm.getFehler().stream().map(RueckmeldungsFehlerWarnungInfos::getFeldName).collect(Collectors.toList()));
    assertEquals(before, h.standIn.state().getReceived().size());
  }
}
