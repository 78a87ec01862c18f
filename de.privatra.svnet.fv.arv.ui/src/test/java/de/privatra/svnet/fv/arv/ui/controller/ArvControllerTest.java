/*
 * Drives ARVController's save for the form arv_dxeb_viewEntry with data from formData, then checks
 * the outcome through the shared FormHarness. An accepted send leaves an IGesendeteMeldung whose
 * PDF text is checked, and keeps the company from the form. A refused one puts a RueckMeldung
 * naming the rejected field into the window context, and nothing new reaches the received list.
 * Both tests share one FormHarness over a temporary directory, built in start and closed in stop,
 * so stored reports and received requests carry over from one test to the other.
 */
package de.privatra.svnet.fv.arv.ui.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.privatra.svnet.common.persistence.model.FormularFirma;
import de.privatra.svnet.common.persistence.model.IGesendeteMeldung;
import de.privatra.svnet.common.persistence.model.ISvEntity;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.common.rest.response.RueckmeldungsFehlerWarnungInfos;
import de.privatra.svnet.fv.arv.common.service.ArvDataProvider;
import de.privatra.svnet.fv.arv.ui.service.ArvBusinessLogic;
import de.privatra.svnet.fv.testsupport.FormHarness;

/**
 * The payroll office procedure through its controller's send path against the server stand-in and the local
 * database: the answer to a requested certificate with its own print template; only the allowed reasons that
 * prevent a certificate are offered, and another one is refused.
 */
class ArvControllerTest {

  /**
   * Bundle id used both as the key of the resource folder map and as the bundle given to the
   * controller factory, so the two must match.
   */
  static final String UI = "de.privatra.svnet.fv.arv.ui";

  @TempDir
  static Path home;
  static FormHarness h;

  @BeforeAll
  static void start() throws Exception {
    // The resource folder is given as a relative path string next to the bundle id it serves.
    h = new FormHarness(home, Map.of(UI, "de.privatra.svnet.fv.arv.ui/src/main/resources"), new ArvBusinessLogic());
  }

  @AfterAll
  static void stop() throws Exception {
    h.close();
  }

  /**
   * Only hinderungsgrund varies, so each test chooses an allowed or a refused reason; the nested
   * metainf map carries the formID, which matches the form id passed to the controller.
   */
  private static Map<String, Object> formData(String hinderungsgrund) {
    Map<String, Object> data = new LinkedHashMap<>();
    data.put("firmaBetriebsnummer", FormHarness.FIRMA_BNR);
    data.put("firmaName1", "Muster Lohnbuero");
    data.put("firmaOrt", "Berlin");
    data.put("bezugsID", "DXEB-2025-0001");
    data.put("grundAnforderung", "01");
    data.put("versionAnforderung", "1");
    data.put("personVersicherungsnummer", "12310180M123");
    data.put("hinderungsgrund", hinderungsgrund);
    data.put("metainf", Map.of("formID", "arv_dxeb_viewEntry"));
    return data;
  }

  private static ARVController controller(Map<String, Object> data) throws Exception {
    // Each call builds a new controller with fresh ArvDataProvider and ArvBusinessLogic instances,
    // so no controller state passes from one save to the next.
    return h.controller(ARVController.class, UI, "arv_dxeb_viewEntry", data, new ArvDataProvider(), new ArvBusinessLogic());
  }

  @Test
  void sendsTheCertificateAnswerWithItsTemplateAndKeepsTheCompany() throws Exception {
    controller(formData("15")).save(null);

    // An empty RueckMeldung slot in the context marks an accepted send; the refusal test below
    // finds one there.
    assertNull(h.window.getContext().get(RueckMeldung.class));
    // The TAN found here is used twice: to fetch the stored report and to find it printed in the
    // PDF.
    int tan = h.lastTan(500000);
    IGesendeteMeldung meldung = h.meldungService.getMeldung(tan);
    assertEquals("arv", meldung.getArt());
    assertEquals("arv_dxeb_viewEntry", meldung.getFormId());
    assertFalse(meldung.getStorno());
    String pdf = FormHarness.pdfText(meldung.getPdf());
    assertTrue(pdf.contains("ckmeldung zur Bescheinigungsanforderung"), pdf);
    // The PDF shows the chosen reason 15 and the request reason 01 each with its list text, so the
    // template prints key and description together.
    assertTrue(pdf.contains("15 = Entgeltabrechnung liegt noch nicht vor"));
    assertTrue(pdf.contains("01 = Antrag auf Altersrente"));
    assertTrue(pdf.contains("TAN: " + tan));
    // The company typed on the form is kept in the local form data and is found again by its
    // Betriebsnummer.
    FormularFirma firma = h.formDataService.getFormularFirma(f -> FormHarness.FIRMA_BNR.equals(f.getBnr()));
    assertEquals("Muster Lohnbuero", firma.getName1());
  }

  @Test
  void onlyAllowedReasonsAreOfferedAndAnotherIsRefused() throws Exception {
    ArvDataProvider provider = new ArvDataProvider();
    // The offered reasons come straight from ArvDataProvider in this order; 20, used below, is not
    // among them and must be refused.
    assertEquals(List.of("11", "12", "13", "14", "15", "16", "17", "18", "99"),
        provider.getListByFieldId("hinderungsgrund", null, Locale.GERMANY, "").stream().map(ISvEntity::getKey)
            .collect(Collectors.toList()));
    // the fields of the registration rows have the fixed lists
    assertEquals(List.of("J", "N"), provider.getListByFieldId("AnmeldungAbmeldungAenderung.teilnahme", null, Locale.GERMANY, "")
        .stream().map(ISvEntity::getKey).collect(Collectors.toList()));

    // Counting before the send lets the test prove that the refused report never reached the
    // received list, even though it already holds the first test's request.
    int before = h.standIn.state().getReceived().size();
    controller(formData("20")).save(null);
    RueckMeldung rm = h.window.getContext().get(RueckMeldung.class);
    assertNotNull(rm);
    // Exactly one error and it names hinderungsgrund, so all the other fields built by formData
    // pass.
    assertEquals(List.of("hinderungsgrund"),
        rm.getFehler().stream().map(RueckmeldungsFehlerWarnungInfos::getFeldName).collect(Collectors.toList()));
    assertEquals(before, h.standIn.state().getReceived().size());
  }
}
