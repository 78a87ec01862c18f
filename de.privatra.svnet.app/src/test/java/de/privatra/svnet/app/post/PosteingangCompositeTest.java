/*
 * Checks the inbox view on a real local database. A sent AAG report is stored under TAN 4711, and
 * two inbox rows are written for TANs 4711 and 4712. The PosteingangComposite is built from an e4
 * context whose inbox and report services are real and whose other services are null-returning
 * stubs. For each table row the test asserts the attachment tag, then calls InfoToolsController's
 * row-selection handler and asserts the state of the form button.
 */
package de.privatra.svnet.app.post;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.svnet.client.local.db.internal.ds.LocalDbStandIn;
import de.privatra.svnet.client.local.db.internal.ds.PosteingangService;
import de.privatra.svnet.common.controls.ControllerStandIn;
import de.privatra.svnet.common.controls.toolbar.Toolbar;
import de.privatra.svnet.common.local.controller.InfoToolsController;
import de.privatra.svnet.common.local.db.Posteingang;
import de.privatra.svnet.common.local.db.dao.PosteingangDao;
import de.privatra.svnet.common.local.update.UpdateService;
import de.privatra.svnet.common.persistence.model.IPosteingang;
import de.privatra.svnet.common.persistence.services.IMeldungService;
import de.privatra.svnet.common.persistence.services.IPosteingangService;
import de.privatra.svnet.common.service.IActionChainService;
import de.privatra.svnet.fv.aag.ui.service.AagBusinessLogic;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.translation.TranslationService;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.jface.internal.InternalPolicy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.service.event.Event;

/** Posteingang: a row whose TAN names a locally stored report gets the attachment tag, and only then "Formular öffnen". */
class PosteingangCompositeTest extends ControllerStandIn {

  @TempDir
  Path home;

  @Test
  void aRowWhoseTanNamesAStoredReportIsTaggedForOpeningTheForm() throws Exception {
    // JFace decides once, on first use, whether it runs in OSGi; decided inside LocalDbStandIn's framework,
    // dialogs of later test classes would look for their images in a stopped framework
    assertFalse(InternalPolicy.OSGI_AVAILABLE);
    try (LocalDbStandIn db = new LocalDbStandIn(home, new UpdateService())) {
      db.fvManager.registerFvBusinessLogic(new AagBusinessLogic());
      // a sent AAG report as the sync stores it, under TAN 4711
      db.meldungService.save(4711, "aag", "F1",
          "{\"senddate\":\"03.07.2017 14:05:09\",\"ORG\":\"{\\\"metainf\\\":{\\\"formID\\\":\\\"aag_m01\\\"}}\"}", null);
      try (PosteingangDao dao = new PosteingangDao()) {
        // Both rows share one Betriebsnummer. Only TAN 4711 matches the saved report, so each
        // branch of the tag check is covered once.
        for (int tan : new int[] { 4711, 4712 }) {
          Posteingang message = new Posteingang();
          message.setUid("rsn-" + tan);
          message.setBbnr("12345001");
          message.setTransnr(tan);
          dao.add(message);
        }
      }
      IEclipseContext c = context();
      c.set(TranslationService.LOCALE, Locale.GERMANY);
      // Answers "RCP" only for getEnvironment and null for every other method.
      c.set(IUiUtils.class, stub(IUiUtils.class, (m, a) -> m.equals("getEnvironment") ? "RCP" : null));
      c.set(IStylingEngine.class, stub(IStylingEngine.class, (m, a) -> null));
      c.set(IActionChainService.class, stub(IActionChainService.class, (m, a) -> null));
      c.set(IPosteingangService.class, new PosteingangService());
      c.set(IMeldungService.class, db.meldungService);
      // The composite loads its rows while it is being built, so the context must be complete
      // before this line.
      Table table = new PosteingangComposite(shell, SWT.NONE, "12345001", "nutzer", c).getTableViewer().getTableViewer().getTable();
      assertEquals(2, table.getItemCount());

      // the toolbar of the inbox with its "Formular öffnen" button, as InfoToolsController finds it
      ToolItem loadForm = new ToolItem(new ToolBar(shell, SWT.NONE), SWT.PUSH);
      // Disabled at the start, so an enabled state can only come from the handler.
      loadForm.setEnabled(false);
      // InfoToolsController is made after this Toolbar is in the context. The Toolbar returns the
      // pushed item only for the form button's id and null for any other id.
      c.set(Toolbar.class, new Toolbar() {
        @Override
        public ToolItem getButton(String id) {
          return "svnet_info_load_form".equals(id) ? loadForm : null;
        }
      });
      InfoToolsController tools = ContextInjectionFactory.make(InfoToolsController.class, c);
      // Reached by reflection with setAccessible, because the test cannot call it directly.
      Method selectTableRow = InfoToolsController.class.getDeclaredMethod("selectTableRow", Event.class);
      selectTableRow.setAccessible(true);
      for (TableItem item : table.getItems()) {
        boolean stored = ((IPosteingang) item.getData()).getTransnr() == 4711;
        // The "attachment" data holds Boolean.TRUE for the row with a stored report and null
        // otherwise. The row's second column labels a failing assertion.
        assertEquals(stored ? Boolean.TRUE : null, item.getData("attachment"), item.getText(1));
        table.setSelection(item);
        // the row event of the composite carries its table
        selectTableRow.invoke(tools, new Event("SELECT_TABLE_ROW_EVENT_POSTEINGANG", Map.of("org.eclipse.e4.data", table)));
        // The button follows the selected row: on for 4711, off for 4712, in whatever order the
        // rows appear.
        assertEquals(stored, loadForm.getEnabled(), item.getText(1));
      }
    }
  }
}
