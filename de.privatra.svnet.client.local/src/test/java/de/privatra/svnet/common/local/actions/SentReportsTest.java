/*
 * Tests the actions on sent reports, drafts and inbox entries, and the link to the manual, by
 * building each action with e4 injection on a context that holds the local database's services and
 * stubbed workbench services. sentContext wires in the report service, the business logic manager
 * and an extension registry offering one form element. It also adds a part view controller stub
 * that records, into forms, the initial values of every form an action would open. select and
 * listPart install a part whose view answers getAccessObject with a chosen row, which is how the
 * actions learn the selected report or draft. Assertions then read the recorded JSON and the
 * dialog titles in dialogs.
 */
package de.privatra.svnet.common.local.actions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.common.client.IAppPreferences;
import de.privatra.svnet.app.post.PostEingang;
import de.privatra.svnet.client.local.db.internal.ds.LocalDbStandIn;
import de.privatra.svnet.common.IDataAccess;
import de.privatra.svnet.common.IFormView;
import de.privatra.svnet.common.JSonUtil;
import de.privatra.svnet.common.controls.ControllerStandIn;
import de.privatra.svnet.common.controls.IPartViewController;
import de.privatra.svnet.common.controls.SwtView;
import de.privatra.svnet.common.local.db.Posteingang;
import de.privatra.svnet.common.local.db.dao.EntwurfDao;
import de.privatra.svnet.common.local.db.dao.PosteingangDao;
import de.privatra.svnet.common.local.ds.EntwurfService;
import de.privatra.svnet.common.local.post.GesendeteObjekteView;
import de.privatra.svnet.common.local.post.GesendeteObjekteViewController;
import de.privatra.svnet.common.local.update.UpdateService;
import de.privatra.svnet.common.persistence.services.IMeldungService;
import de.privatra.svnet.fv.aag.ui.service.AagBusinessLogic;
import de.privatra.svnet.fv.common.EntwurfType;
import de.privatra.svnet.fv.common.interfaces.FvBusinessLogicManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Sent reports (print, copy, storno, delete), opening a draft, deleting an inbox entry and the manual's link, on the local database. */
class SentReportsTest extends ControllerStandIn {

  /**
   * JUnit gives each test a fresh directory, so every LocalDbStandIn starts from an empty database
   * under it.
   */
  @TempDir
  Path home;

  /**
   * Filled by the IPartViewController stub from sentContext with one map per opened form, in call
   * order, so index 0 is the form opened by the first action of a test.
   */
  private final List<Map<String, Object>> forms = new ArrayList<>();

  @Test
  void aSentReportIsPrintedCopiedCancelledOnceAndDeleted() throws Exception {
    // try-with-resources closes the database even when an assertion fails, before the temp
    // directory is removed.
    try (LocalDbStandIn db = new LocalDbStandIn(home, new UpdateService())) {
      db.fvManager.registerFvBusinessLogic(new AagBusinessLogic());
      byte[] pdf = "%PDF-1.4 stored".getBytes();
      // Report 4711 is not cancelled and has a stored PDF; 4712 is already cancelled ("true") and
      // has none, giving both branches of the storno action.
      db.meldungService.save(4711, "aag", "F1", sent("false"), pdf);
      db.meldungService.save(4712, "aag", "F1", sent("true"), null);
      IEclipseContext c = sentContext(db);

      // getPdfData must return exactly the bytes saved with the report.
      assertArrayEquals(pdf, ContextInjectionFactory.make(GesendeteObjekteViewController.class, c)
          .getPdfData(db.meldungService.getMeldung(4711)));

      // Copy and then storno on the same report give two forms: the copy opens editable, marked
      // for import and with storno "false"; the storno form carries "true".
      select(c, "4711");
      ContextInjectionFactory.make(CopyFormAction.class, c).widgetSelected(null);
      ContextInjectionFactory.make(StornoFormAction.class, c).widgetSelected(null);
      assertEquals(2, forms.size());
      assertEquals(Boolean.FALSE, forms.get(0).get("readonly"));
      assertEquals("true", JSonUtil.getProperty(json(0), "isDataToBeImported"));
      assertEquals("false", JSonUtil.getProperty(json(0), "stornierungArbeitsunf"));
      assertEquals("true", JSonUtil.getProperty(json(1), "stornierungArbeitsunf"));

      // Storno on the already cancelled report opens no form, so the count stays 2, and shows only
      // the alreadyStorno dialog.
      select(c, "4712");
      ContextInjectionFactory.make(StornoFormAction.class, c).widgetSelected(null);
      flush();
      assertEquals(2, forms.size());
      assertEquals(Arrays.asList("alreadyStornoDialogTitle"), dialogs);

      // The delete action gets its target through the context's SwtView, whose view answers 4711.
      // reloadData is empty, so the list refresh after deleting does nothing.
      c.set(SwtView.class, view(new GesendeteObjekteView() {
        @Override
        public Object getAccessObject() {
          return 4711;
        }

        @Override
        public void reloadData() {
        }
      }));
      ContextInjectionFactory.make(DeleteFormAction.class, c).widgetSelected(null);
      flush();
      // Only the chosen report is removed; 4712 is still found by its TAN.
      assertNull(db.meldungService.getMeldung(4711));
      assertEquals(4712, db.meldungService.getMeldung(4712).getTan());
    }
  }

  @Test
  void theReportOfTheActiveListIsCopied() throws Exception {
    try (LocalDbStandIn db = new LocalDbStandIn(home, new UpdateService())) {
      db.fvManager.registerFvBusinessLogic(new AagBusinessLogic());
      db.meldungService.save(4711, "aag", "F1", sent("false"), null);
      db.meldungService.save(4712, "aag", "F1", sent("true"), null);
      IEclipseContext c = sentContext(db);
      // Two list parts are open and the stub reports 4711 as the active one. The single copied
      // form having storno "false" shows that the active part was used, not 4712.
      MPart active = listPart("4711");
      List<MPart> parts = Arrays.asList(active, listPart("4712"));
      c.set(EPartService.class, stub(EPartService.class,
          (m, a) -> m.equals("getParts") ? parts : m.equals("getActivePart") ? active : null));
      ContextInjectionFactory.make(CopyFormAction.class, c).widgetSelected(null);
      assertEquals(1, forms.size());
      assertEquals("false", JSonUtil.getProperty(json(0), "stornierungArbeitsunf"));
    }
  }

  @Test
  void aDraftOpensItsFormWithTheSavedValues() throws Exception {
    try (LocalDbStandIn db = new LocalDbStandIn(home, new UpdateService())) {
      // The draft is saved through EntwurfService first, so the drafts table holds exactly one row
      // for getAll().get(0).
      new EntwurfService().saveEntwurf(context(), new AagBusinessLogic().getFormularBusinessLogic(),
          "{\"metainf\":{\"formID\":\"aag_m01\"},\"personName\":\"Muster\"}", EntwurfType.MANUAL);
      IEclipseContext c = sentContext(db);
      try (EntwurfDao dao = new EntwurfDao()) {
        select(c, dao.getAll().get(0));
      }
      // The part that select just installed also becomes the context's MPart, and activate makes
      // this context active before the action runs.
      c.set(MPart.class, c.get(EPartService.class).getParts().iterator().next());
      c.activate();
      ContextInjectionFactory.make(OpenDraftAction.class, c).widgetSelected(null);
      // Opening the draft hands its saved JSON to the form as initial values and marks them for
      // import.
      assertEquals("Muster", JSonUtil.getProperty(json(0), "personName"));
      assertEquals("true", JSonUtil.getProperty(json(0), "isDataToBeImported"));
    }
  }

  @Test
  void anInboxEntryIsDeletedAfterTheQuestion() throws Exception {
    try (LocalDbStandIn db = new LocalDbStandIn(home, new UpdateService())) {
      // The entry is stored through PosteingangDao, and the view below returns the same object as
      // the selected entry.
      Posteingang message = new Posteingang();
      message.setUid("rsn-1");
      message.setBbnr("12345001");
      try (PosteingangDao dao = new PosteingangDao()) {
        dao.add(message);
      }
      IEclipseContext c = context();
      c.set(SwtView.class, view(new PostEingang() {
        @Override
        public Object getAccessObject() {
          return message;
        }
      }));
      ContextInjectionFactory.make(DeletePosteingangAction.class, c).widgetSelected(null);
      flush();
      // Both titles in this order show the action asked first and then reported success, rather
      // than stopping at the question.
      assertEquals(Arrays.asList("confirmDialogTitle", "successDialogTitle"), dialogs);
      try (PosteingangDao dao = new PosteingangDao()) {
        assertTrue(dao.getAll().isEmpty());
      }
    }
  }

  @Test
  void theManualIsOfferedFromTheServerParameter() throws Exception {
    // Collects the third argument of every createUiLink call.
    List<String> links = new ArrayList<>();
    IEclipseContext c = context();
    // Every preference lookup is answered from params, keyed by the first argument, so the
    // manual's address comes from the server parameter HandbuchComfortPDFURL.
    c.set(IAppPreferences.class, stub(IAppPreferences.class, (m, a) -> params.get((String) a[0])));
    c.set(IUiUtils.class, stub(IUiUtils.class, (m, a) -> {
      if (!m.equals("createUiLink")) {
        return null;
      }
      // A real Label on the given parent is returned, so the dialog has a widget to lay out.
      links.add((String) a[2]);
      return new Label((Composite) a[0], SWT.NONE);
    }));
    ContextInjectionFactory.make(PrintDocumentationAction.class, c).widgetSelected(null);
    assertEquals(Arrays.asList("openPdfDialogHeader"), dialogs);
    assertTrue(links.toString().contains(params.get("HandbuchComfortPDFURL")), links.toString());
  }

  /** A sent AAG report as the sync stores it: send date and the form's JSON under ORG. */
  private static String sent(String storno) throws Exception {
    // The form is serialised to a string and nested as a text value under ORG, so the stored
    // report carries JSON inside JSON. storno is passed as the string "true" or "false", as the
    // assertions read it back.
    ObjectMapper mapper = new ObjectMapper();
    ObjectNode form = mapper.createObjectNode();
    form.putObject("metainf").put("formID", "aag_m01");
    form.put("personName", "Muster");
    form.put("stornierungArbeitsunf", storno);
    ObjectNode sent = mapper.createObjectNode();
    sent.put("senddate", "03.07.2017 14:05:09");
    sent.put("ORG", form.toString());
    return sent.toString();
  }

  private String json(int i) {
    // The recorded form map holds the JSON given to the form under this key.
    return (String) forms.get(i).get("INITIAL_FORM_VALUES_JSON_DATA");
  }

  @SuppressWarnings("unchecked")
  private IEclipseContext sentContext(LocalDbStandIn db) {
    IEclipseContext c = context();
    c.set(IMeldungService.class, db.meldungService);
    c.set(FvBusinessLogicManager.class, db.fvManager);
    // The registry returns this single element for every query. The element answers aag_m01 for
    // any attribute name and has no children.
    IConfigurationElement aag = stub(IConfigurationElement.class, (m, a) -> m.equals("getAttribute") ? "aag_m01"
        : m.equals("getChildren") ? new IConfigurationElement[0] : null);
    c.set(IExtensionRegistry.class, stub(IExtensionRegistry.class, (m, a) -> new IConfigurationElement[] { aag }));
    c.set(IPartViewController.class, stub(IPartViewController.class, (m, a) -> {
      // The controller call's second argument is a map whose INITIAL_FORM_VALUES_KEY entry holds
      // the form's values; only that entry is recorded, and nothing is opened.
      forms.add((Map<String, Object>) ((Map<String, Object>) a[1]).get("INITIAL_FORM_VALUES_KEY"));
      return null;
    }));
    return c;
  }

  /** A list (sent reports, drafts) as the open part, with the given row selected. */
  private static void select(IEclipseContext c, Object row) throws Exception {
    MPart part = listPart(row);
    // Every call other than getParts returns null, so getActivePart is null here; a test that
    // needs an active part installs its own stub, as theReportOfTheActiveListIsCopied does.
    c.set(EPartService.class, stub(EPartService.class, (m, a) -> m.equals("getParts") ? Collections.singletonList(part) : null));
  }

  private static MPart listPart(Object row) throws Exception {
    // One proxy implements both IFormView and IDataAccess. Only getAccessObject answers, with the
    // row, and every other method returns null.
    Object list = Proxy.newProxyInstance(SentReportsTest.class.getClassLoader(), new Class<?>[] { IFormView.class, IDataAccess.class },
        (p, m, a) -> m.getName().equals("getAccessObject") ? row : null);
    SwtView swtView = view(list);
    // The part's getObject yields the SwtView wrapper, which is how callers reach the list and its
    // selected row.
    return stub(MPart.class, (m, a) -> m.equals("getObject") ? swtView : null);
  }

  private static SwtView view(Object view) throws Exception {
    SwtView swtView = new SwtView();
    // getDeclaredField finds view only because SwtView itself declares it; setAccessible lifts the
    // access check so the wrapped object can be written directly.
    Field field = SwtView.class.getDeclaredField("view");
    field.setAccessible(true);
    field.set(swtView, view);
    return swtView;
  }
}
