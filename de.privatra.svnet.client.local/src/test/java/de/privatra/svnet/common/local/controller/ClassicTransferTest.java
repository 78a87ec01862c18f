/*
 * Tests the import from the older program. migrate builds a context whose property service points
 * classicExePath at an executable, with the database's import service and a preferences stub that
 * returns the temp home, then calls prepareView and doMigration on ClassicTransferDataController.
 * prepareView puts ClassicTransferViewData into the context under initial_input. The test hands
 * that object back as the selected part, so doMigration records counts and errors in the object
 * the assertions read. Results are checked through JPA queries, the import log, the backup folder
 * and the employee chooser dialog.
 */
package de.privatra.svnet.common.local.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.privatra.common.client.IAppPreferences;
import de.privatra.svnet.client.local.db.ImportStatus;
import de.privatra.svnet.client.local.db.ds.IImportService;
import de.privatra.svnet.client.local.db.ds.ILocalDBService;
import de.privatra.svnet.client.local.db.internal.ds.LocalDbStandIn;
import de.privatra.svnet.common.controls.ControllerStandIn;
import de.privatra.svnet.common.local.ui.MitarbeiterAuswahlDialog;
import de.privatra.svnet.common.local.db.dao.GenericDao;
import de.privatra.svnet.common.local.ui.ClassicTransferViewData;
import de.privatra.svnet.common.local.update.UpdateService;
import de.privatra.svnet.common.persistence.model.Firma;
import de.privatra.svnet.common.persistence.model.Mitarbeiter;
import de.privatra.svnet.common.service.IFormDataDSService;
import de.privatra.svnet.common.service.IPropertyService;
import de.privatra.svnet.fv.aag.ui.service.AagBusinessLogic;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.persistence.EntityManager;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The data import from the older program: the controller starts the program's stand-in (stubs/classic) found
 * through the setting classicExePath, backs the database up and imports the export through ImportService.
 */
class ClassicTransferTest extends ControllerStandIn {

  @TempDir
  Path home;

  /**
   * The logs folder under home is created first; the first test later reads import.log from it.
   */
  private ClassicTransferViewData migrate(LocalDbStandIn db, Path exe) throws Exception {
    Files.createDirectories(home.resolve("logs"));
    IEclipseContext c = context();
    // Only classicExePath has a value; every other property lookup returns null.
    c.set(IPropertyService.class, stub(IPropertyService.class, (m, a) -> "classicExePath".equals(a[0]) ? exe.toString() : null));
    c.set(IImportService.class, db.importService());
    c.set(ILocalDBService.class, db.service);
    // Every preference lookup returns home with a trailing separator, so a path built by appending
    // a name, such as Sicherungen, lands in the temp directory.
    c.set(IAppPreferences.class, stub(IAppPreferences.class, (m, a) -> home + File.separator));
    Firma firma = new Firma();
    firma.setId("firma-classic");
    // The session company's id becomes the firmaId of the imported reports, which the query below
    // filters on as firma-classic.
    stand.session.setValue("SESSION_FIRMA", firma);
    ClassicTransferDataController controller = ContextInjectionFactory.make(ClassicTransferDataController.class, c);
    controller.prepareView();
    ClassicTransferViewData data = (ClassicTransferViewData) c.get("initial_input");
    // prepareView must find the executable accessible; otherwise the migration below would not be
    // exercised.
    assertTrue(data.isAccessible());
    // The same data object is passed as the selected content part, so doMigration writes its
    // status into it.
    c.set("itsgSelectedContentPart", part(data));
    controller.doMigration();
    return data;
  }

  @Test
  void theExportOfTheOlderProgramFillsCompaniesEmployeesAndReports() throws Exception {
    try (LocalDbStandIn db = new LocalDbStandIn(home, new UpdateService())) {
      // The override maps only form ids starting with aag_ to the procedure id and returns null
      // for others, so only AAG forms in the export are recognised.
      db.fvManager.registerFvBusinessLogic(new AagBusinessLogic() {
        @Override
        public String getVerfahrensId(String formId) {
          return formId.startsWith("aag_") ? getVerfahrensId() : null;
        }
      });
      ClassicTransferViewData data = migrate(db, Paths.get("stubs/classic/svnet.exe").toAbsolutePath());

      // The export produced by stubs/classic yields 5 master data records and 1 report.
      assertEquals(5, data.getImportStatus().get("Stammdaten").getImportCount());
      assertEquals(1, data.getImportStatus().get("Meldungen").getImportCount());
      try (GenericDao dao = new GenericDao()) {
        EntityManager em = dao.getEntityManager();
        assertEquals(Arrays.asList("Beispiel KG", "Musterbau GmbH"),
            em.createQuery("SELECT f.name1 FROM FormularFirma f ORDER BY f.name1").getResultList());
        assertEquals(Arrays.asList("Meier", "Mustermann", "Schmidt"),
            em.createQuery("SELECT m.nachname FROM Mitarbeiter m ORDER BY m.nachname").getResultList());
        assertEquals(Arrays.asList("personGeschlecht", "personOrt"),
            em.createQuery("SELECT e.schluessel FROM MitarbeiterFvErweiterung e ORDER BY e.schluessel").getResultList());
        // The imported report keeps TAN 900001 from the export and is attached to the session
        // company.
        List<?> meldungen = em.createQuery("SELECT m.art FROM Meldung m WHERE m.tan = 900001 AND m.firmaId = 'firma-classic'").getResultList();
        assertEquals(Arrays.asList("aag"), meldungen);
      }
      List<String> log = Files.readAllLines(home.resolve("logs").resolve("import.log"));
      assertTrue(log.contains("Importierte Meldungen: 1") && log.contains("Export der Meldungen abgeschlossen."), log.toString());
      // Exactly one backup whose name starts with PRE_MIGRATION- is written during the migration.
      assertEquals(1, home.resolve("Sicherungen").toFile().list((d, n) -> n.startsWith("PRE_MIGRATION-")).length);
    }
  }

  @Test
  void aReportWithoutFormIdIsCountedAsAnErrorAndTheNextOneIsImported() throws Exception {
    try (LocalDbStandIn db = new LocalDbStandIn(home, new UpdateService())) {
      db.fvManager.registerFvBusinessLogic(new AagBusinessLogic() {
        @Override
        public String getVerfahrensId(String formId) {
          return formId.startsWith("aag_") ? getVerfahrensId() : null;
        }
      });
      // Calls importMeldungen directly. The first entry has an empty metainf without formID and
      // counts as one error; the second, with aag_m01, is still imported, so one bad entry does
      // not stop the rest.
      ImportStatus status = db.importService().importMeldungen("firma-classic", new ObjectMapper().readTree(
          "[{\"metainf\":{},\"migration\":{\"TAN\":\"900002\"}},"
          + "{\"metainf\":{\"formID\":\"aag_m01\"},\"migration\":{\"TAN\":\"900003\"},\"personName\":\"Mustermann\"}]"));
      assertEquals(1, status.getErrorCount());
      assertEquals(1, status.getImportCount());
    }
  }

  @Test
  void anOpenInstanceOfTheOlderProgramStopsTheImport() throws Exception {
    try (LocalDbStandIn db = new LocalDbStandIn(home, new UpdateService())) {
      // The executable is copied into home next to an empty svnet.lck file. With that lock file
      // present, the migration ends with transferErrorInstanceOpen.
      Path exe = Files.copy(Paths.get("stubs/classic/svnet.exe"), home.resolve("svnet.exe"));
      exe.toFile().setExecutable(true);
      Files.createFile(home.resolve("svnet.lck"));
      assertEquals("transferErrorInstanceOpen", migrate(db, exe).getErrorMessage());
    }
  }

  @Test
  void theEmployeeChooserOfAFormListsTheImportedEmployeesAndDeletesTheChosenOne() throws Exception {
    try (LocalDbStandIn db = new LocalDbStandIn(home, new UpdateService())) {
      // The employees to list come from a full migration, three in all.
      migrate(db, Paths.get("stubs/classic/svnet.exe").toAbsolutePath());
      IEclipseContext c = context();
      c.set(IFormDataDSService.class, db.formDataService);
      c.set(Shell.class, shell);
      c.set("org.eclipse.e4.core.locale", Locale.GERMANY);
      // As OpenMitarbeiterChooser builds it; created but not opened, so only the confirmation is answered.
      MitarbeiterAuswahlDialog dialog = new MitarbeiterAuswahlDialog(shell);
      // The semicolon-separated header names the table's columns in order.
      dialog.setTableHeader("PersonalNummer;Vorname;Nachname;GeburtsDatumFormatted;SvNummer;Firmenname");
      ContextInjectionFactory.inject(dialog, c);
      // The dialog's rows come from the same form data service that is queried again after the
      // deletion.
      dialog.setDataSupplier(db.formDataService::getMitarbeiterList);
      dialog.create();
      Table table = find(dialog.getShell(), Table.class, null);
      assertEquals(3, table.getItemCount());

      // The first row is selected and its surname kept before deleting, so the check below does
      // not depend on the row order.
      table.setSelection(0);
      String deleted = ((Mitarbeiter) table.getItem(0).getData()).getNachname();
      find(dialog.getShell(), Button.class, "deleteMitarbeiterButton").notifyListeners(SWT.Selection, null);
      flush();
      assertEquals(Arrays.asList("dialogDeleteMitarbeiterConfirmationHeader"), dialogs);
      // An empty filter lists all remaining employees: two are left, and none has the deleted
      // surname.
      List<Mitarbeiter> left = db.formDataService.getMitarbeiterList("");
      assertEquals(2, left.size());
      assertTrue(left.stream().noneMatch(m -> m.getNachname().equals(deleted)));
      dialog.close();
    }
  }

  private static <T extends Control> T find(Control parent, Class<T> type, String text) {
    // Depth-first search returning the first control of the type. When text is given, the control
    // is cast to Button to compare its text, so text may only be used with Button types.
    if (type.isInstance(parent) && (text == null || text.equals(((Button) parent).getText()))) {
      return type.cast(parent);
    }
    // A control that is not a Composite has no children, so the empty array ends the recursion
    // there; null means no match in that subtree.
    for (Control child : parent instanceof Composite ? ((Composite) parent).getChildren() : new Control[0]) {
      T found = find(child, type, text);
      if (found != null) {
        return found;
      }
    }
    return null;
  }
}
