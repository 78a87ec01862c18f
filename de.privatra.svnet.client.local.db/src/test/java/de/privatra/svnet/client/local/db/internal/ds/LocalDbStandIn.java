/*
 * Reusable fixture that starts the same framework and database setup as LocalDBServiceTest,
 * exposes the wired services as public fields, and tears everything down on close. The caller
 * supplies the update service. The business logic manager is created here, registered in the
 * framework and given to the MeldungService, so logic registered on fvManager reaches the report
 * service. Use it in try-with-resources so close always runs.
 */
package de.privatra.svnet.client.local.db.internal.ds;

import de.privatra.application.e4.update.IUpdateService;
import de.privatra.common.client.IAppPreferences;
import de.privatra.svnet.client.local.db.internal.Activator;
import de.privatra.svnet.common.persistence.internal.PersistenceManagerService;
import de.privatra.svnet.fv.common.interfaces.FvBusinessLogicManager;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.osgi.launch.EquinoxFactory;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

/**
 * The local database on a real embedded HSQLDB in SVNET_HOME, started as LocalDBServiceTest starts it, with the
 * update service and the business logic manager the program's components give the bundle activator.
 */
public final class LocalDbStandIn implements AutoCloseable {

  public final Path home;
  public final FvBusinessLogicManager fvManager = new FvBusinessLogicManager();
  public final LocalDBService service = new LocalDBService();
  public final MeldungService meldungService = new MeldungService();
  public final FormDataDSService formDataService = new FormDataDSService();
  private final Framework framework;
  private final BundleContext bc;
  private final PersistenceManagerService pms = new PersistenceManagerService();

  public LocalDbStandIn(Path home, IUpdateService updateService) throws Exception {
    this.home = home;
    Map<String, String> config = new HashMap<>();
    config.put(Constants.FRAMEWORK_STORAGE, home.resolve("osgi").toString());
    framework = new EquinoxFactory().newFramework(config);
    framework.start();
    bc = framework.getBundleContext();
    TestFrameworkUtilHelper.bundle = framework;
    bc.registerService(IUpdateService.class, updateService, null);
    bc.registerService(FvBusinessLogicManager.class, fvManager, null);
    new de.privatra.svnet.common.persistence.internal.Activator().start(bc);
    new Activator().start(bc);

    Method init = PersistenceManagerService.class.getDeclaredMethod("init");
    init.setAccessible(true);
    init.invoke(pms);
    pms.registerDatabaseService(new DatabaseService());
    service.setPersistenceManagerService(pms);
    service.setAppPreferences(new IAppPreferences() {
      @Override
      public Object getValue(String key) {
        return "SVNET_HOME".equals(key) ? home.toString() + File.separator : null;
      }

      @Override
      public void reload() {
      }
    });
    // Unlike LocalDBService.activate, the connection is made before the schema check, and the
    // check's result is not looked at.
    service.initialize();
    service.checkDatabase();
    meldungService.registerFvBusinessLogicManager(fvManager);
  }

  /** The import service wired as its component description wires it. */
  public ImportService importService() {
    ImportService importService = new ImportService();
    importService.setFvBusinessLogicManager(fvManager);
    importService.setMeldungService(meldungService);
    importService.setFormDataService(formDataService);
    return importService;
  }

  @Override
  public void close() throws Exception {
    // Undoes the constructor in reverse order and waits up to ten seconds for the framework to
    // stop.
    pms.release();
    new Activator().stop(bc);
    new de.privatra.svnet.common.persistence.internal.Activator().stop(bc);
    TestFrameworkUtilHelper.bundle = null;
    framework.stop();
    framework.waitForStop(10000);
  }
}
