/*
 * Runs LocalDBService against a real HSQLDB in a temporary SVNET_HOME that all tests of the class
 * share. Setup starts an Equinox framework, registers the services the activators look up, and
 * starts the persistence and local-db activators. It then initialises the persistence manager by
 * reflection and activates the service as SCR would. All tests use this one database, so rows
 * written by one test remain visible to the others.
 */
package de.privatra.svnet.client.local.db.internal.ds;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.privatra.application.e4.update.IUpdateService;
import de.privatra.application.e4.update.IUpdateTask;
import de.privatra.common.client.IAppPreferences;
import de.privatra.svnet.client.local.db.internal.Activator;
import de.privatra.svnet.common.local.db.Meldung;
import de.privatra.svnet.common.local.db.Taetigkeit;
import de.privatra.svnet.common.local.db.dao.FirmaDao;
import de.privatra.svnet.common.local.db.dao.MeldungDao;
import de.privatra.svnet.common.local.db.dao.TaetigkeitDao;
import de.privatra.svnet.common.persistence.internal.PersistenceManagerService;
import de.privatra.svnet.common.persistence.model.Firma;
import de.privatra.svnet.fv.common.interfaces.FvBusinessLogicManager;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.metamodel.EntityType;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.osgi.launch.EquinoxFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

/**
 * The local database on a real embedded HSQLDB in a temporary SVNET_HOME. The components are wired the way the
 * component descriptions in OSGI-INF wire them; the services the bundles look up are registered in an Equinox
 * framework started for the test.
 */
class LocalDBServiceTest {

  /**
   * Static, so the database and the framework storage outlive each test. JUnit deletes the
   * directory after the class.
   */
  @TempDir
  static Path home;

  static Framework framework;
  static BundleContext bc;
  static PersistenceManagerService pms;
  static LocalDBService service;

  @BeforeAll
  static void startDatabase() throws Exception {
    Map<String, String> config = new HashMap<>();
    config.put(Constants.FRAMEWORK_STORAGE, home.resolve("osgi").toString());
    framework = new EquinoxFactory().newFramework(config);
    framework.start();
    bc = framework.getBundleContext();
    // DAOs find their bundle through FrameworkUtil, which the helper answers with this framework.
    // The helper must therefore be set before the first DAO is used.
    TestFrameworkUtilHelper.bundle = framework;

    // services the bundle activator and the Liquibase changes look up
    bc.registerService(IUpdateService.class, new IUpdateService() {
      @Override
      public void checkAndUpdateApp(IEclipseContext context, boolean askForUpdate) {
      }

      @Override
      public void registerTask(IUpdateTask task) {
      }
    }, null);
    bc.registerService(FvBusinessLogicManager.class, new FvBusinessLogicManager(), null);
    // The persistence activator starts before the local-db activator, and stopDatabase stops them
    // in the reverse order.
    new de.privatra.svnet.common.persistence.internal.Activator().start(bc);
    new Activator().start(bc);

    pms = new PersistenceManagerService();
    Method init = PersistenceManagerService.class.getDeclaredMethod("init");
    init.setAccessible(true);
    // The init method is reached by reflection to prepare the manager before the HSQLDB database
    // service is registered on it.
    init.invoke(pms);
    pms.registerDatabaseService(new DatabaseService());

    service = new LocalDBService();
    service.setPersistenceManagerService(pms);
    service.setAppPreferences(new IAppPreferences() {
      @Override
      public Object getValue(String key) {
        // Ends with the platform separator, as the SVNET_HOME preference is expected to. Any other
        // key gives null.
        return "SVNET_HOME".equals(key) ? home.toString() + File.separator : null;
      }

      @Override
      public void reload() {
      }
    });

    // as SCR activates the immediate component at start: schema first, then the EntityManagerFactory
    service.activate();
  }

  @AfterAll
  static void stopDatabase() throws Exception {
    // Undoes setup in reverse order and waits up to ten seconds for the framework to stop.
    pms.release();
    new Activator().stop(bc);
    new de.privatra.svnet.common.persistence.internal.Activator().stop(bc);
    TestFrameworkUtilHelper.bundle = null;
    framework.stop();
    framework.waitForStop(10000);
  }

  @Test
  void createsAndMigratesTheSchema() throws Exception {
    assertEquals(home.resolve("db").resolve("svnet"), service.getDatabasePath());
    // HSQLDB names its files after the database path, so svnet.script beside it shows the database
    // exists on disk.
    assertTrue(home.resolve("db").resolve("svnet.script").toFile().exists());
    // a second run finds every changeset applied and writes the version again
    assertTrue(service.checkDatabase());
    // The stored DB_VERSION must equal the version of the framework started above.
    assertEquals(framework.getVersion().toString(), service.getDatabaseVersion());

    // Taken from the framework's service registry, where the persistence setup published it.
    EntityManagerFactory emf = bc.getService(bc.getServiceReference(EntityManagerFactory.class));
    EntityManager em = emf.createEntityManager();
    try {
      // every mapped table and column exists: a query of each entity selects all its columns
      for (EntityType<?> entity : emf.getMetamodel().getEntities()) {
        em.createQuery("SELECT e FROM " + entity.getName() + " e").getResultList();
      }
      // Three ids should give three rows, so a changeset that was not recorded shows up as a
      // smaller count.
      List<?> changeSets = em.createNativeQuery("SELECT ID FROM DATABASECHANGELOG WHERE ID IN (?, ?, ?)")
          .setParameter(1, "002-meldung-extended-columns").setParameter(2, "003-aag-begin-end")
          .setParameter(3, "999-db-version").getResultList();
      assertEquals(3, changeSets.size());
    } finally {
      em.close();
    }
  }

  @Test
  void daoStoresAndFindsRows() throws Exception {
    Meldung meldung = new Meldung();
    meldung.setId("dao-1");
    meldung.setArt("dsme");
    meldung.setFirmaId("firma-1");
    meldung.setTan(4711);
    meldung.setJsonDaten("{\"name\":\"Muster\"}");
    meldung.setPdf("%PDF".getBytes(StandardCharsets.US_ASCII));
    // Written and read through separate DAO instances, each closed by try-with-resources.
    try (MeldungDao dao = new MeldungDao()) {
      dao.add(meldung);
    }
    try (MeldungDao dao = new MeldungDao()) {
      Meldung found = dao.getMeldung(4711);
      assertEquals("{\"name\":\"Muster\"}", found.getJsonDaten());
      assertArrayEquals("%PDF".getBytes(StandardCharsets.US_ASCII), found.getPdf());
    }

    try (FirmaDao dao = new FirmaDao()) {
      assertTrue(dao.save(firma("11111111", "Alt GmbH")));
    }
    try (FirmaDao dao = new FirmaDao()) {
      assertEquals("Alt GmbH", dao.getFirmaByBnr("11111111").getName1());
    }
  }

  @Test
  void theCountOfAFilteredActivitySearchMatchesItsRows() throws Exception {
    try (TaetigkeitDao dao = new TaetigkeitDao()) {
      dao.add(new Taetigkeit("71102", "Maurer"));
      dao.add(new Taetigkeit("71103", "Hilfsmaurer"));
    }
    TaetigkeitService taetigkeiten = new TaetigkeitService();
    // The lower-case term matches both names. The first page of 20 rows sorted by Bezeichnung and
    // getCount must agree at 2.
    assertEquals(2, taetigkeiten.getPagedEntries("maurer", 0, 20, "Bezeichnung", false).size());
    assertEquals(2, taetigkeiten.getCount("maurer"));
  }

  @Test
  void restoreBringsBackTheRowsOfTheBackup() throws Exception {
    // Rows from other tests may already be present, so only Betriebsnummern 22222222 and 33333333
    // are checked.
    try (FirmaDao dao = new FirmaDao()) {
      dao.save(firma("22222222", "Vorher AG"));
    }
    String dir = service.createBackupPathDir();
    assertEquals(home.resolve("Sicherungen").toString(), dir);
    // The timestamped backup sets the last-backup time. The fixed-name backup below is the one
    // that gets restored.
    assertTrue(service.backupDatabase(dir));
    assertNotNull(service.getLastAutoBackupDate());
    assertTrue(service.backupDatabase(dir, "vorher.tar.gz"));

    // After the backup, one name changes and one Firma is added, and the restore must undo both.
    try (FirmaDao dao = new FirmaDao()) {
      dao.save(firma("22222222", "Nachher AG"));
      dao.save(firma("33333333", "Neu KG"));
    }

    // Restore also reconnects and reruns the schema update, so the DAOs work right after it.
    assertTrue(service.restoreDatabase(new File(dir, "vorher.tar.gz").getAbsolutePath()));
    try (FirmaDao dao = new FirmaDao()) {
      assertEquals("Vorher AG", dao.getFirmaByBnr("22222222").getName1());
      assertNull(dao.getFirmaByBnr("33333333"));
    }
  }

  private static Firma firma(String bnr, String name) {
    Firma firma = new Firma();
    firma.setBnr(bnr);
    firma.setName1(name);
    firma.setErfassungsDatum(new Date());
    return firma;
  }
}
