package de.privatra.svnet.common.local.ds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.privatra.svnet.client.local.db.internal.ds.LocalDbStandIn;
import de.privatra.svnet.common.controls.ControllerStandIn;
import de.privatra.svnet.common.local.db.Entwurf;
import de.privatra.svnet.common.local.db.dao.EntwurfDao;
import de.privatra.svnet.common.local.post.EntwuerfeView;
import de.privatra.svnet.common.local.update.UpdateService;
import de.privatra.svnet.fv.aag.ui.service.AagBusinessLogic;
import de.privatra.svnet.fv.common.EntwurfType;
import de.privatra.svnet.fv.common.interfaces.IMeldungConverter;

import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drafts of a form: saved from the form (again into the same draft), then deleted. */
class EntwurfServiceTest extends ControllerStandIn {

  @TempDir
  Path home;

  @Test
  void aFormKeepsOneDraftUntilItIsDeleted() throws Exception {
    try (LocalDbStandIn db = new LocalDbStandIn(home, new UpdateService())) {
      EntwurfService service = new EntwurfService();
      IMeldungConverter converter = new AagBusinessLogic().getFormularBusinessLogic();
      // Both saves and the delete are given this one context.
      IEclipseContext form = context();
      service.saveEntwurf(form, converter, "{\"metainf\":{\"formID\":\"aag_m01\"},\"personName\":\"Muster\"}", EntwurfType.MANUAL);
      // Same formID aag_m01 as the first save, so this replaces that draft instead of adding one:
      // the name becomes Mustermann and the reason becomes INPUTINVALID.
      service.saveEntwurf(form, converter, "{\"metainf\":{\"formID\":\"aag_m01\"},\"personName\":\"Mustermann\"}", EntwurfType.INPUTINVALID);

      try (EntwurfDao dao = new EntwurfDao()) {
        List<? extends Entwurf> drafts = dao.getAll();
        // One row after two saves proves the second save overwrote the first.
        assertEquals(1, drafts.size());
        assertEquals("aag_m01", drafts.get(0).getFormId());
        assertEquals("Mustermann", drafts.get(0).getVersicherterName());
        // The reason is stored as the enum's toString text, so the check compares against that
        // string.
        assertEquals(EntwurfType.INPUTINVALID.toString(), drafts.get(0).getEntwurfsgrund());
      }
      assertTrue(service.hasEntwurf());

      // the drafts list shows why each draft was kept (its last column)
      IEclipseContext list = context();
      Composite parent = new Composite(shell, SWT.NONE);
      list.set(Composite.class, parent);
      list.set("org.eclipse.e4.core.locale", Locale.GERMANY);
      ContextInjectionFactory.make(EntwuerfeView.class, list);
      // Reaches the table by position: the parent's first child is the view's root, and that
      // root's fourth child is the table. Any change to the order of the view's widgets breaks
      // this cast.
      Table table = (Table) ((Composite) parent.getChildren()[0]).getChildren()[3];
      // The last column holds the draft reason; with the German locale set above, the test expects
      // the text entwurfTypeInputInvalid.
      assertEquals("entwurfTypeInputInvalid", table.getItem(0).getText(table.getColumnCount() - 1));
      // Disposing the parent removes the view before the delete is checked.
      parent.dispose();

      service.deleteEntwurf(form);
      assertFalse(service.hasEntwurf());
    }
  }
}
