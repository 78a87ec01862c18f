package de.privatra.svnet.fv.aag.ui.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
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
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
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
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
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
import de.privatra.svnet.common.pdf.IPdfGenerator;
import de.privatra.svnet.common.pdf.PdfHandler;
import de.privatra.svnet.common.persistence.internal.PersistenceManagerService;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.IFirma;
import de.privatra.svnet.common.persistence.model.FormularFirma;
import de.privatra.svnet.common.persistence.model.IGesendeteMeldung;
import de.privatra.svnet.common.persistence.services.DefaultDataProviderManager;
import de.privatra.svnet.common.persistence.services.IBNService;
import de.privatra.svnet.common.persistence.services.IMeldungService;
import de.privatra.svnet.common.persistence.services.IParamService;
import de.privatra.svnet.common.data.FieldLabelInputPair;
import de.privatra.svnet.common.data.UserInputData;
import de.privatra.svnet.common.rest.ServerStandIn;
import de.privatra.svnet.common.rest.interfaces.IRegistrationViewControllerServicePublic;
import de.privatra.svnet.common.rest.request.RegistrationViewControllerRequest;
import de.privatra.svnet.common.rest.response.LoginResponse;
import de.privatra.svnet.common.service.DefaultLoginDSService;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.common.rest.response.RueckmeldungsFehlerWarnungInfos;
import de.privatra.svnet.common.service.IFormDataDSService;
import de.privatra.svnet.common.service.IPremiumaktivierungService;
import de.privatra.svnet.common.service.IWebProxyService;
import de.privatra.svnet.common.service.PremiumaktivierungService;
import de.privatra.svnet.fv.aag.common.request.AagRequest;
import de.privatra.svnet.fv.aag.common.service.AagDataProvider;
import de.privatra.svnet.fv.aag.ui.service.AagBusinessLogic;
import de.privatra.svnet.fv.common.interfaces.FvBusinessLogicManager;
import de.privatra.svnet.fv.common.services.InhalteDataProvider;
import de.privatra.svnet.fv.common.ui.IHtmlFormView;

/**
 * The send path of the framework (AbstractFormController.save) with the AAG controller: form data from the view,
 * validation and sending through IAagSendValidate against the server stand-in, the PDF from the AAG print template
 * through PdfHandler, the report and the selectable data in the local database (embedded HSQLDB); errors of the
 * server go into the window context for the error view. The OSGi parts the code looks up (services of the
 * database layer, the bundle of the menu entry for its texts) come from an Equinox framework started for the test.
 */
class AagControllerTest {

  private static final String FIRMA_BNR = ServerStandIn.validBnr(0);
  private static final String KASSE_BNR = ServerStandIn.validBnr(1);

  @TempDir
  static Path home;

  static Framework framework;
  static BundleContext bc;
  static PersistenceManagerService pms;
  static ServerStandIn standIn;
  static Display display;
  static Shell shell;
  static MeldungService meldungService;
  static FormDataDSService formDataService;
  static Benutzer benutzer;
  static IFirma firma;
  static final String PASSWORD = "Geheim123";

  IEclipseContext context;
  MWindow window;
  FakeView view;

  @BeforeAll
  static void start() throws Exception {
    Map<String, String> config = new HashMap<>();
    config.put(Constants.FRAMEWORK_STORAGE, home.resolve("osgi").toString());
    framework = new EquinoxFactory().newFramework(config);
    framework.start();
    bc = framework.getBundleContext();
    // the classes have no bundle outside a framework: the helper of the database tests answers with this one
    Field helperBundle = Class.forName("de.privatra.svnet.client.local.db.internal.ds.TestFrameworkUtilHelper")
        .getDeclaredField("bundle");
    helperBundle.setAccessible(true);
    helperBundle.set(null, framework);

    // the bundle of the menu entries (its l10n texts), resolved, and the runtime that finds bundles by name
    Path aagUi = Files.createDirectories(home.resolve("aag-ui/META-INF"));
    Files.writeString(aagUi.resolve("MANIFEST.MF"),
        "Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: de.privatra.svnet.fv.aag.ui\n"
            + "Bundle-ClassPath: .,resources\n");
    copy(Paths.get("015_ui/src/main/resources"), home.resolve("aag-ui/resources"));
    // /print/printtemplate.xsl is in several bundles and in the one test class path any of them may come first:
    // the AAG copy is read under a name of its own, next to this class
    Files.copy(Paths.get("015_ui/src/main/resources/print/printtemplate.xsl"), Paths.get(
        AagControllerTest.class.getResource("AagControllerTest.class").toURI()).resolveSibling("printtemplate.xsl"),
        StandardCopyOption.REPLACE_EXISTING);
    AagPdfPreviewController.printTemplatePath = "printtemplate.xsl";
    Bundle bundle = bc.installBundle("reference:" + home.resolve("aag-ui").toUri());
    bc.getBundle(0).adapt(FrameworkWiring.class).resolveBundles(List.of(bundle));
    InternalPlatform.getDefault().start(bc);

    // @Translation messages: each text is its key
    Dictionary<String, Object> props = new Hashtable<>();
    props.put("dependency.injection.annotation", Translation.class.getName());
    bc.registerService(ExtendedObjectSupplier.class, new KeyMessages(), props);

    // the local database, as the database tests start it
    bc.registerService(IUpdateService.class, new IUpdateService() {
      @Override
      public void checkAndUpdateApp(IEclipseContext context, boolean askForUpdate) {
      }

      @Override
      public void registerTask(IUpdateTask task) {
      }
    }, null);
    FvBusinessLogicManager manager = new FvBusinessLogicManager();
    manager.registerFvBusinessLogic(new AagBusinessLogic());
    bc.registerService(FvBusinessLogicManager.class, manager, null);
    new de.privatra.svnet.common.persistence.internal.Activator().start(bc);
    new Activator().start(bc);
    pms = new PersistenceManagerService();
    Method init = PersistenceManagerService.class.getDeclaredMethod("init");
    init.setAccessible(true);
    init.invoke(pms);
    pms.registerDatabaseService(new DatabaseService());
    LocalDBService db = new LocalDBService();
    db.setPersistenceManagerService(pms);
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
    assertTrue(db.checkDatabase());
    meldungService = new MeldungService();
    meldungService.registerFvBusinessLogicManager(manager);
    formDataService = new FormDataDSService();

    standIn = ServerStandIn.start();
    login();
    display = Display.getDefault();
    shell = new Shell(display);
  }

  @AfterAll
  static void stop() throws Exception {
    shell.dispose();
    standIn.close();
    pms.release();
    new Activator().stop(bc);
    new de.privatra.svnet.common.persistence.internal.Activator().stop(bc);
    framework.stop();
    framework.waitForStop(10000);
  }

  /** A user registered and activated at the stand-in and logged in, as through the login view. */
  private static void login() throws Exception {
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
    act.setAktivierungsCode(standIn.fromLastMail(mail, "Aktivierungscode"));
    standIn.call(IRegistrationViewControllerServicePublic.class, s -> s.benutzerAktivieren(act));
    DefaultLoginDSService loginService = new DefaultLoginDSService();
    loginService.setWebProxyService(standIn.webProxyService);
    LoginResponse response = loginService.checkLogin(standIn.context, FIRMA_BNR, "erika", PASSWORD);
    assertEquals(0, response.getLoginResult());
    benutzer = response.getBenutzer();
    benutzer.setKlartextPasswort(PASSWORD);
    firma = response.getFirma();
  }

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

  /** The controller of menu entry aag_m01 in a context as the form part has it. */
  private AagController controller(Map<String, Object> formData) throws Exception {
    context = standIn.context.createChild("form");
    standIn.session.setValue("SESSION_BENUTZER", benutzer);
    standIn.session.setValue("SESSION_FIRMA", firma);

    DefaultDataProviderManager providers = new DefaultDataProviderManager();
    AagDataProvider aagDataProvider = new AagDataProvider();
    providers.registerProvider(aagDataProvider);
    providers.registerProvider(new InhalteDataProvider());
    context.set(DefaultDataProviderManager.class, providers);
    context.set(AagDataProvider.class, aagDataProvider);
    context.set(AagBusinessLogic.class, new AagBusinessLogic());
    context.set(IWebProxyService.class, standIn.webProxyService);
    context.set(IUiUtils.class, ContextInjectionFactory.make(UiUtils.class, context));
    context.set(IMeldungService.class, meldungService);
    context.set(IFormDataDSService.class, formDataService);
    context.set(IBNService.class, new BnService());
    context.set(IParamService.class, new ParamService());
    context.set(IPdfGenerator.class, new PdfHandler());
    context.set(IPremiumaktivierungService.class, new PremiumaktivierungService());
    context.set(IPartViewController.class, stub(IPartViewController.class, m -> null));
    context.set(IExtensionRegistry.class, stub(IExtensionRegistry.class, m -> null));
    context.set(EPartService.class, stub(EPartService.class, m -> null));
    context.set("org.eclipse.e4.core.locale", Locale.GERMANY);
    context.set("activeShell", shell);
    context.set(IConfigurationElement.class, stub(IConfigurationElement.class, m -> {
      if (m.getName().equals("getContributor")) {
        return new RegistryContributor("1", "de.privatra.svnet.fv.aag.ui", null, null);
      }
      return m.getName().equals("getAttribute") ? "aag_m01" : null;
    }));

    IEclipseContext windowContext = standIn.context.createChild("window");
    window = stub(MWindow.class, m -> m.getName().equals("getContext") ? windowContext : null);
    context.set(MWindow.class, window);
    view = new FakeView(JSonMapper.serialize(formData));
    SwtView swtView = new SwtView();
    Field viewField = SwtView.class.getDeclaredField("view");
    viewField.setAccessible(true);
    viewField.set(swtView, view.proxy);
    MPart part = stub(MPart.class, m -> m.getName().equals("getObject") ? swtView : null);
    context.set("itsgSelectedContentPart", part);

    return ContextInjectionFactory.make(AagController.class, context);
  }

  /** The nested form data as the page sends it for aag_m01. */
  private static Map<String, Object> formData() {
    Map<String, Object> data = new LinkedHashMap<>();
    data.put("firmaBetriebsnummer", FIRMA_BNR);
    data.put("firmaName1", "Muster GmbH");
    data.put("firmaName2", "");
    data.put("firmaName3", "");
    data.put("firmaStrasse", "Hauptstrasse");
    data.put("firmaHausNr", "1");
    data.put("firmaPostleitzahl", "10115");
    data.put("firmaOrt", "Berlin");
    data.put("personName", "Mustermann");
    data.put("personVorname", "Erika");
    data.put("personGeburtsdatum", "19800131");
    data.put("personGeschlecht", "W");
    data.put("personVersicherungsnummer", "12310180M123");
    data.put("beschaeftigtSeit", "20200101");
    data.put("artVersicherung", "0");
    data.put("betriebsnummerKrankenkasse", KASSE_BNR);
    data.put("abgabegrund", "01");
    data.put("stornierungArbeitsunf", "false");
    data.put("ursacheArbeitsunfaehigkeit", "2");
    data.put("erstattungBeginnArbeitsunf", "20240102");
    data.put("erstattungEndeArbeitsunf", "20240110");
    data.put("abrechnungsartArbeitsunf", "0");
    data.put("entgeltart", "2");
    data.put("entgelt", "3200,00");
    data.put("erstattungsbetragArbeitsunf", "1150,40");
    data.put("ueberweisungVerrechnung", "2");
    data.put("iban", "DE02120300000000202051");
    data.put("kontoinhaber", "Muster GmbH");
    data.put("abtretung", "false");
    data.put("metainf", Map.of("formID", "aag_m01"));
    return data;
  }

  @Test
  void sendsValidDataAndKeepsReportPdfAndSelectableData() throws Exception {
    AagController controller = controller(formData());
    List<Object> finished = new ArrayList<>();
    controller.save(event -> finished.add(event));
    assertEquals(List.of(), finished, "the listener runs when the success dialog closes");

    // the stand-in got the request with the flat data and answered with a TAN
    AagRequest request = (AagRequest) standIn.state().getReceived().stream().filter(o -> o instanceof AagRequest)
        .reduce((a, b) -> b).orElseThrow();
    Map<?, ?> sent = JSonMapper.deserialize(request.getData(), Map.class);
    assertEquals("aag_m01", sent.get("metainf.formID"));
    assertEquals("Mustermann", sent.get("personName"));
    assertNull(window.getContext().get(RueckMeldung.class));
    assertTrue(view.enabled);

    // the report in the local database, with the PDF from the AAG template
    int tan = lastTan();
    IGesendeteMeldung meldung = meldungService.getMeldung(tan);
    assertNotNull(meldung, "report with TAN " + tan);
    assertEquals("aag", meldung.getArt());
    assertEquals("aag_m01", meldung.getFormId());
    assertEquals("20240102", meldung.getBeginn());
    assertTrue(meldung.getJsonDaten().contains("Mustermann"));
    String pdfText = pdfText(meldung.getPdf());
    assertTrue(pdfText.contains("Erstattung nach dem AAG"), pdfText);
    assertTrue(pdfText.contains("01 = Arbeitsunf"), "abgabegrund with the menu text");
    assertTrue(pdfText.contains("Mustermann"));
    assertTrue(pdfText.contains("02.01.2024"), "dates formatted");
    assertTrue(pdfText.contains("2 = Unfall"), "list values described from AAG.xml");
    assertTrue(pdfText.contains("TAN: " + tan));

    // the company and the employee for the next form
    FormularFirma saved = formDataService.getFormularFirma(f -> FIRMA_BNR.equals(f.getBnr()));
    assertEquals("Muster GmbH", saved.getName1());
    assertEquals("Berlin", saved.getOrt());
    assertEquals("Mustermann",
        formDataService.getMitarbeiter(m -> saved.getId().equals(m.getFirmaId())).getNachname());
  }

  @Test
  void errorsOfTheServerGoIntoTheWindowContextAndNothingIsSent() throws Exception {
    Map<String, Object> data = formData();
    data.put("personName", "");
    data.put("erstattungEndeArbeitsunf", "20231231");
    int before = standIn.state().getReceived().size();
    AagController controller = controller(data);
    controller.save(null);

    RueckMeldung rm = window.getContext().get(RueckMeldung.class);
    assertNotNull(rm);
    assertTrue(rm.hasErrors());
    assertEquals(List.of("personName", "erstattungEndeArbeitsunf"),
        rm.getFehler().stream().map(RueckmeldungsFehlerWarnungInfos::getFeldName).collect(Collectors.toList()));
    // the first error is the one the form marks (HtmlFormView.markFormFields)
    assertEquals("personName", window.getContext().get(RueckmeldungsFehlerWarnungInfos.class).getFeldName());
    assertEquals(before, standIn.state().getReceived().size());
    assertTrue(view.enabled);
  }

  private static int lastTan() throws Exception {
    // the stand-in counts its TANs up from 100001; the newest report has the highest
    int tan = 100000;
    while (meldungService.getMeldung(tan + 1) != null) {
      tan++;
    }
    return tan;
  }

  /** The text of a PDF: the content streams inflated, the strings of their text operators joined. */
  static String pdfText(byte[] pdf) throws Exception {
    String raw = new String(pdf, StandardCharsets.ISO_8859_1);
    assertTrue(raw.startsWith("%PDF-"));
    StringBuilder text = new StringBuilder();
    Matcher m = Pattern.compile("(?<!end)stream\r?\n").matcher(raw);
    while (m.find()) {
      int end = raw.indexOf("endstream", m.end());
      if (end < 0) {
        break;
      }
      byte[] data = raw.substring(m.end(), end).getBytes(StandardCharsets.ISO_8859_1);
      Inflater inflater = new Inflater();
      inflater.setInput(data);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      try {
        while (!inflater.finished()) {
          int n = inflater.inflate(buf);
          if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
            break;
          }
          out.write(buf, 0, n);
        }
      } catch (java.util.zip.DataFormatException e) {
        continue;
      }
      Matcher t = Pattern.compile("\\[(.*?)\\] TJ|\\((.*?)\\) Tj").matcher(out.toString(StandardCharsets.ISO_8859_1));
      while (t.find()) {
        String s = t.group(1) != null ? t.group(1).replaceAll("\\)\\s*-?\\d*\\s*\\(", "").replaceAll("^\\(|\\)$", "") : t.group(2);
        text.append(s.replace("\\(", "(").replace("\\)", ")")).append('\n');
      }
    }
    return text.toString();
  }

  @SuppressWarnings("unchecked")
  private static <T> T stub(Class<T> type, Function<Method, Object> answer) {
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
      if (r == null && m.getReturnType() == boolean.class) {
        return false;
      }
      return r;
    });
  }

  /** The form view: the page's data and its lock state. */
  static class FakeView {
    final String json;
    boolean enabled = true;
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
              case "isEnabled":
              case "isLoaded":
              case "isDirty":
                return m.getName().equals("isEnabled") ? this.enabled : true;
              case "equals":
                return p == a[0];
              case "hashCode":
                return System.identityHashCode(p);
              default:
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
        Class<?> type = (Class<?>) descriptor.getDesiredType();
        Object messages = type.getDeclaredConstructor().newInstance();
        for (Field f : type.getFields()) {
          if (f.getType() == String.class) {
            f.set(messages, f.getName());
          }
        }
        return messages;
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    }
  }
}
