/*
 * Drives the UV wage report through one FormHarness, started once for the class over a temporary
 * home directory and shared by both tests. Each test builds a fresh UvlController over that
 * harness, runs the fill action, and then reads back what the harness recorded: the scripts sent
 * to the page, the reports stored locally and the feedback objects placed in the window context.
 * The form data map is the single source of the page state. The tests change it between steps and
 * serialize it into the view again before each save, so the controller always sees the current
 * values.
 */
package de.privatra.svnet.fv.uvl.ui.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.time.Year;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringEscapeUtils;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.privatra.svnet.client.local.db.internal.ds.UvlRueckService;
import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.controller.IBaseController;
import de.privatra.svnet.common.persistence.model.IGesendeteMeldung;
import de.privatra.svnet.common.persistence.model.VorgangsID;
import de.privatra.svnet.common.persistence.services.IUvlRueckService;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.common.rest.response.RueckmeldungsFehlerWarnungInfos;
import de.privatra.svnet.fv.uvl.common.service.UvlDataProvider;
import de.privatra.svnet.fv.uvl.ui.listener.FillFormularActionUvl;
import de.privatra.svnet.fv.uvl.ui.service.UvlBusinessLogic;
import de.privatra.svnet.fv.testsupport.FormHarness;

/**
 * The UV wage report as the user works it: "Daten laden" (FillFormularActionUvl) checks the key fields, announces the
 * report at the master data service of the stand-in, keeps its Vorgangs-ID at the backend and fills the page with the
 * assessment; UvlController.save then sends it, stores report and PDF and flags the Vorgangs-ID as sent.
 */
class UvlControllerTest {

  /**
   * One year before the current one, computed at run time so the report is always for the year
   * just ended; the same value is expected in the Vorgangs-ID prefix and in the PDF text.
   */
  static final String MELDEJAHR = String.valueOf(Year.now().getValue() - 1);

  /**
   * JUnit fills this static field once for the class, so both tests work under the same temporary
   * home.
   */
  @TempDir
  static Path home;
  static final String UI = "de.privatra.svnet.fv.uvl.ui";
  /**
   * The same business logic instance is given to the harness and to every controller context, so
   * the tests and the controller share one object.
   */
  static final UvlBusinessLogic LOGIC = new UvlBusinessLogic();
  static FormHarness h;

  @BeforeAll
  static void start() throws Exception {
    h = new FormHarness(home, Map.of(UI, "de.privatra.svnet.fv.uvl.ui/src/main/resources"), LOGIC);
  }

  @AfterAll
  static void stop() throws Exception {
    h.close();
  }

  /**
   * Builds a controller for the form uvl_viewEntry over the given data. The event broker and the
   * return service are put into the context before ContextInjectionFactory.make, so injection can
   * resolve them. The controller itself is registered as IBaseController afterwards, so later
   * lookups of that interface in this context return it.
   */
  private static UvlController controller(Map<String, Object> data) throws Exception {
    IEclipseContext context = h.context(UI, "uvl_viewEntry", data, new UvlDataProvider(), LOGIC);
    context.set(IEventBroker.class, FormHarness.stub(IEventBroker.class, m -> true));
    // A real UvlRueckService from the local database classes, not a stub.
    context.set(IUvlRueckService.class, new UvlRueckService());
    UvlController controller = ContextInjectionFactory.make(UvlController.class, context);
    context.set(IBaseController.class, controller);
    return controller;
  }

  /** "Daten laden" on the page of the controller. */
  private static void fill(UvlController controller) {
    ContextInjectionFactory.make(FillFormularActionUvl.class, h.context).widgetSelected(null);
  }

  /**
   * LinkedHashMap keeps a fixed key order and, unlike Map.of, can be changed by the tests later.
   * Only the PIN varies between tests. Empty vorgangsID and laufendeNummer make this a report that
   * has not been announced yet.
   */
  private static Map<String, Object> formData(String pin) {
    Map<String, Object> data = new LinkedHashMap<>();
    data.put("firmaBetriebsnummer", FormHarness.FIRMA_BNR);
    data.put("betriebsnummerAbrechnungsstelle", FormHarness.FIRMA_BNR);
    data.put("firmaName1", "Muster GmbH");
    data.put("firmaPostleitzahl", "10115");
    data.put("firmaOrt", "Berlin");
    data.put("betriebsnummerUV", "15300005");
    data.put("firmaMitgliedsnummerUV", "1234567890");
    data.put("mitgliedsnummerPIN", pin);
    data.put("meldejahr", MELDEJAHR);
    data.put("stornierung", "false");
    data.put("meldegrund", "01");
    data.put("vorgangsID", "");
    data.put("laufendeNummer", "");
    // metainf.formID names the same form id that controller passes to h.context.
    data.put("metainf", Map.of("formID", "uvl_viewEntry"));
    return data;
  }

  @Test
  void announcesFillsAndSendsTheWageReport() throws Exception {
    Map<String, Object> data = formData("12345");
    UvlController controller = controller(data);
    fill(controller);

    // the page gets the announcement with the assessment of the member's insurer
    assertTrue(controller.getEnableValidData());
    // The first script is a call of the form fillFormFunction('<json>'). Cutting off that prefix
    // and the last two characters (closing quote and parenthesis), then undoing the JavaScript
    // escaping, leaves the JSON of the filled fields.
    String script = h.view.scripts.get(0);
    Map<?, ?> filled = JSonMapper.deserialize(StringEscapeUtils.unescapeEcmaScript(
        script.substring("fillFormFunction('".length(), script.length() - 2)), Map.class);
    String vorgangsId = (String) filled.get("vorgangsID");
    // The Vorgangs-ID starts with the company number, the insurer's number 15300005 and the report
    // year, in that order; what follows them is not checked.
    assertTrue(vorgangsId.startsWith(FormHarness.FIRMA_BNR + "15300005" + MELDEJAHR), vorgangsId);
    // The announcement comes back with laufendeNummer "1", which the test puts back into the page
    // data below.
    assertEquals("1", filled.get("laufendeNummer"));
    // The assessment rows arrive in tariff office order, 0100 then 0200; the save below sends
    // amounts for exactly these two rows.
    assertEquals(List.of("0100", "0200"), ((List<?>) filled.get("UvDaten")).stream()
        .map(row -> ((Map<?, ?>) row).get("gefahrtarifstelle")).collect(Collectors.toList()));

    // what the page then holds: the announcement and the amounts per tariff office
    data.put("vorgangsID", vorgangsId);
    data.put("laufendeNummer", "1");
    // Table rows are flattened into keys of the form UvDaten.<row>.<field>, counted from 1;
    // amounts carry a decimal comma.
    for (int row = 1; row <= 2; row++) {
      data.put("UvDaten." + row + ".betriebsnummerGefahrtarifstelle", "15300005");
      data.put("UvDaten." + row + ".gefahrtarifstelle", row == 1 ? "0100" : "0200");
      data.put("UvDaten." + row + ".gefahrtarifstelleBeitragspflEntgelte", "125000,00");
      data.put("UvDaten." + row + ".gefahrtarifstelleArbeitsstunden", "4200");
    }
    // save takes the page data from h.view.json, so every change to data must be serialized there
    // before the call.
    h.view.json = JSonMapper.serialize(data);
    controller.save(null);

    // No RueckMeldung in the window context means the save raised no error or warning; the report
    // is then expected under TAN 1100001.
    assertNull(h.window.getContext().get(RueckMeldung.class));
    IGesendeteMeldung meldung = h.meldungService.getMeldung(1100001);
    assertEquals("uvl", meldung.getArt());
    String pdf = FormHarness.pdfText(meldung.getPdf());
    assertTrue(pdf.contains("UV-Lohnnachweis") && pdf.contains("Meldejahr: " + MELDEJAHR), pdf);
    assertTrue(pdf.contains("0200") && pdf.contains("TAN: 1100001"), pdf);
    // Exactly this one Vorgangs-ID is now listed as having a sent wage report.
    assertEquals(List.of(vorgangsId),
        controller.getVorgangsIdWithSentLnw().stream().map(VorgangsID::getVorgangsID).collect(Collectors.toList()));

    // the announcement has its report now: a second one (changed, so not asked as unchanged) is refused
    data.put("UvDaten.1.gefahrtarifstelleBeitragspflEntgelte", "126000,00");
    h.view.json = JSonMapper.serialize(data);
    controller.save(null);
    // The refusal comes back as a RueckMeldung whose only error names the field vorgangsID.
    assertEquals(List.of("vorgangsID"), h.window.getContext().get(RueckMeldung.class).getFehler().stream()
        .map(RueckmeldungsFehlerWarnungInfos::getFeldName).collect(Collectors.toList()));
  }

  @Test
  void nothingIsAnnouncedForInvalidKeysOrAWrongPin() throws Exception {
    // PIN "0123" fails the field check before anything is announced. The error is placed in the
    // window context as a single RueckmeldungsFehlerWarnungInfos, not wrapped in a RueckMeldung.
    UvlController controller = controller(formData("0123"));
    fill(controller);
    assertEquals("mitgliedsnummerPIN", h.window.getContext().get(RueckmeldungsFehlerWarnungInfos.class).getFeldName());

    // PIN "99999" gets past the field check but is refused when announced: valid data stays
    // disabled and no fill script reaches the page.
    controller = controller(formData("99999"));
    fill(controller);
    assertFalse(controller.getEnableValidData());
    assertEquals(List.of(), h.view.scripts);
  }
}
