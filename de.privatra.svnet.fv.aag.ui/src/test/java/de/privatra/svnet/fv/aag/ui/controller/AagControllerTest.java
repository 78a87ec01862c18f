/*
 * Drives AagController.save end to end on one FormHarness started for the whole class. One test
 * sends complete data and reads back the request, the stored report with its PDF text, and the
 * saved company and employee. Another sends data with two errors and checks the error list, the
 * marked field and that the received count is unchanged. The third reads a field help text from
 * the UI bundle. All tests share one harness and database, so the checks read the latest request
 * and TAN rather than fixed ones.
 */
package de.privatra.svnet.fv.aag.ui.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.help.HelpService;
import de.privatra.svnet.common.help.input.HelpViewData;
import de.privatra.svnet.common.persistence.model.FormularFirma;
import de.privatra.svnet.common.persistence.model.IGesendeteMeldung;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.common.rest.response.RueckmeldungsFehlerWarnungInfos;
import de.privatra.svnet.fv.aag.common.request.AagRequest;
import de.privatra.svnet.fv.aag.common.service.AagDataProvider;
import de.privatra.svnet.fv.aag.ui.service.AagBusinessLogic;
import de.privatra.svnet.fv.testsupport.FormHarness;

/**
 * The send path of the framework (AbstractFormController.save) with the AAG controller: form data from the view,
 * validation and sending through IAagSendValidate against the server stand-in, the PDF from the AAG print template
 * through PdfHandler, the report and the selectable data in the local database (embedded HSQLDB); errors of the
 * server go into the window context for the error view. The OSGi parts the code looks up (services of the
 * database layer, the bundle of the menu entry for its texts) come from an Equinox framework started for the test.
 */
class AagControllerTest {

  /**
   * Taken from FormHarness so that the form data and the later lookup of the saved company use the
   * same number.
   */
  private static final String FIRMA_BNR = FormHarness.FIRMA_BNR;
  private static final String KASSE_BNR = FormHarness.KASSE_BNR;

  @TempDir
  static Path home;
  static FormHarness h;

  @BeforeAll
  static void start() throws Exception {
    // /print/printtemplate.xsl is in several bundles and in the one test class path any of them may come first:
    // the AAG copy is read under a name of its own, next to this class
    Files.copy(Paths.get("de.privatra.svnet.fv.aag.ui/src/main/resources/print/printtemplate.xsl"), Paths.get(
        AagControllerTest.class.getResource("AagControllerTest.class").toURI()).resolveSibling("printtemplate.xsl"),
        StandardCopyOption.REPLACE_EXISTING);
    // Points the AAG preview controller at the copied file, so the PDF comes from the AAG
    // template. The field is static and must be set before any controller prints.
    AagPdfPreviewController.printTemplatePath = "printtemplate.xsl";
    // Maps the symbolic name of the UI bundle to its resource folder, so that bundle's texts and
    // templates come from the AAG sources.
    h = new FormHarness(home, Map.of("de.privatra.svnet.fv.aag.ui", "de.privatra.svnet.fv.aag.ui/src/main/resources"), new AagBusinessLogic());
  }

  @AfterAll
  static void stop() throws Exception {
    // Closes the harness once, after every test has used it.
    h.close();
  }

  /** The controller of menu entry aag_m01 in a context as the form part has it. */
  private static AagController controller(Map<String, Object> formData) throws Exception {
    // Each call builds a new controller with a new provider and business logic, so only the
    // harness and its database carry state from test to test.
    return h.controller(AagController.class, "de.privatra.svnet.fv.aag.ui", "aag_m01", formData, new AagDataProvider(),
        new AagBusinessLogic());
  }

  /** The nested form data as the page sends it for aag_m01. */
  private static Map<String, Object> formData() {
    // LinkedHashMap keeps the entry order. The nested metainf map reaches the server flattened,
    // which is why the test later reads the key metainf.formID.
    Map<String, Object> data = new LinkedHashMap<>();
    data.put("firmaBetriebsnummer", FIRMA_BNR);
    data.put("firmaName1", "Muster GmbH");
    data.put("firmaName2", "");
    data.put("firmaName3", "");
    data.put("firmaStrasse", "Hauptstrasse");
    data.put("firmaHausNr", "1");
    data.put("firmaPostleitzahl", "10115");
    data.put("firmaOrt", "Berlin");
    data.put("personName", "Mustermann");
    data.put("personVorname", "Erika");
    data.put("personGeburtsdatum", "19800131");
    data.put("personGeschlecht", "W");
    data.put("personVersicherungsnummer", "12310180M123");
    data.put("beschaeftigtSeit", "20200101");
    data.put("artVersicherung", "0");
    data.put("betriebsnummerKrankenkasse", KASSE_BNR);
    data.put("abgabegrund", "01");
    data.put("stornierungArbeitsunf", "false");
    // Key 2 of the cause list; the PDF later has to show it as "2 = Unfall".
    data.put("ursacheArbeitsunfaehigkeit", "2");
    data.put("erstattungBeginnArbeitsunf", "20240102");
    data.put("erstattungEndeArbeitsunf", "20240110");
    data.put("abrechnungsartArbeitsunf", "0");
    data.put("entgeltart", "2");
    // Amounts are given with a decimal comma, as the form enters them.
    data.put("entgelt", "3200,00");
    data.put("erstattungsbetragArbeitsunf", "1150,40");
    data.put("ueberweisungVerrechnung", "2");
    data.put("iban", "DE02120300000000202051");
    data.put("kontoinhaber", "Muster GmbH");
    data.put("abtretung", "false");
    // The form id under metainf names the form; the first test checks it on the sent data and on
    // the stored report.
    data.put("metainf", Map.of("formID", "aag_m01"));
    return data;
  }

  @Test
  void sendsValidDataAndKeepsReportPdfAndSelectableData() throws Exception {
    AagController controller = controller(formData());
    List<Object> finished = new ArrayList<>();
    // The following checks assume save has finished the send by the time it returns.
    controller.save(event -> finished.add(event));
    assertEquals(List.of(), finished, "the listener runs when the success dialog closes");

    // the stand-in got the request with the flat data and answered with a TAN
    AagRequest request = h.lastRequest(AagRequest.class);
    // The request carries the form data as one JSON string, read back here as a flat map.
    Map<?, ?> sent = JSonMapper.deserialize(request.getData(), Map.class);
    assertEquals("aag_m01", sent.get("metainf.formID"));
    assertEquals("Mustermann", sent.get("personName"));
    // An empty RueckMeldung slot in the window context means the server reported no errors.
    assertNull(h.window.getContext().get(RueckMeldung.class));
    // The view has to be enabled again after the send.
    assertTrue(h.view.enabled);

    // the report in the local database, with the PDF from the AAG template
    int tan = h.lastTan(100000);
    // The TAN from the server's answer is the key of the stored report.
    IGesendeteMeldung meldung = h.meldungService.getMeldung(tan);
    assertNotNull(meldung, "report with TAN " + tan);
    assertEquals("aag", meldung.getArt());
    assertEquals("aag_m01", meldung.getFormId());
    // The report's begin is the start of the reimbursement period in its unformatted yyyyMMdd
    // form, while the PDF shows it formatted.
    assertEquals("20240102", meldung.getBeginn());
    assertTrue(meldung.getJsonDaten().contains("Mustermann"));
    String pdfText = FormHarness.pdfText(meldung.getPdf());
    assertTrue(pdfText.contains("Erstattung nach dem AAG"), pdfText);
    assertTrue(pdfText.contains("01 = Arbeitsunf"), "abgabegrund with the menu text");
    assertTrue(pdfText.contains("Mustermann"));
    assertTrue(pdfText.contains("02.01.2024"), "dates formatted");
    assertTrue(pdfText.contains("2 = Unfall"), "list values described from AAG.xml");
    assertTrue(pdfText.contains("TAN: " + tan));

    // the company and the employee for the next form
    FormularFirma saved = h.formDataService.getFormularFirma(f -> FIRMA_BNR.equals(f.getBnr()));
    assertEquals("Muster GmbH", saved.getName1());
    assertEquals("Berlin", saved.getOrt());
    // The employee is found through the id of the saved company, so the check also proves that the
    // two records are linked.
    assertEquals("Mustermann",
        h.formDataService.getMitarbeiter(m -> saved.getId().equals(m.getFirmaId())).getNachname());
  }

  @Test
  void errorsOfTheServerGoIntoTheWindowContextAndNothingIsSent() throws Exception {
    // Two errors: an empty surname and a reimbursement end before its begin.
    Map<String, Object> data = formData();
    data.put("personName", "");
    data.put("erstattungEndeArbeitsunf", "20231231");
    // The received count is taken before saving. An equal count afterwards shows that the failed
    // validation stopped the send.
    int before = h.standIn.state().getReceived().size();
    AagController controller = controller(data);
    controller.save(null);

    RueckMeldung rm = h.window.getContext().get(RueckMeldung.class);
    assertNotNull(rm);
    assertTrue(rm.hasErrors());
    // The order of the field names is asserted, not only the set of fields.
    assertEquals(List.of("personName", "erstattungEndeArbeitsunf"),
        rm.getFehler().stream().map(RueckmeldungsFehlerWarnungInfos::getFeldName).collect(Collectors.toList()));
    // the first error is the one the form marks (HtmlFormView.markFormFields)
    assertEquals("personName", h.window.getContext().get(RueckmeldungsFehlerWarnungInfos.class).getFeldName());
    assertEquals(before, h.standIn.state().getReceived().size());
    // The view is enabled again after errors too.
    assertTrue(h.view.enabled);
  }

  @Test
  void helpOfAFieldComesFromTheBundleOfTheController() {
    // the bundle of the menu entry and the controller (de.privatra.svnet.fv.aag.ui with its resources), as
    // HelpView and ErrorView hand it to the HelpService; outside a framework FrameworkUtil answers the system bundle
    Bundle bundle = Arrays.stream(FrameworkUtil.getBundle(AagController.class).getBundleContext().getBundles())
        .filter(b -> "de.privatra.svnet.fv.aag.ui".equals(b.getSymbolicName())).findFirst().orElseThrow();
    HelpViewData help = new HelpViewData();
    help.setBundle(bundle);
    // The help text is looked up by field id, here the field for the reimbursement amount.
    help.setInputId("erstattungsbetragArbeitsunf");
    String text = new HelpService().getHelpContent(help);
    // Only the start of the text is checked, and the text itself is the failure message.
    assertTrue(text != null && text.startsWith("Beantragter Erstattungsbetrag in Euro"), text);
  }
}
