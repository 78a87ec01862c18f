/*
 * Each test builds a January 2025 statement with empty amounts and runs BNAController.save. It
 * then confirms the zero-statement question by finding the open shell with that title and firing a
 * selection on its OK button. The first test follows an accepted send: the BnaRequest received,
 * the stored report and its PDF. The second follows a refusal: the RueckMeldung in the window
 * context, the data it carries back and an unchanged count of received requests. Both share one
 * FormHarness and its database over a temporary directory.
 */
package de.privatra.svnet.fv.bna.ui.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.persistence.model.IGesendeteMeldung;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.common.rest.response.RueckmeldungsFehlerWarnungInfos;
import de.privatra.svnet.fv.bna.request.BnaRequest;
import de.privatra.svnet.fv.bna.ui.service.BnaBusinessLogic;
import de.privatra.svnet.fv.testsupport.FormHarness;

/**
 * The contribution statement through its controller's send path: a statement without amounts is sent as a zero
 * statement once the user confirms it (0,00 in the main amount of its variant), with the Beitragsnachweis and the
 * variant to IBnaSendValidate at the server stand-in, the report and its PDF into the local database; the variant
 * for marginal employment goes to the Minijob-Zentrale only.
 */
class BNAControllerTest {

  @TempDir
  static Path home;
  static FormHarness h;

  @BeforeAll
  static void start() throws Exception {
    h = new FormHarness(home, Map.of("de.privatra.svnet.fv.bna.ui", "de.privatra.svnet.fv.bna.ui/src/main/resources"), new BnaBusinessLogic());
  }

  @AfterAll
  static void stop() throws Exception {
    h.close();
  }

  /** The nested data of a statement for January 2025 without amounts, as the page of the variant sends it. */
  private static Map<String, Object> formData(String formId, String art, String... amountFields) {
    Map<String, Object> data = new LinkedHashMap<>();
    data.put("firmaBetriebsnummer", FormHarness.FIRMA_BNR);
    data.put("firmaName1", "Muster GmbH");
    data.put("firmaOrt", "Berlin");
    data.put("firmaRechtskreis", "W");
    data.put("betriebsnummerKrankenkasse", FormHarness.KASSE_BNR);
    data.put("beginn", "20250101");
    data.put("ende", "20250131");
    data.put("stornierung", "false");
    data.put("dauerbeitragsnachweis", "false");
    data.put("kennzeichenInsolvenz", "false");
    // The variant key; the tests use bna with the form bna_kk and gering with the form bna_gering.
    data.put("additionalFieldBeitragsnachweisArt", art);
    // Each amount field the caller names is put in as an empty string; the fields differ by
    // variant, so the caller lists them.
    for (String field : amountFields) {
      data.put(field, "");
    }
    data.put("zahlbetragGuthaben", "");
    data.put("metainf", Map.of("formID", formId));
    return data;
  }

  private static void save(String formId, Map<String, Object> data) throws Exception {
    // save returns with the question dialog still open, which is why the dialog can be found among
    // the display's shells afterwards. If no shell has the title nullbeitragsnachweisTitle,
    // orElseThrow fails the test.
    h.controller(BNAController.class, "de.privatra.svnet.fv.bna.ui", formId, data, new BnaBusinessLogic()).save(null);
    // the question for the zero statement is open: confirm it
    Shell dialog = List.of(Display.getDefault().getShells()).stream()
        .filter(s -> "nullbeitragsnachweisTitle".equals(s.getText())).findFirst().orElseThrow();
    // A Selection event with null data on the OK button acts as the user's click, and the send
    // goes on from the dialog.
    okButton(dialog).notifyListeners(SWT.Selection, null);
  }

  /** The dialog button of id OK (JFace keeps the id as the button's data; the order differs by platform). */
  private static Button okButton(Composite parent) {
    // Depth-first: a direct child Button whose data is Window.OK is returned at once, otherwise
    // nested Composites are searched in order; null when none matches.
    for (Control c : parent.getChildren()) {
      // Calling equals on the boxed id makes a null getData simply not match.
      if (c instanceof Button && Integer.valueOf(Window.OK).equals(c.getData())) {
        return (Button) c;
      }
      Button b = c instanceof Composite ? okButton((Composite) c) : null;
      if (b != null) {
        return b;
      }
    }
    return null;
  }

  @Test
  void sendsAConfirmedZeroStatementAndKeepsReportAndPdf() throws Exception {
    // Three amount fields for this variant, all empty, so the whole statement is without amounts.
    save("bna_kk", formData("bna_kk", "bna", "beitrag1000", "beitrag0100", "beitrag0001"));

    assertNull(h.window.getContext().get(RueckMeldung.class));
    BnaRequest request = h.lastRequest(BnaRequest.class);
    // The variant key bna goes out as Beitragsart BNA.
    assertEquals("BNA", request.getBeitragsart());
    // After confirmation only the main amount beitrag1000 carries 0.0; the other empty amounts,
    // such as beitrag0100, stay null.
    assertEquals(0.0, request.getBeitragsnachweis().getBeitrag1000());
    assertNull(request.getBeitragsnachweis().getBeitrag0100());
    assertEquals("20250101", request.getBeitragsnachweis().getbeginn().getDate());

    IGesendeteMeldung meldung = h.meldungService.getMeldung(h.lastTan(700000));
    assertEquals("bna", meldung.getArt());
    assertEquals("20250131", meldung.getEnde());
    // /print/printtemplate.xsl is in several bundles: in the one test class path any of them may print
    assertTrue(FormHarness.pdfText(meldung.getPdf()).contains("TAN: " + meldung.getTan()));
  }

  @Test
  void marginalEmploymentPutsTheZeroIntoItsFlatRateAndGoesToTheMinijobZentraleOnly() throws Exception {
    // Count before the send, so the test can show that the refused statement never reached the
    // received list.
    int before = h.standIn.state().getReceived().size();
    save("bna_gering", formData("bna_gering", "gering", "beitrag6000", "beitrag0500"));

    RueckMeldung rm = h.window.getContext().get(RueckMeldung.class);
    assertNotNull(rm);
    // The only error is on betriebsnummerKrankenkasse, because formData still names
    // FormHarness.KASSE_BNR as the receiver.
    assertEquals(List.of("betriebsnummerKrankenkasse"),
        rm.getFehler().stream().map(RueckmeldungsFehlerWarnungInfos::getFeldName).collect(Collectors.toList()));
    // The RueckMeldung carries the sent data as JSON, and its ORG entry is itself a JSON string,
    // so it is decoded twice.
    Map<?, ?> sent = JSonMapper.deserialize(rm.getData(), Map.class);
    Map<?, ?> org = JSonMapper.deserialize((String) sent.get("ORG"), Map.class);
    // For this variant the zero goes into beitrag6000 and is written 0.00 with a dot.
    assertEquals("0.00", org.get("beitrag6000"));
    assertNull(org.get("beitrag1000"), "not the amount of the other variants");
    assertEquals(before, h.standIn.state().getReceived().size());
  }
}
