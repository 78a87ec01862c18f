/*
 * Tests backup and restore through LocalDbSettingsViewController. A company row is saved, a backup
 * is written into Sicherungen under the temp home, the row is saved again with another name, and
 * restoring the backup brings back the earlier name. The controller reads the chosen restore path
 * from the LocalDbSettingsViewData it receives as the selected content part.
 */
package de.privatra.svnet.common.local.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.privatra.common.client.IAppPreferences;
import de.privatra.svnet.client.local.db.ds.ILocalDBService;
import de.privatra.svnet.client.local.db.internal.ds.LocalDbStandIn;
import de.privatra.svnet.common.controls.ControllerStandIn;
import de.privatra.svnet.common.local.db.dao.FirmaDao;
import de.privatra.svnet.common.local.ui.LocalDbSettingsViewData;
import de.privatra.svnet.common.local.update.UpdateService;
import de.privatra.svnet.common.persistence.model.Firma;
import de.privatra.svnet.common.service.IPropertyService;

import java.io.File;
import java.nio.file.Path;
import java.util.Date;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The database settings: a backup into SVNET_HOME/Sicherungen and the restore of a chosen backup. */
class LocalDbSettingsTest extends ControllerStandIn {

  @TempDir
  Path home;

  @Test
  void aChosenBackupBringsBackTheRowsOfItsTime() throws Exception {
    try (LocalDbStandIn db = new LocalDbStandIn(home, new UpdateService())) {
      save("Vorher GmbH");
      LocalDbSettingsViewData data = new LocalDbSettingsViewData();
      IEclipseContext c = context();
      // Every preference lookup returns home with a separator, so the backup folder is created
      // inside the temp directory.
      c.set(IAppPreferences.class, stub(IAppPreferences.class, (m, a) -> home + File.separator));
      c.set(IPropertyService.class, stub(IPropertyService.class, (m, a) -> null));
      c.set(ILocalDBService.class, db.service);
      c.set("itsgSelectedContentPart", part(data));
      LocalDbSettingsViewController controller = ContextInjectionFactory.make(LocalDbSettingsViewController.class, c);

      // createDbBackup reports success, and since the folder started empty, exactly one file then
      // exists in it.
      assertTrue(controller.createDbBackup());
      File[] backups = home.resolve("Sicherungen").toFile().listFiles();
      assertEquals(1, backups.length);
      // The company with the same Bnr is saved again under another name after the backup; the
      // restore must undo this change.
      save("Nachher GmbH");
      data.setRestoreDbBackupPath(backups[0].getAbsolutePath());
      // The restore takes the path just set on the view data.
      assertTrue(controller.restoreDatabase());
      try (FirmaDao dao = new FirmaDao()) {
        assertEquals("Vorher GmbH", dao.getFirmaByBnr("12345001").getName1());
      }
    }
  }

  /**
   * Each call saves a company with Bnr 12345001, the given name and the current time as capture
   * date.
   */
  private static void save(String name) throws Exception {
    Firma firma = new Firma();
    firma.setBnr("12345001");
    firma.setName1(name);
    firma.setErfassungsDatum(new Date());
    try (FirmaDao dao = new FirmaDao()) {
      dao.save(firma);
    }
  }
}
