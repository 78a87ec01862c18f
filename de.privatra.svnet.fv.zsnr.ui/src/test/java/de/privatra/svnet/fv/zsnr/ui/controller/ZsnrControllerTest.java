/*
 * Both ZAA forms run on one FormHarness that was started with both business logics. Each save
 * builds a fresh context and controller. sentPdf then asserts that no feedback was raised and
 * returns the text of the PDF stored under the expected TAN. The accounting office test first
 * sends an invalid e-mail address to see the field error. It then sends again with a corrected
 * address, from a new context and controller.
 */
package de.privatra.svnet.fv.zsnr.ui.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.privatra.svnet.common.persistence.model.IGesendeteMeldung;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.common.rest.response.RueckmeldungsFehlerWarnungInfos;
import de.privatra.svnet.fv.zsnr.common.service.ZaaAsDataProvider;
import de.privatra.svnet.fv.zsnr.common.service.ZaaZsDataProvider;
import de.privatra.svnet.fv.zsnr.ui.service.ZaaAsBusinessLogic;
import de.privatra.svnet.fv.zsnr.ui.service.ZaaZsBusinessLogic;
import de.privatra.svnet.fv.testsupport.FormHarness;

/**
 * The two ZAA applications through their controllers' save path against the server stand-in (each to its own
 * contract, /fv/zaazs and /fv/zaaas, whose TANs count from 1300001 and 1400001) and the local database.
 */
class ZsnrControllerTest {

  @TempDir
  static Path home;
  static final String UI = "de.privatra.svnet.fv.zsnr.ui";
  static final ZaaZsBusinessLogic LOGIC = new ZaaZsBusinessLogic();
  static FormHarness h;

  @BeforeAll
  static void start() throws Exception {
    // The harness gets both business logics, ZaaZs and ZaaAs, one for each form under test.
    h = new FormHarness(home, Map.of(UI, "de.privatra.svnet.fv.zsnr.ui/src/main/resources"), LOGIC, new ZaaAsBusinessLogic());
  }

  @AfterAll
  static void stop() throws Exception {
    h.close();
  }

  /**
   * Applicant fields that both forms share. formId goes into metainf and matches the id the test
   * passes to h.context. aktenzeichenVerursacher is looked for later in the accounting office's
   * PDF.
   */
  private static Map<String, Object> antragsteller(String formId) {
    Map<String, Object> data = new LinkedHashMap<>();
    data.put("firmaBetriebsnummer", FormHarness.FIRMA_BNR);
    data.put("firmaName1", "Versorgungskasse Muster");
    data.put("firmaStrasse", "Hauptstrasse");
    data.put("firmaHausNr", "1");
    data.put("firmaPostleitzahl", "10115");
    data.put("firmaOrt", "Berlin");
    data.put("firmaTelefon", "030 123456");
    data.put("firmaEMail1", "zahlstelle@example.org");
    data.put("aktenzeichenVerursacher", "AZ-4711");
    data.put("metainf", Map.of("formID", formId));
    return data;
  }

  /**
   * Requires that the last save left no RueckMeldung, then loads the report by TAN, checks its art
   * and returns its PDF as text.
   */
  private static String sentPdf(int tan, String art) throws Exception {
    assertNull(h.window.getContext().get(RueckMeldung.class));
    IGesendeteMeldung meldung = h.meldungService.getMeldung(tan);
    assertEquals(art, meldung.getArt());
    return FormHarness.pdfText(meldung.getPdf());
  }

  @Test
  void sendsTheApplicationOfAPayingOffice() throws Exception {
    Map<String, Object> data = antragsteller("zaa_zs");
    data.put("groessenklasse", "2");
    data.put("abrechnungsstelleAusland", "false");
    ContextInjectionFactory.make(ZaaZsController.class, h.context(UI, "zaa_zs", data, new ZaaZsDataProvider(), LOGIC)).save(null);

    // This is the only zaa_zs send in the class, so the first TAN of that contract, 1300001, is
    // expected.
    String pdf = sentPdf(1300001, "zaa_zs");
    assertTrue(pdf.contains("Antrag einer Zahlstelle") && pdf.contains("TAN: 1300001"), pdf);
    // Size class "2" must appear with its text in the PDF, so the mapping from code to label is
    // checked here too.
    assertTrue(pdf.contains("2 = 101 bis 1.000 Versorgungsempf"), pdf);
  }

  @Test
  void checksAndSendsTheApplicationOfAnAccountingOffice() throws Exception {
    Map<String, Object> data = antragsteller("zaa_as");
    // An address without an @ must fail the check on firmaEMail1.
    data.put("firmaEMail1", "zahlstelle.example.org");
    // This context gets both data providers and the ZaaZs logic. ZaaAsBusinessLogic is set into it
    // separately, before the controller is made, so injection can find it.
    IEclipseContext context = h.context(UI, "zaa_as", data, new ZaaAsDataProvider(), new ZaaZsDataProvider(), LOGIC);
    context.set(ZaaAsBusinessLogic.class, new ZaaAsBusinessLogic());
    ContextInjectionFactory.make(ZaaAsController.class, context).save(null);
    // The only error is on firmaEMail1, so nothing else in the shared applicant data is rejected.
    assertEquals(List.of("firmaEMail1"), h.window.getContext().get(RueckMeldung.class).getFehler().stream()
        .map(RueckmeldungsFehlerWarnungInfos::getFeldName).collect(Collectors.toList()));

    data.put("firmaEMail1", "abrechnung@example.org");
    // The second attempt builds a new context and controller instead of reusing the ones from the
    // refused save.
    context = h.context(UI, "zaa_as", data, new ZaaAsDataProvider(), new ZaaZsDataProvider(), LOGIC);
    context.set(ZaaAsBusinessLogic.class, new ZaaAsBusinessLogic());
    ContextInjectionFactory.make(ZaaAsController.class, context).save(null);
    // The refused save used no TAN, so the first accepted zaa_as send gets 1400001.
    String pdf = sentPdf(1400001, "zaa_as");
    assertTrue(pdf.contains("Antrag einer Abrechnungsstelle") && pdf.contains("AZ-4711"), pdf);
  }
}
