/*
 * Sends the ABSNR form through AbsnrController.save on one FormHarness shared by both tests. The
 * first test checks a sent field, the stored report and its PDF, and that no company record is
 * kept. The second sends the data without the declaration and with a post box number but no post
 * box address. It expects three errors and no request at the server. It also asks the business
 * logic directly whether a cancellation is possible.
 */
package de.privatra.svnet.fv.absnr.ui.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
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
import de.privatra.svnet.fv.absnr.common.request.AbsnrRequest;
import de.privatra.svnet.fv.absnr.common.service.AbsnrDataProvider;
import de.privatra.svnet.fv.absnr.ui.service.AbsnrBusinessLogic;
import de.privatra.svnet.fv.common.services.InhalteDataProvider;
import de.privatra.svnet.fv.testsupport.FormHarness;

/**
 * The application for a sender number through its controller's send path against the server stand-in and the
 * local database: the report and its PDF are kept, but no company data for later forms; the declaration must be
 * given; a cancellation is never possible.
 */
class AbsnrControllerTest {

  @TempDir
  static Path home;
  static FormHarness h;

  @BeforeAll
  static void start() throws Exception {
    // The harness gets the resource folder of the UI bundle and the ABSNR business logic.
    h = new FormHarness(home, Map.of("de.privatra.svnet.fv.absnr.ui", "de.privatra.svnet.fv.absnr.ui/src/main/resources"), new AbsnrBusinessLogic());
  }

  @AfterAll
  static void stop() throws Exception {
    h.close();
  }

  /**
   * Each test builds a new controller, provider and business logic; only the harness and its
   * database are shared.
   */
  private static AbsnrController controller(Map<String, Object> data) throws Exception {
    AbsnrDataProvider provider = new AbsnrDataProvider();
    // The common lists provider is bound by hand before the controller uses the ABSNR provider.
    provider.bindInhalte(new InhalteDataProvider());
    return h.controller(AbsnrController.class, "de.privatra.svnet.fv.absnr.ui", "absnr", data, provider, new AbsnrBusinessLogic());
  }

  private static Map<String, Object> formData() {
    // Unlike the data of the other forms, these fields have no company number.
    Map<String, Object> data = new LinkedHashMap<>();
    data.put("firmaName1", "Muster Lohnbuero");
    data.put("firmaStrasse", "Hauptstrasse");
    data.put("firmaHausNr", "1");
    data.put("firmaPostleitzahl", "10115");
    data.put("firmaOrt", "Berlin");
    data.put("firmaLand", "D");
    data.put("firmaTelefon", "030 123456");
    data.put("firmaEMail1", "info@example.org");
    data.put("firmaPostfach", "");
    data.put("aktenzeichenVerursacher", "AZ-1");
    // The declaration is the string "true"; the second test sets "false" to make it an error.
    data.put("erklaerungVergabevoraussetzungen", "true");
    data.put("metainf", Map.of("formID", "absnr"));
    return data;
  }

  @Test
  void sendsTheApplicationAndKeepsReportButNoCompanyData() throws Exception {
    controller(formData()).save(null);

    // No RueckMeldung in the window context means the send found no errors.
    assertNull(h.window.getContext().get(RueckMeldung.class));
    Map<?, ?> sent = JSonMapper.deserialize(h.lastRequest(AbsnrRequest.class).getData(), Map.class);
    assertEquals("AZ-1", sent.get("aktenzeichenVerursacher"));
    int tan = h.lastTan(300000);
    IGesendeteMeldung meldung = h.meldungService.getMeldung(tan);
    assertEquals("absnr", meldung.getArt());
    assertEquals("absnr", meldung.getFormId());
    // A sent application is stored as no cancellation.
    assertFalse(meldung.getStorno());
    String pdf = FormHarness.pdfText(meldung.getPdf());
    assertTrue(pdf.contains("Muster Lohnbuero"), pdf);
    assertTrue(pdf.contains("TAN: " + tan));
    // saveSelectableData keeps nothing for this form
    assertNull(h.formDataService.getFormularFirma(f -> "Muster Lohnbuero".equals(f.getName1())));
  }

  @Test
  void declarationIsRequiredAndCancellationImpossible() throws Exception {
    Map<String, Object> data = formData();
    data.put("erklaerungVergabevoraussetzungen", "false");
    // A post box number without its postal code and town yields two errors, besides the one for
    // the missing declaration.
    data.put("firmaPostfach", "1234");
    int before = h.standIn.state().getReceived().size();
    controller(data).save(null);
    RueckMeldung rm = h.window.getContext().get(RueckMeldung.class);
    assertNotNull(rm);
    // The order of the errors is asserted: the two post box fields first, then the declaration.
    assertEquals(List.of("firmaPostleitzahlPostfach", "firmaOrtPostfach", "erklaerungVergabevoraussetzungen"),
        rm.getFehler().stream().map(RueckmeldungsFehlerWarnungInfos::getFeldName).collect(Collectors.toList()));
    // An unchanged received count means nothing reached the server after the failed validation.
    assertEquals(before, h.standIn.state().getReceived().size());

    // Even with stornierung set to "true", the form does not count as a cancellation.
    assertFalse(new AbsnrBusinessLogic().getFormularBusinessLogic()
        .isStornierung(Map.of("metainf.formID", "absnr", "stornierung", "true")));
  }
}
