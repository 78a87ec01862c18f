/*
 * Drives EelController for form eel_m01 through FormHarness; each controller is made by
 * ContextInjectionFactory from a context that the harness builds with the form data,
 * EelDataProvider and the shared EelBusinessLogic. One test sends a valid certificate and checks
 * the request, the stored report and the PDF, and another changes two fields so the server answers
 * with field errors. A third wires a form part by hand to show that saving a draft and then
 * sending removes the draft each time. The last walks updateBbnrUvChoice through a table of
 * choices and reasons.
 */
package de.privatra.svnet.fv.eel.ui.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.privatra.svnet.common.IFormView;
import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.controller.IBaseController;
import de.privatra.svnet.common.controls.SwtView;
import de.privatra.svnet.common.local.actions.SaveDraftAction;
import de.privatra.svnet.common.local.ds.EntwurfService;
import de.privatra.svnet.common.persistence.model.IGesendeteMeldung;
import de.privatra.svnet.common.rest.ServerStandIn;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.common.rest.response.RueckmeldungsFehlerWarnungInfos;
import de.privatra.svnet.fv.common.services.IEntwurfService;
import de.privatra.svnet.fv.eel.common.request.EelRequest;
import de.privatra.svnet.fv.eel.common.service.EelDataProvider;
import de.privatra.svnet.fv.eel.ui.service.EelBusinessLogic;
import de.privatra.svnet.fv.testsupport.FormHarness;

/**
 * The EEL certificate through EelController.save against the server stand-in and the local database, the drafts
 * of the form, and the receiver numbers the controller derives from the reason and the chosen accident insurance.
 */
class EelControllerTest {

  @TempDir
  static Path home;
  static final String UI = "de.privatra.svnet.fv.eel.ui";
  /**
   * One EelBusinessLogic instance goes to the harness and into every controller context.
   */
  static final EelBusinessLogic LOGIC = new EelBusinessLogic();
  static FormHarness h;

  @BeforeAll
  static void start() throws Exception {
    h = new FormHarness(home, Map.of(UI, "de.privatra.svnet.fv.eel.ui/src/main/resources"), LOGIC);
  }

  @AfterAll
  static void stop() throws Exception {
    h.close();
  }

  /**
   * Each call asks the harness for a context built from the given data and injects a new
   * EelController into it.
   */
  private static EelController controller(Map<String, Object> data) throws Exception {
    return ContextInjectionFactory.make(EelController.class, h.context(UI, "eel_m01", data, new EelDataProvider(), LOGIC));
  }

  /**
   * A valid reason 21 certificate: the accident day 20240104 comes before the start of incapacity
   * 20240105, netto is below brutto, amounts use a decimal comma, and empfaengerUnfallversicherung
   * is left empty for the controller to fill from bbnruvChoice.
   */
  private static Map<String, Object> formData() {
    Map<String, Object> data = new LinkedHashMap<>();
    data.put("firmaBetriebsnummer", FormHarness.FIRMA_BNR);
    data.put("firmaName1", "Muster GmbH");
    data.put("firmaStrasse", "Hauptstrasse");
    data.put("firmaHausNr", "1");
    data.put("firmaPostleitzahl", "10115");
    data.put("firmaOrt", "Berlin");
    data.put("personName", "Mustermann");
    data.put("personVorname", "Erika");
    data.put("personGeburtsdatum", "19800131");
    data.put("betriebsnummerKrankenkasse", ServerStandIn.validBnr(1));
    data.put("abgabegrund", "21");
    data.put("stornierung", "false");
    data.put("beginnArbeitsunf", "20240105");
    data.put("unfallTag", "20240104");
    data.put("bbnruvChoice", "Landwirtschaftliche Unfallversicherung");
    data.put("empfaengerUnfallversicherung", "");
    data.put("letzterEntgeltZeitraumBeginn1", "20231201");
    data.put("letzterEntgeltZeitraumEnde1", "20231231");
    data.put("bruttoArbeitsentgelt", "3200,00");
    data.put("nettoArbeitsentgelt", "2100,00");
    data.put("metainf", Map.of("formID", "eel_m01"));
    return data;
  }

  @Test
  void sendsTheCertificateToTheReceiverOfTheChosenAccidentInsurance() throws Exception {
    controller(formData()).save(null);

    assertNull(h.window.getContext().get(RueckMeldung.class));
    EelRequest request = h.received(EelRequest.class).get(0);
    Map<?, ?> sent = JSonMapper.deserialize(request.getData(), Map.class);
    // The empty receiver was filled from the agricultural choice with reason 21, the same pair as
    // in the table of the last test.
    assertEquals("47056789", sent.get("empfaengerUnfallversicherung"));
    assertEquals("eel_m01", sent.get("metainf.formID"));

    // Looked up by TAN 1000001, the number the PDF must also print.
    IGesendeteMeldung meldung = h.meldungService.getMeldung(1000001);
    assertEquals("eel", meldung.getArt());
    // the print template's path is shared by several bundles: only facts every template shows
    String pdf = FormHarness.pdfText(meldung.getPdf());
    assertTrue(pdf.contains("21 = Verletztengeld"), pdf);
    assertTrue(pdf.contains("31.01.1980"), "dates formatted");
    assertTrue(pdf.contains("TAN: 1000001"), pdf);
    // The view is left enabled after the send.
    assertTrue(h.view.enabled);
  }

  @Test
  void errorsOfTheServerNameTheirFieldsAndNothingIsSent() throws Exception {
    Map<String, Object> data = formData();
    // Two changes against formData: beginnArbeitsunf moves before unfallTag, and netto rises above
    // brutto; the errors come back in that order, naming their fields.
    data.put("beginnArbeitsunf", "20240103");
    data.put("nettoArbeitsentgelt", "3300,00");
    // Counting before and comparing after keeps the check independent of what other tests sent
    // through the shared harness.
    int before = h.received(EelRequest.class).size();
    controller(data).save(null);

    RueckMeldung rm = h.window.getContext().get(RueckMeldung.class);
    assertEquals(List.of("unfallTag", "nettoArbeitsentgelt"),
        rm.getFehler().stream().map(RueckmeldungsFehlerWarnungInfos::getFeldName).collect(Collectors.toList()));
    assertEquals(before, h.received(EelRequest.class).size());
  }

  @Test
  void everyDraftOfTheFormIsGoneOnceItsReportIsSent() throws Exception {
    // the form part as SwtView makes it: the controller in the view context below the part's context
    IEclipseContext part = h.context(UI, "eel_m01", formData(), new EelDataProvider(), LOGIC);
    // A real EntwurfService, so hasEntwurf reflects the draft that SaveDraftAction stores and that
    // the send removes.
    EntwurfService drafts = new EntwurfService();
    part.set(IEntwurfService.class, drafts);
    // IEventBroker stub answering null to every call, for code that posts events.
    part.set(IEventBroker.class, FormHarness.stub(IEventBroker.class, m -> null));
    IEclipseContext viewContext = part.createChild("view");
    EelController controller = ContextInjectionFactory.make(EelController.class, viewContext);
    // The controller is registered in both the part and the view context, so a lookup in either
    // finds the same instance.
    part.set(IBaseController.class, controller);
    viewContext.set(IBaseController.class, controller);
    SwtView swtView = new SwtView();
    Map<String, Object> fields = Map.of("context", part, "viewContext", viewContext,
        "view", FormHarness.stub(IFormView.class, m -> m.getName().equals("getFormData") ? h.view.json : null));
    // SwtView's fields are private, so context, viewContext and view are set by reflection; the
    // view stub answers getFormData with h.view.json and everything else with null.
    for (Map.Entry<String, Object> f : fields.entrySet()) {
      Field field = SwtView.class.getDeclaredField(f.getKey());
      field.setAccessible(true);
      field.set(swtView, f.getValue());
    }
    // The MPart stub returns swtView from getObject and null from every other call.
    part.set(MPart.class, FormHarness.stub(MPart.class, m -> m.getName().equals("getObject") ? swtView : null));
    SaveDraftAction saveDraft = ContextInjectionFactory.make(SaveDraftAction.class, part);
    // draft, send; the same open form changed, draft, send again
    for (String name : List.of("Mustermann", "Musterfrau")) {
      // The first pass leaves the JSON unchanged and the second replaces the name; the getFormData
      // stub reads h.view.json at call time, so the changed form is what gets drafted and sent.
      h.view.json = h.view.json.replace("Mustermann", name);
      saveDraft.widgetSelected(null);
      assertTrue(drafts.hasEntwurf());
      controller.save(null);
      // Each draft is gone once its send succeeds, including the second draft of the changed form.
      assertFalse(drafts.hasEntwurf(), name);
    }
  }

  @Test
  void receiverFollowsTheChoiceUnlessTheReasonFixesIt() throws Exception {
    EelController controller = controller(formData());
    // Reason 21 follows the choice; 11 and 12 give 66667777 whatever the choice, 31 gives 76641777
    // instead of the 22672327 that reason 21 yields for the same choice, and an unknown choice
    // with reason 01 leaves no receiver.
    String[][] cases = { // choice, reason, receiver
        { "Allgemeine Unfallversicherung", "21", "22672327" },
        { "Landwirtschaftliche Unfallversicherung", "21", "47056789" },
        { "Allgemeine Unfallversicherung", "11", "66667777" },
        { "Landwirtschaftliche Unfallversicherung", "12", "66667777" },
        { "Allgemeine Unfallversicherung", "31", "76641777" },
        { "unbekannt", "01", null } };
    for (String[] c : cases) {
      // A mutable copy, because updateBbnrUvChoice writes the receiver into the map it gets.
      Map<String, Object> data = new HashMap<>(Map.of("bbnruvChoice", c[0], "abgabegrund", c[1]));
      controller.updateBbnrUvChoice(data);
      // The joined case is the failure message, naming choice, reason and expected receiver.
      assertEquals(c[2], data.get("empfaengerUnfallversicherung"), String.join(" / ", c));
    }
  }
}
