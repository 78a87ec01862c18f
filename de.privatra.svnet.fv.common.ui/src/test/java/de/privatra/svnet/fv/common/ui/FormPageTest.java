/*
 * Opens the form template once for the class in an SWT browser, with the CSS, jQuery and form.js
 * inlined and three AAG fragments as the form content. It then drives the page through an
 * HtmlFormView subclass wired to that browser. The page calls back into Java through the functions
 * registered in openPage, and each callback is logged in calls; FormLoaded also sets the view
 * loaded, which ends the event loop in openPage. The test reads and writes fields and marks
 * through the view's methods and through jQuery expressions evaluated by js. One display, shell,
 * view and calls list are shared by everything in the class.
 */
package de.privatra.svnet.fv.common.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.controls.form.IAdditionalBrowserFunction;
import de.privatra.svnet.common.controls.form.SwtBrowser;
import de.privatra.svnet.common.rest.response.RueckmeldungsFehlerWarnungInfos;

/**
 * The form page (html/formtemplate.html, js/form.js, jQuery) with AAG fragments in the SWT browser, driven through
 * HtmlFormView as the controller drives it: filling, reading, marking the fields of server errors and warnings; the
 * page calls back through the browser functions.
 */
class FormPageTest {

  static Display display;
  static Shell shell;
  static HtmlFormView view;
  /**
   * Names of the callbacks the page made, with the argument for ChangeFocusedField; the test
   * searches this list to prove the page called back.
   */
  static final List<String> calls = new ArrayList<>();

  private static String resource(String path) throws Exception {
    try (InputStream in = FormPageTest.class.getResourceAsStream(path)) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  // AAG's fragments from its own bundle folder: other procedures' bundles hold fragments of the same names on the shared
  // test class path
  private static String aag(String path) throws Exception {
    // A relative Path resolves against the working directory, so the fragments are found only when
    // the tests run from the folder that holds the bundle folders.
    return java.nio.file.Files.readString(java.nio.file.Path.of("de.privatra.svnet.fv.aag.ui/src/main/resources", path), StandardCharsets.UTF_8);
  }

  private static String script(String path) throws Exception {
    // The file content is embedded between script tags as it is, so the page needs no URL to load
    // it.
    return "<script type=\"text/javascript\">" + resource(path) + "</script>\n";
  }

  @BeforeAll
  static void openPage() throws Exception {
    display = Display.getDefault();
    shell = new Shell(display);
    shell.setLayout(new FillLayout());
    shell.setSize(900, 700);

    Map<String, IAdditionalBrowserFunction> functions = new HashMap<>();
    // Setting loaded on the view is what lets the wait loop below end; returning null gives the
    // page no value.
    functions.put("FormLoaded", args -> {
      calls.add("FormLoaded");
      view.setLoaded(true);
      return null;
    });
    functions.put("MarkDirty", args -> {
      calls.add("MarkDirty");
      return null;
    });
    functions.put("ChangeFocusedField", args -> {
      calls.add("ChangeFocusedField " + args[0]);
      return null;
    });
    // Only personGeschlecht gets entries, an empty one plus M and W, so its select shows three
    // options; every other list holds just the empty entry.
    functions.put("ListData", args -> "personGeschlecht".equals(args[0])
        ? new Object[][] { { "", "" }, { "M", "M: männlich" }, { "W", "W: weiblich" } }
        : new Object[][] { { "", "" } });
    SwtBrowser browser = new SwtBrowser();
    browser.createContent(shell, functions);

    // The instance initializer of the anonymous subclass sets browserDelegate, so the view works
    // on this browser without being created as a part.
    view = new HtmlFormView() {
      {
        this.browserDelegate = browser;
      }
    };
    // The private partService is set by reflection to a proxy that answers false for boolean
    // methods and null for all others, so the view's calls into it have no effect.
    Field partService = HtmlFormView.class.getDeclaredField("partService");
    partService.setAccessible(true);
    partService.set(view, Proxy.newProxyInstance(EPartService.class.getClassLoader(), new Class<?>[] { EPartService.class },
        (p, m, a) -> m.getReturnType() == boolean.class ? false : null));

    // the template filled as DefaultFormHtmlProvider fills it; scripts inline instead of file URLs
    String page = resource("/html/formtemplate.html")
        .replace("<!--${FORM_CSS}-->", resource("/css/form.css"))
        .replace("<!--${FORM_JS}-->", script("/META-INF/resources/webjars/jquery/3.7.1/jquery.min.js") + script("/js/form.js"))
        .replace("${FORM_NAVIGATION}", "<div id='navigation'></div>")
        .replace("${FORM_CONTENT}", "<section>" + aag("html/arbeitgeber.html") + "</section><section>"
            + aag("html/beschaeftigter.html") + "</section><section>" + aag("html/arbeitsunfaehigkeit.html")
            + "</section>")
        .replace("${FORM_READONLY}", "false")
        .replace("${FORM_INIT_PARAMS}", "environment:RCP;formID:aag_m01")
        .replace("${FORM_INIT_VALUES}", "null")
        .replace("${FORM_DEFAULT_BNR}", "Form.defaultBnr='12345678';")
        .replace("${BASE_PATH}", "");
    // Every placeholder has been filled before the page is shown; FORM_DEFAULT_BNR becomes a
    // script statement setting Form.defaultBnr.
    browser.showPage(page);
    shell.open();
    // The browser loads and runs the page only while the display dispatches events, so events are
    // pumped for up to 20 seconds; sleep waits whenever nothing is queued.
    long until = System.currentTimeMillis() + 20000;
    while (!view.isLoaded() && System.currentTimeMillis() < until) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
    assertTrue(view.isLoaded(), "the page calls FormLoaded");
  }

  @AfterAll
  static void close() {
    shell.dispose();
  }

  private static String js(String expression) {
    // Wrapping the expression in String(...) makes numbers and booleans come back as text, so 3
    // and true are compared as strings; a null result stays null.
    Object v = view.executeJavaScriptAndReturnValue("String(" + expression + ")");
    return v == null ? null : v.toString();
  }

  private static RueckmeldungsFehlerWarnungInfos feedback(int type, String field) {
    RueckmeldungsFehlerWarnungInfos info = new RueckmeldungsFehlerWarnungInfos();
    info.setType(type);
    info.setFeldName(field);
    return info;
  }

  @Test
  void fillsReadsAndMarksTheFields() throws Exception {
    // lists from the data providers, the default company number
    assertEquals("3", js("$('#personGeschlecht option').length"));
    // 12345678 is the Form.defaultBnr that openPage placed into the page.
    assertEquals("12345678", js("$('#firmaBetriebsnummer').val()"));
    assertFalse(view.isFormReadOnly());

    // fillForm takes a JSON object keyed by field id, with check boxes given as the string true.
    view.fillForm("{\"personName\":\"Mustermann\",\"personGeschlecht\":\"W\",\"stornierungArbeitsunf\":\"true\"}");
    Map<?, ?> data = JSonMapper.deserialize(view.getFormDataAsJson(false), Map.class);
    assertEquals("Mustermann", data.get("personName"));
    assertEquals("W", data.get("personGeschlecht"));
    assertEquals("true", data.get("stornierungArbeitsunf"));
    // abgabegrund was not filled yet reads 01, and it reads 01 again after clearForm.
    assertEquals("01", data.get("abgabegrund"));
    assertEquals(Map.of("formID", "aag_m01"), data.get("metainf"));
    // With true, metainf comes back flat under the key metainf.formID; with false it is the nested
    // map checked above.
    assertEquals("aag_m01", JSonMapper.deserialize(view.getFormDataAsJson(true), Map.class).get("metainf.formID"));
    assertTrue(calls.contains("MarkDirty"));

    // an error of the server marks its field, a warning replaces the mark
    view.markFormFields(feedback(RueckmeldungsFehlerWarnungInfos.ERROR, "personName"));
    // An ERROR entry gives its field the class invalid.
    assertEquals("true", js("$('#personName').hasClass('invalid')"));
    // the page reports the focused field
    view.executeScript("void $('#personName').trigger('focusin');");
    // The argument of ChangeFocusedField is JSON text containing activeFieldId, so the test
    // matches on a substring.
    assertTrue(calls.stream().anyMatch(c -> c.startsWith("ChangeFocusedField") && c.contains("\"activeFieldId\":\"personName\"")));
    view.markFormFields(feedback(RueckmeldungsFehlerWarnungInfos.WARNING, "erstattungBeginnArbeitsunf"));
    // A warning on another field clears every invalid mark, as the count of .invalid being 0
    // shows, and marks its own field with warning.
    assertEquals("true", js("$('#erstattungBeginnArbeitsunf').hasClass('warning')"));
    assertEquals("0", js("$('.invalid').length"));
    assertEquals("personName", view.getInfoByFieldId("personName").getFieldId());

    // Texts are emptied and boxes unchecked, while abgabegrund stays at 01.
    view.clearForm();
    assertEquals("", js("$('#personName').val()"));
    assertEquals("false", js("$('#stornierungArbeitsunf').prop('checked')"));
    assertEquals("01", js("$('#abgabegrund').val()"));

    // "Firmendaten übernehmen" hands the company nested under "firma"
    view.setFormData("{\"firma\":{\"firmaName1\":\"Muster GmbH\"}}", false);
    // The company data nested under firma lands in the flat field firmaName1.
    assertEquals("Muster GmbH", js("$('#firmaName1').val()"));
  }
}
