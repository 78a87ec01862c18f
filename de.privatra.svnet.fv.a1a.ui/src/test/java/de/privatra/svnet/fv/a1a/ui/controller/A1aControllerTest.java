/*
 * Drives A1aEntsendungController through FormHarness with a full set of form data and checks what
 * comes out of it. It looks at the request the server received, the report and PDF kept in the
 * local database, the receiver number validateLocalSide writes, and the fill data the company
 * chooser hands the view. Each test builds its own controller and context through controller(),
 * while the harness, its database and its logged-in user are started once in start() and shared by
 * all tests. Reports pile up in that one database, so tests look up the newest TAN or count the
 * received requests before and after.
 */
package de.privatra.svnet.fv.a1a.ui.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.controller.IBaseController;
import de.privatra.svnet.common.local.actions.OpenFirmaChooser;
import de.privatra.svnet.common.persistence.model.FormularFirma;
import de.privatra.svnet.common.persistence.model.IBv;
import de.privatra.svnet.common.persistence.model.IGesendeteMeldung;

import de.privatra.svnet.common.persistence.services.IBVService;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.common.rest.response.RueckmeldungsFehlerWarnungInfos;
import de.privatra.svnet.fv.a1a.common.request.A1aRequest;
import de.privatra.svnet.fv.a1a.common.service.A1aAusnahmeBusinessLogic;
import de.privatra.svnet.fv.a1a.common.service.A1aEntsendungBusinessLogic;
import de.privatra.svnet.fv.a1a.common.service.A1aEntsendungDataProvider;
import de.privatra.svnet.fv.common.model.BaseFormular;
import de.privatra.svnet.fv.common.services.InhalteDataProvider;
import de.privatra.svnet.fv.testsupport.FormHarness;

/**
 * The A1 posting application through its controller's send path (validateLocalSide, IA1aSendValidate at the server
 * stand-in, the PDF from its print template, the report in the local database); the receiver the controller sets
 * by the kind of insurance; the report fields of the exception agreement and its cancellation; the company chooser of
 * the toolbar group fillUserDataGroup.
 */
class A1aControllerTest {

  /**
   * Receiver number the BV_SERVICE stub reports; receiverFollowsTheKindOfInsurance expects it for
   * kind 3.
   */
  static final String BV_BNR = "98765432";

  /**
   * JUnit fills this static directory before start() runs; the harness puts the framework storage,
   * the copied bundle and the database under it.
   */
  @TempDir
  static Path home;
  static FormHarness h;

  @BeforeAll
  static void start() throws Exception {
    // Maps the bundle's symbolic name to its resources folder, a path relative to the working
    // directory. Both business logics go to the logic manager, so the report service finds either
    // procedure by its id.
    h = new FormHarness(home, Map.of("de.privatra.svnet.fv.a1a.common", "de.privatra.svnet.fv.a1a.common/src/main/resources"),
        new A1aEntsendungBusinessLogic(), new A1aAusnahmeBusinessLogic());
  }

  @AfterAll
  static void stop() throws Exception {
    h.close();
  }

  /** The pension scheme of member numbers whose digits 5..7 are 567. */
  static final IBVService BV_SERVICE = FormHarness.stub(IBVService.class, m -> {
    // Answers every getBvByMitgliedsNummer call with an IBv whose getBnr is BV_BNR, whatever
    // member number it is given. All other methods of both stubs return null, or false for boolean
    // ones.
    if (!m.getName().equals("getBvByMitgliedsNummer")) {
      return null;
    }
    return FormHarness.stub(IBv.class, b -> b.getName().equals("getBnr") ? BV_BNR : null);
  });

  /**
   * Each controller gets a fresh data provider, bound to its own InhalteDataProvider, and a fresh
   * business logic. BV_SERVICE is a proxy, so the harness puts it into the context under
   * IBVService.
   */
  private static A1aEntsendungController controller(Map<String, Object> data) throws Exception {
    A1aEntsendungDataProvider provider = new A1aEntsendungDataProvider();
    provider.bindInhalteDataProvider(new InhalteDataProvider());
    return h.controller(A1aEntsendungController.class, "de.privatra.svnet.fv.a1a.common", "a1aEntsendung", data, provider,
        new A1aEntsendungBusinessLogic(), BV_SERVICE);
  }

  /**
   * Nested form data as the page sends it, with art as the kind of insurance. Receiver and member
   * number start empty, so the controller has to set the receiver itself, and metainf stays a
   * nested map.
   */
  private static Map<String, Object> formData(String art) {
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
    data.put("personGeschlecht", "W");
    data.put("stornierung", "false");
    data.put("entsendungMitgliedsstaat", "129");
    data.put("entsendungBeginn", "20250301");
    data.put("entsendungEnde", "20251231");
    data.put("beschStelleName", "Muster SARL");
    data.put("beschStelleOrt", "Lyon");
    data.put("artDerVersicherungBeschaeftigter", art);
    data.put("betriebsnummerEmpfaenger", "");
    data.put("abvMitgliedsnummer", "");
    data.put("metainf", Map.of("formID", "a1aEntsendung"));
    return data;
  }

  @Test
  void sendsThePostingToThePensionInsuranceAndKeepsReportAndPdf() throws Exception {
    // save(null) runs the whole send path: local validation, the request to the server, the PDF
    // and the stored report.
    A1aEntsendungController controller = controller(formData("2"));
    controller.save(null);

    // The window context receives the server's RueckMeldung, so null here means the server
    // reported no errors.
    assertNull(h.window.getContext().get(RueckMeldung.class));
    // The nested metainf map reaches the server flattened, so formID is read under the dotted key
    // metainf.formID.
    Map<?, ?> sent = JSonMapper.deserialize(h.lastRequest(A1aRequest.class).getData(), Map.class);
    assertEquals("66667777", sent.get("betriebsnummerEmpfaenger"));
    assertEquals("a1aEntsendung", sent.get("metainf.formID"));

    // Reports of this procedure have TANs above 200000; lastTan walks up to the newest one, the
    // report just stored.
    IGesendeteMeldung meldung = h.meldungService.getMeldung(h.lastTan(200000));
    assertEquals("a1ae", meldung.getArt());
    assertEquals("20250301", meldung.getBeginn());
    assertEquals("20251231", meldung.getEnde());
    String pdf = FormHarness.pdfText(meldung.getPdf());
    assertTrue(pdf.contains("A1-Bescheinigung: Entsendung"), pdf);
    assertTrue(pdf.contains("Deutsche Rentenversicherung"), "receiver named by the kind of insurance");
    assertTrue(pdf.contains("129 = Frankreich"));
    // The form's 20250301 appears in the PDF as 01.03.2025.
    assertTrue(pdf.contains("01.03.2025"));
    assertTrue(pdf.contains("W = weiblich"));
  }

  @Test
  void receiverFollowsTheKindOfInsurance() throws Exception {
    // Kind 2 ignores both the member number and the entered 11111111 and yields 66667777 here.
    assertEquals("66667777", receiver("2", "12345678", "11111111"));
    assertEquals(BV_BNR, receiver("3", "12345678", ""), "pension scheme from digits 5..7 of the member number");
    assertEquals("", receiver("3", "1234", ""), "too short a member number finds none");
    // Kind 1 keeps the entered receiver unchanged.
    assertEquals(FormHarness.KASSE_BNR, receiver("1", "", FormHarness.KASSE_BNR), "the health insurer as entered");

    // no receiver for the pension scheme: the server's error is marked and nothing is sent
    Map<String, Object> data = formData("3");
    data.put("abvMitgliedsnummer", "1234");
    // Counting the received requests first lets the check below hold however many requests the
    // earlier tests left.
    int before = h.standIn.state().getReceived().size();
    controller(data).save(null);
    RueckMeldung rm = h.window.getContext().get(RueckMeldung.class);
    assertNotNull(rm);
    assertEquals(List.of("abvMitgliedsnummer"),
        rm.getFehler().stream().map(RueckmeldungsFehlerWarnungInfos::getFeldName).collect(Collectors.toList()));
    assertEquals(before, h.standIn.state().getReceived().size());
  }

  /**
   * validateLocalSide expects the nested form data as a JSON string under the key ORG of a flat
   * map. It hands the checked data, again as JSON, to the callback as e.data, and the receiver is
   * read from that.
   */
  private static String receiver(String art, String mitgliedsnummer, String entered) throws Exception {
    Map<String, Object> data = formData(art);
    data.put("abvMitgliedsnummer", mitgliedsnummer);
    data.put("betriebsnummerEmpfaenger", entered);
    Map<String, Object> flat = new LinkedHashMap<>();
    flat.put("ORG", JSonMapper.serialize(data));
    StringBuilder result = new StringBuilder();
    controller(data).validateLocalSide(JSonMapper.serialize(flat), e -> result.append((String) e.data));
    return (String) JSonMapper.deserialize(result.toString(), Map.class).get("betriebsnummerEmpfaenger");
  }

  @Test
  void exceptionAgreementReportsItsPeriodAndMayBeCancelled() {
    // A flat map with dotted keys, in the form fillObjectByJson reads, used without going through
    // a controller.
    Map<String, String> map = new LinkedHashMap<>();
    map.put("metainf.formID", "a1aAusnahme");
    map.put("stornierung", "true");
    map.put("beginAntragszeitraum", "20250101");
    map.put("endeAntragszeitraum", "20281231");
    // entsendungBeginn differs from beginAntragszeitraum, so the asserted begin shows that the
    // application period is used for the exception agreement.
    map.put("entsendungBeginn", "20240101");
    BaseFormular meldung = new BaseFormular();
    new A1aAusnahmeBusinessLogic().getFormularBusinessLogic().fillObjectByJson(map, meldung);
    assertEquals("a1aa", meldung.getArt());
    assertEquals("20250101", meldung.getBeginn());
    assertEquals("20281231", meldung.getEnde());
    // The string true in stornierung becomes the storno flag.
    assertTrue(meldung.getStorno());
  }

  @Test
  void aCompanyStoredBySendingIsChosenInTheToolbarAndFillsTheForm() throws Exception {
    // The company name is changed to Bau AG so the stored company can be told apart from those
    // stored by earlier tests.
    Map<String, Object> data = formData("2");
    data.put("firmaName1", "Bau AG");
    A1aEntsendungController controller = controller(data);
    // Sending stores the company, which the chooser lists afterwards.
    controller.save(null);
    // OpenFirmaChooser is made from this context, where it finds the form's controller under
    // IBaseController.
    h.context.set(IBaseController.class, controller);
    ContextInjectionFactory.make(OpenFirmaChooser.class, h.context).widgetSelected(null);

    // The chooser opens as a child shell of the harness's activeShell. Its title is the bare
    // message key because KeyMessages makes each text its own key.
    Shell dialog = Arrays.stream(((Shell) h.context.get("activeShell")).getShells())
        .filter(s -> s.getText().equals("auswahlDialogTitel")).findFirst().orElseThrow();
    Table table = (Table) find(dialog, Table.class, null);
    for (int i = 0; i < table.getItemCount(); i++) {
      // Each row carries its FormularFirma as item data; the last row named Bau AG ends up
      // selected.
      if ("Bau AG".equals(((FormularFirma) table.getItem(i).getData()).getName1())) {
        table.setSelection(i);
      }
    }
    ((Button) find(dialog, Button.class, "OK")).notifyListeners(SWT.Selection, null);
    assertTrue(dialog.isDisposed());
    Map<?, ?> filled = JSonMapper.deserialize(h.view.scripts.get(h.view.scripts.size() - 1), Map.class);
    assertEquals("Bau AG", filled.get("firmaName1"));
    assertEquals(FormHarness.FIRMA_BNR, filled.get("firmaBetriebsnummer"));
  }

  /**
   * Depth-first search from c for the first control of the given type. With a null text any such
   * control matches; otherwise its text as a Button must equal text, so a text is given only when
   * looking for buttons.
   */
  private static Object find(Control c, Class<?> type, String text) {
    if (type.isInstance(c) && (text == null || text.equals(((Button) c).getText()))) {
      return c;
    }
    for (Control child : c instanceof Composite ? ((Composite) c).getChildren() : new Control[0]) {
      Object found = find(child, type, text);
      if (found != null) {
        return found;
      }
    }
    return null;
  }
}
