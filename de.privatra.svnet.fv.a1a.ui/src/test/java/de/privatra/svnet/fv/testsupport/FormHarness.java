/*
 * Builds, once per test class, everything a form controller's send path reaches, in a fixed order.
 * First come an Equinox framework and the copied menu bundles, then the message and update
 * services, the business logic manager, the two activators and the local database, then a
 * ServerStandIn with a registered and logged-in user, and last an SWT shell. context() then hangs
 * a new child context per controller off the ServerStandIn's context and fills it with services,
 * stubs and a FakeView. It keeps that context, its window and its view in public fields that the
 * tests read afterwards. The database, meldungService and the ServerStandIn stay shared across all
 * controllers, which is why lastTan and lastRequest look for the newest entries.
 */
package de.privatra.svnet.fv.testsupport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.spi.RegistryContributor;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.suppliers.ExtendedObjectSupplier;
import org.eclipse.e4.core.di.suppliers.IObjectDescriptor;
import org.eclipse.e4.core.di.suppliers.IRequestor;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.osgi.launch.EquinoxFactory;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.wiring.FrameworkWiring;

import de.privatra.application.e4.update.IUpdateService;
import de.privatra.application.e4.update.IUpdateTask;
import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.application.e4.utils.UiUtils;
import de.privatra.common.client.IAppPreferences;
import de.privatra.svnet.client.local.db.internal.Activator;
import de.privatra.svnet.client.local.db.internal.ds.BnService;
import de.privatra.svnet.client.local.db.internal.ds.DatabaseService;
import de.privatra.svnet.client.local.db.internal.ds.FormDataDSService;
import de.privatra.svnet.client.local.db.internal.ds.LocalDBService;
import de.privatra.svnet.client.local.db.internal.ds.MeldungService;
import de.privatra.svnet.client.local.db.internal.ds.ParamService;
import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.controls.IPartViewController;
import de.privatra.svnet.common.controls.SwtView;
import de.privatra.svnet.common.data.FieldLabelInputPair;
import de.privatra.svnet.common.data.UserInputData;
import de.privatra.svnet.common.pdf.IPdfGenerator;
import de.privatra.svnet.common.pdf.PdfHandler;
import de.privatra.svnet.common.persistence.internal.PersistenceManagerService;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.IFirma;
import de.privatra.svnet.common.persistence.services.DefaultDataProviderManager;
import de.privatra.svnet.common.persistence.services.IBNService;
import de.privatra.svnet.common.persistence.services.IDataProvider;
import de.privatra.svnet.common.persistence.services.IMeldungService;
import de.privatra.svnet.common.persistence.services.IParamService;
import de.privatra.svnet.common.rest.ServerStandIn;
import de.privatra.svnet.common.rest.interfaces.IRegistrationViewControllerServicePublic;
import de.privatra.svnet.common.rest.request.RegistrationViewControllerRequest;
import de.privatra.svnet.common.rest.response.LoginResponse;
import de.privatra.svnet.common.service.DefaultLoginDSService;
import de.privatra.svnet.common.service.IFormDataDSService;
import de.privatra.svnet.common.service.IPremiumaktivierungService;
import de.privatra.svnet.common.service.IWebProxyService;
import de.privatra.svnet.common.service.PremiumaktivierungService;
import de.privatra.svnet.fv.common.interfaces.FvBusinessLogicManager;
import de.privatra.svnet.fv.common.interfaces.IFvBusinessLogic;
import de.privatra.svnet.fv.common.services.InhalteDataProvider;
import de.privatra.svnet.fv.common.ui.IHtmlFormView;

/**
 * The surroundings of a form controller's send path (AbstractFormController.save) as the program joins them, for the
 * tests of the procedures: an Equinox framework with the bundle of the menu entries (its l10n texts), the local
 * database (embedded HSQLDB) with its services, the server stand-in with a registered, activated and logged-in
 * user, and a form context with the view, window and part the controller looks up.
 */
public final class FormHarness implements AutoCloseable {

  /**
   * Two distinct valid numbers from the ServerStandIn, at index 0 and 1. The first is the company
   * registered in login; the second is the health insurer number the tests enter.
   */
  public static final String FIRMA_BNR = ServerStandIn.validBnr(0);
  public static final String KASSE_BNR = ServerStandIn.validBnr(1);
  /**
   * Used for the registration, the repeated password, the login and the plain password set on the
   * logged-in Benutzer.
   */
  static final String PASSWORD = "Geheim123";

  private final Path home;
  /**
   * Kept so close() can stop the framework, the activators and the persistence manager.
   */
  private final Framework framework;
  private final BundleContext bc;
  private final PersistenceManagerService pms;
  public final ServerStandIn standIn;
  private final Shell shell;
  /**
   * One MeldungService for every context, so the reports of all controllers land in the same
   * database that lastTan reads.
   */
  public final MeldungService meldungService = new MeldungService();
  public final FormDataDSService formDataService = new FormDataDSService();
  /**
   * Set by login and put into the ServerStandIn's session again by every context() call.
   */
  private Benutzer benutzer;
  private IFirma firma;

  /** The form part context of the last controller. */
  public IEclipseContext context;
  /** The window of the last controller: its context gets the server's errors. */
  public MWindow window;
  /** The view of the last controller. */
  public FakeView view;

  /**
   * Starts all parts.
   *
   * @param home a fresh directory
   * @param bundles symbolic name of a bundle of menu entries and the folder of its resources
   * @param logics the procedure logics the report service finds by procedure id
   */
  public FormHarness(Path home, Map<String, String> bundles, IFvBusinessLogic... logics) throws Exception {
    this.home = home;
    Map<String, String> config = new HashMap<>();
    // The OSGi storage lies under home, so each run starts from an empty framework cache.
    config.put(Constants.FRAMEWORK_STORAGE, home.resolve("osgi").toString());
    framework = new EquinoxFactory().newFramework(config);
    framework.start();
    bc = framework.getBundleContext();
    // the classes have no bundle outside a framework: the helper of the database tests answers with this one
    Field helperBundle = Class.forName("de.privatra.svnet.client.local.db.internal.ds.TestFrameworkUtilHelper")
        .getDeclaredField("bundle");
    helperBundle.setAccessible(true);
    // Set with a null target because the field is static; from here on the helper answers with the
    // framework, which is itself the system bundle.
    helperBundle.set(null, framework);

    // For a key such as de.privatra.svnet.fv.a1a.common, this writes
    // home/de.privatra.svnet.fv.a1a.common/META-INF/MANIFEST.MF and copies the resources into its
    // resources folder. Bundle-ClassPath puts that folder on the bundle's class path, and the
    // reference: URL makes the framework read the files in place.
    for (Map.Entry<String, String> b : bundles.entrySet()) {
      Path dir = Files.createDirectories(home.resolve(b.getKey() + "/META-INF"));
      Files.writeString(dir.resolve("MANIFEST.MF"), "Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: "
          + b.getKey() + "\nBundle-ClassPath: .,resources\n");
      copy(Paths.get(b.getValue()), home.resolve(b.getKey() + "/resources"));
      Bundle bundle = bc.installBundle("reference:" + home.resolve(b.getKey()).toUri());
      // Resolving through the FrameworkWiring of the system bundle (id 0) wires the bundle right
      // away without starting it.
      bc.getBundle(0).adapt(FrameworkWiring.class).resolveBundles(List.of(bundle));
    }
    InternalPlatform.getDefault().start(bc);

    // @Translation messages: each text is its key
    Dictionary<String, Object> props = new Hashtable<>();
    // e4 injection asks an ExtendedObjectSupplier registered under this property for every field
    // or parameter annotated with @Translation.
    props.put("dependency.injection.annotation", Translation.class.getName());
    bc.registerService(ExtendedObjectSupplier.class, new KeyMessages(), props);

    // Code that looks up an update service finds one, but neither method does anything.
    bc.registerService(IUpdateService.class, new IUpdateService() {
      @Override
      public void checkAndUpdateApp(IEclipseContext context, boolean askForUpdate) {
      }

      @Override
      public void registerTask(IUpdateTask task) {
      }
    }, null);
    // Filled before it is registered and before meldungService gets it, so both see all procedure
    // logics.
    FvBusinessLogicManager manager = new FvBusinessLogicManager();
    for (IFvBusinessLogic logic : logics) {
      manager.registerFvBusinessLogic(logic);
    }
    bc.registerService(FvBusinessLogicManager.class, manager, null);
    // The persistence activator starts first, then the local database one; close() stops them in
    // the reverse order.
    new de.privatra.svnet.common.persistence.internal.Activator().start(bc);
    new Activator().start(bc);
    pms = new PersistenceManagerService();
    // init is not public, so reflection calls it; it runs before any database service is
    // registered.
    Method init = PersistenceManagerService.class.getDeclaredMethod("init");
    init.setAccessible(true);
    init.invoke(pms);
    pms.registerDatabaseService(new DatabaseService());
    LocalDBService db = new LocalDBService();
    db.setPersistenceManagerService(pms);
    // LocalDBService gets home with a trailing separator for SVNET_HOME, and null for every other
    // key.
    db.setAppPreferences(new IAppPreferences() {
      @Override
      public Object getValue(String key) {
        return "SVNET_HOME".equals(key) ? home.toString() + File.separator : null;
      }

      @Override
      public void reload() {
      }
    });
    db.initialize();
    // The constructor fails here if the freshly initialized database does not check out.
    assertTrue(db.checkDatabase());
    meldungService.registerFvBusinessLogicManager(manager);

    // Started after the database and before login, which talks to it.
    standIn = ServerStandIn.start();
    login();
    // The one shell every context offers as activeShell; dialogs such as the company chooser open
    // as its children.
    shell = new Shell(Display.getDefault());
  }

  @Override
  public void close() throws Exception {
    // Shell first, then the ServerStandIn and persistence, then the activators in reverse start
    // order, and the framework last, waiting up to ten seconds for it to stop.
    shell.dispose();
    standIn.close();
    pms.release();
    new Activator().stop(bc);
    new de.privatra.svnet.common.persistence.internal.Activator().stop(bc);
    framework.stop();
    framework.waitForStop(10000);
  }

  /** A user registered and activated at the stand-in and logged in, as through the login view. */
  private void login() throws Exception {
    // Registers the company FIRMA_BNR with user erika, activates the user with the code from the
    // mail, then logs in; the three calls must run in this order.
    String mail = "erika@example.org";
    RegistrationViewControllerRequest reg = new RegistrationViewControllerRequest();
    reg.setUserInputForRegData(UserInputData.UserInputForRegDataBuilder.createBuilder()
        .with(UserInputData::setBetriebsnummer, new FieldLabelInputPair("Betriebsnummer", FIRMA_BNR))
        .with(UserInputData::setFirmenname, new FieldLabelInputPair("Firmenname", "Muster GmbH"))
        .with(UserInputData::setStrasse, new FieldLabelInputPair("Strasse", "Hauptstrasse 1"))
        .with(UserInputData::setPlz, new FieldLabelInputPair("PLZ", "10115"))
        .with(UserInputData::setOrt, new FieldLabelInputPair("Ort", "Berlin"))
        .with(UserInputData::setVorname, new FieldLabelInputPair("Vorname", "Erika"))
        .with(UserInputData::setNachname, new FieldLabelInputPair("Nachname", "Muster"))
        .with(UserInputData::setBenutzername, new FieldLabelInputPair("Benutzername", "erika"))
        .with(UserInputData::setKennwort, new FieldLabelInputPair("Kennwort", PASSWORD))
        .with(UserInputData::setKennwortWdh, new FieldLabelInputPair("Kennwort2", PASSWORD))
        .with(UserInputData::setEmail, new FieldLabelInputPair("E-Mail", mail))
        .build());
    standIn.call(IRegistrationViewControllerServicePublic.class, s -> s.registerNewUser(reg));
    RegistrationViewControllerRequest act = new RegistrationViewControllerRequest();
    act.setBn(FIRMA_BNR);
    act.setBenutzerName("erika");
    // The activation code is taken from the last mail the ServerStandIn sent to this address,
    // under the label Aktivierungscode.
    act.setAktivierungsCode(standIn.fromLastMail(mail, "Aktivierungscode"));
    standIn.call(IRegistrationViewControllerServicePublic.class, s -> s.benutzerAktivieren(act));
    DefaultLoginDSService loginService = new DefaultLoginDSService();
    loginService.setWebProxyService(standIn.webProxyService);
    // Logs in through DefaultLoginDSService with the ServerStandIn's web proxy service; a login
    // result other than 0 fails the constructor.
    LoginResponse response = loginService.checkLogin(standIn.context, FIRMA_BNR, "erika", PASSWORD);
    assertEquals(0, response.getLoginResult());
    benutzer = response.getBenutzer();
    benutzer.setKlartextPasswort(PASSWORD);
    firma = response.getFirma();
  }

  /**
   * The controller of a menu entry in a context as the form part has it.
   *
   * @param contributor the bundle of the menu entry
   * @param formName the name of the menu entry (the form id)
   * @param formData the nested form data as the page sends it
   * @param services put into the context by their class; data providers also go to the provider manager
   */
  public <C> C controller(Class<C> type, String contributor, String formName, Map<String, Object> formData,
      Object... services) throws Exception {
    // Each call builds a new context through context(), so the public context, window and view
    // fields then belong to this controller. make creates the controller and injects it from that
    // context.
    return ContextInjectionFactory.make(type, context(contributor, formName, formData, services));
  }

  /**
   * The context of the form part of a menu entry as the form part has it.
   *
   * @param contributor the bundle of the menu entry
   * @param formName the name of the menu entry (the form id)
   * @param formData the nested form data as the page sends it
   * @param services put into the context by their class; data providers also go to the provider manager
   */
  @SuppressWarnings({ "unchecked", "rawtypes" })
  public IEclipseContext context(String contributor, String formName, Map<String, Object> formData,
      Object... services) throws Exception {
    // A child of the ServerStandIn's context, so anything not set here is looked up in the parent.
    IEclipseContext context = standIn.context.createChild("form");
    this.context = context;
    // The session gets the logged-in user and company again on every call.
    standIn.session.setValue("SESSION_BENUTZER", benutzer);
    standIn.session.setValue("SESSION_FIRMA", firma);

    // A fresh provider manager holds the passed data providers in their order, then an
    // InhalteDataProvider of its own last.
    DefaultDataProviderManager providers = new DefaultDataProviderManager();
    for (Object s : services) {
      if (s instanceof IDataProvider) {
        providers.registerProvider((IDataProvider) s);
      }
      // stubs go in by their interfaces, the rest by their class
      for (Class k : Proxy.isProxyClass(s.getClass()) ? s.getClass().getInterfaces() : new Class<?>[] { s.getClass() }) {
        // A plain object is found only under its own class, not its interfaces or superclasses; a
        // proxy is found under each interface it implements, such as BV_SERVICE under IBVService.
        context.set(k, s);
      }
    }
    providers.registerProvider(new InhalteDataProvider());
    context.set(DefaultDataProviderManager.class, providers);
    context.set(IWebProxyService.class, standIn.webProxyService);
    // UiUtils is created by injection from this context and the services set up to here.
    context.set(IUiUtils.class, ContextInjectionFactory.make(UiUtils.class, context));
    context.set(IMeldungService.class, meldungService);
    context.set(IFormDataDSService.class, formDataService);
    // getLocal looks only at this context, so an IBNService passed among the services wins over
    // the default BnService.
    if (context.getLocal(IBNService.class) == null) {
      context.set(IBNService.class, new BnService());
    }
    context.set(IParamService.class, new ParamService());
    context.set(IPdfGenerator.class, new PdfHandler());
    context.set(IPremiumaktivierungService.class, new PremiumaktivierungService());
    // These stubs answer every call with null, or false for boolean methods.
    context.set(IPartViewController.class, stub(IPartViewController.class, m -> null));
    context.set(IExtensionRegistry.class, stub(IExtensionRegistry.class, m -> null));
    context.set(EPartService.class, stub(EPartService.class, m -> null));
    context.set("org.eclipse.e4.core.locale", Locale.GERMANY);
    context.set("activeShell", shell);
    // Describes the menu entry: getContributor names the given bundle, and every getAttribute call
    // returns formName, whatever attribute it asks for.
    context.set(IConfigurationElement.class, stub(IConfigurationElement.class, m -> {
      if (m.getName().equals("getContributor")) {
        return new RegistryContributor("1", contributor, null, null);
      }
      return m.getName().equals("getAttribute") ? formName : null;
    }));

    // The window context is a sibling of the form context, both being children of the
    // ServerStandIn's context. Values set there, such as a RueckMeldung, are read by the tests
    // through window.getContext() and are not seen in context.
    IEclipseContext windowContext = standIn.context.createChild("window");
    window = stub(MWindow.class, m -> m.getName().equals("getContext") ? windowContext : null);
    context.set(MWindow.class, window);
    // The page's data as nested JSON, which getFormDataAsJson returns until a test changes
    // view.json.
    view = new FakeView(JSonMapper.serialize(formData));
    SwtView swtView = new SwtView();
    // SwtView's private view field is set by reflection to the FakeView's proxy.
    Field viewField = SwtView.class.getDeclaredField("view");
    viewField.setAccessible(true);
    viewField.set(swtView, view.proxy);
    // The selected content part is a stub whose getObject returns that SwtView; it is put under
    // the key itsgSelectedContentPart.
    MPart part = stub(MPart.class, m -> m.getName().equals("getObject") ? swtView : null);
    context.set("itsgSelectedContentPart", part);
    return context;
  }

  /** The newest TAN of a procedure: the stand-in counts its TANs up from base + 1. */
  public int lastTan(int base) throws Exception {
    // Scans upward while the next TAN has a report. With reports 200001 and 200002 but none at
    // 200003, lastTan(200000) gives 200002; with none at all it gives the base itself. A gap in
    // the TANs ends the scan.
    int tan = base;
    while (meldungService.getMeldung(tan + 1) != null) {
      tan++;
    }
    return tan;
  }

  /** The last request of the type the stand-in received. */
  public <R> R lastRequest(Class<R> type) {
    // reduce keeps the later of each pair, so the last match wins; with no request of the type,
    // orElseThrow throws NoSuchElementException.
    return standIn.state().getReceived().stream().filter(type::isInstance).map(type::cast).reduce((a, b) -> b).orElseThrow();
  }

  /** The requests of a type the stand-in received, oldest first. */
  public <R> List<R> received(Class<R> type) {
    return standIn.state().getReceived().stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
  }

  /**
   * Files.walk lists a directory before its contents, so targets exist when files are copied, and
   * the root maps to to itself. Files.copy without options fails on an existing target, so to must
   * be fresh. The relative path goes through a string so it can be resolved against a target on
   * another file system.
   */
  private static void copy(Path from, Path to) throws Exception {
    try (var files = Files.walk(from)) {
      for (Path p : files.collect(Collectors.toList())) {
        Path target = to.resolve(from.relativize(p).toString());
        if (Files.isDirectory(p)) {
          Files.createDirectories(target);
        } else {
          Files.copy(p, target);
        }
      }
    }
  }

  /** The text of a PDF: the content streams inflated, the strings of their text operators joined. */
  public static String pdfText(byte[] pdf) {
    // ISO-8859-1 maps each byte to one char and back, so the stream bytes survive the round trip
    // through String.
    String raw = new String(pdf, StandardCharsets.ISO_8859_1);
    assertTrue(raw.startsWith("%PDF-"));
    StringBuilder text = new StringBuilder();
    // The lookbehind skips the stream inside endstream; the match ends after the line break, where
    // the stream data begins.
    Matcher m = Pattern.compile("(?<!end)stream\r?\n").matcher(raw);
    while (m.find()) {
      // The data runs up to the next endstream; a missing one ends the scan.
      int end = raw.indexOf("endstream", m.end());
      if (end < 0) {
        break;
      }
      // Each stream is taken as zlib data; one that is not throws DataFormatException and is
      // skipped by the continue.
      Inflater inflater = new Inflater();
      inflater.setInput(raw.substring(m.end(), end).getBytes(StandardCharsets.ISO_8859_1));
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      try {
        while (!inflater.finished()) {
          int n = inflater.inflate(buf);
          // Returning 0 while wanting input or a dictionary means the data ended early; the break
          // keeps the loop from spinning.
          if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
            break;
          }
          out.write(buf, 0, n);
        }
      } catch (DataFormatException e) {
        continue;
      }
      // TJ arrays lose their spacing numbers and inner parentheses. For example, [(Ab) -20 (c)] TJ
      // gives (Ab) -20 (c), then (Abc) after the first replace, then Abc after the outer
      // parentheses are stripped. (Hello) Tj gives Hello.
      Matcher t = Pattern.compile("\\[(.*?)\\] TJ|\\((.*?)\\) Tj").matcher(out.toString(StandardCharsets.ISO_8859_1));
      while (t.find()) {
        String s = t.group(1) != null ? t.group(1).replaceAll("\\)\\s*-?\\d*\\s*\\(", "").replaceAll("^\\(|\\)$", "") : t.group(2);
        // PDF escapes parentheses in strings with a backslash; they are unescaped here, and each
        // text operator gives one line.
        text.append(s.replace("\\(", "(").replace("\\)", ")")).append('\n');
      }
    }
    return text.toString();
  }

  @SuppressWarnings("unchecked")
  public static <T> T stub(Class<T> type, Function<Method, Object> answer) {
    // equals and hashCode go by identity and toString gives the interface's simple name, so stubs
    // work as context values and map keys; every other method goes to answer.
    return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
      if (m.getName().equals("equals")) {
        return p == a[0];
      }
      if (m.getName().equals("hashCode")) {
        return System.identityHashCode(p);
      }
      if (m.getName().equals("toString")) {
        return type.getSimpleName();
      }
      Object r = answer.apply(m);
      // A proxy returning null for a primitive boolean return type throws NullPointerException, so
      // null becomes false there.
      if (r == null && m.getReturnType() == boolean.class) {
        return false;
      }
      return r;
    });
  }

  /** The form view: the page's data, its lock state and the scripts (and fill data) the controller hands it. */
  public static class FakeView {
    /**
     * What getFormDataAsJson returns; a test may replace it to change the page's data.
     */
    public String json;
    public boolean enabled = true;
    /**
     * Arguments of executeScript and fillForm in call order; the company chooser test reads the
     * last one as fill data.
     */
    public final List<String> scripts = new ArrayList<>();
    final IHtmlFormView proxy;

    FakeView(String json) {
      this.json = json;
      this.proxy = (IHtmlFormView) Proxy.newProxyInstance(IHtmlFormView.class.getClassLoader(),
          new Class<?>[] { IHtmlFormView.class }, (p, m, a) -> {
            switch (m.getName()) {
              case "getFormDataAsJson":
                return this.json;
              case "setEnabled":
                this.enabled = (Boolean) a[0];
                return null;
              case "executeScript":
              case "fillForm":
                scripts.add((String) a[0]);
                return null;
              case "isEnabled":
              case "isLoaded":
              case "isDirty":
                // isEnabled reports the state last set by setEnabled; isLoaded and isDirty are
                // always true.
                return m.getName().equals("isEnabled") ? this.enabled : true;
              case "equals":
                return p == a[0];
              case "hashCode":
                return System.identityHashCode(p);
              default:
                // Every other method does nothing and returns false for boolean, null otherwise.
                return m.getReturnType() == boolean.class ? false : null;
            }
          });
    }
  }

  /** Supplies @Translation message objects whose texts are their keys. */
  static class KeyMessages extends ExtendedObjectSupplier {
    @Override
    public Object get(IObjectDescriptor descriptor, IRequestor requestor, boolean track, boolean group) {
      try {
        // Creates the message object with its no-argument constructor and sets each public String
        // field, inherited ones included, to the field's name, so a field auswahlDialogTitel reads
        // auswahlDialogTitel.
        Class<?> type = (Class<?>) descriptor.getDesiredType();
        Object messages = type.getDeclaredConstructor().newInstance();
        for (Field f : type.getFields()) {
          if (f.getType() == String.class) {
            f.set(messages, f.getName());
          }
        }
        return messages;
      } catch (Exception e) {
        // Reflection failures, such as a missing no-argument constructor, surface as
        // IllegalStateException during injection.
        throw new IllegalStateException(e);
      }
    }
  }
}
