package de.privatra.svnet.fv.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiFunction;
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
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.wiring.FrameworkWiring;

import de.privatra.application.e4.update.IUpdateService;
import de.privatra.application.e4.update.IUpdateTask;
import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.application.e4.utils.UiUtils;
import de.privatra.svnet.client.local.db.internal.ds.BnService;
import de.privatra.svnet.client.local.db.internal.ds.LocalDbStandIn;
import de.privatra.svnet.client.local.db.internal.ds.ParamService;
import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.controls.IPartViewController;
import de.privatra.svnet.common.controls.SwtView;
import de.privatra.svnet.common.data.FieldLabelInputPair;
import de.privatra.svnet.common.data.UserInputData;
import de.privatra.svnet.common.pdf.IPdfGenerator;
import de.privatra.svnet.common.pdf.PdfHandler;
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
import de.privatra.svnet.fv.common.interfaces.IFvBusinessLogic;
import de.privatra.svnet.fv.common.services.InhalteDataProvider;
import de.privatra.svnet.fv.common.ui.IHtmlFormView;

/**
 * The save path of a procedure's form controller as the program joins it (the approach of AagControllerTest):
 * an Equinox framework with the procedure's ui bundle (its l10n texts), the local database (LocalDbStandIn), the
 * server stand-in with a registered, activated and logged-in user, and a form part context with the page's data.
 */
public final class FormSaveHarness implements AutoCloseable {

  public static final String FIRMA_BNR = ServerStandIn.validBnr(0);
  public static final String PASSWORD = "Geheim123";

  public final LocalDbStandIn db;
  public final ServerStandIn standIn;
  public final Benutzer benutzer;
  public final IFirma firma;
  public final Shell shell;
  private final String uiBundle;
  private final IFvBusinessLogic businessLogic;

  public IEclipseContext context;
  public MWindow window;
  public FakeView view;

  /**
   * @param uiBundle symbolic name of the procedure's ui bundle, uiFolder its folder (e.g. "034_ui")
   */
  public FormSaveHarness(Path home, String uiBundle, String uiFolder, IFvBusinessLogic businessLogic) throws Exception {
    this.uiBundle = uiBundle;
    this.businessLogic = businessLogic;
    db = new LocalDbStandIn(home, stub(IUpdateService.class, (m, a) -> null));
    db.fvManager.registerFvBusinessLogic(businessLogic);
    BundleContext bc = FrameworkUtil.getBundle(FormSaveHarness.class).getBundleContext();
    Path ui = Files.createDirectories(home.resolve("ui/META-INF"));
    Files.writeString(ui.resolve("MANIFEST.MF"), "Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: "
        + uiBundle + "\nBundle-ClassPath: .,resources\n");
    copy(Paths.get(uiFolder, "src/main/resources"), home.resolve("ui/resources"));
    Bundle bundle = bc.installBundle("reference:" + home.resolve("ui").toUri());
    bc.getBundle(0).adapt(FrameworkWiring.class).resolveBundles(List.of(bundle));
    InternalPlatform.getDefault().start(bc);
    Dictionary<String, Object> props = new Hashtable<>();
    props.put("dependency.injection.annotation", Translation.class.getName());
    bc.registerService(ExtendedObjectSupplier.class, new KeyMessages(), props);

    standIn = ServerStandIn.start();
    LoginResponse login = login();
    benutzer = login.getBenutzer();
    benutzer.setKlartextPasswort(PASSWORD);
    firma = login.getFirma();
    shell = new Shell(Display.getDefault());
  }

  @Override
  public void close() throws Exception {
    shell.dispose();
    standIn.close();
    db.close();
  }

  /** A user registered and activated at the stand-in and logged in, as through the login view. */
  private LoginResponse login() throws Exception {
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
    return response;
  }

  /**
   * The context of the form part of menu entry formId with the page's data; the business logic and the data
   * providers are set under their own classes, as their components publish them.
   */
  public IEclipseContext context(String formId, Map<String, Object> formData, IDataProvider... providers) throws Exception {
    context = standIn.context.createChild("form");
    standIn.session.setValue("SESSION_BENUTZER", benutzer);
    standIn.session.setValue("SESSION_FIRMA", firma);
    DefaultDataProviderManager manager = new DefaultDataProviderManager();
    for (IDataProvider p : providers) {
      manager.registerProvider(p);
      set(p);
    }
    manager.registerProvider(new InhalteDataProvider());
    context.set(DefaultDataProviderManager.class, manager);
    set(businessLogic);
    context.set(IWebProxyService.class, standIn.webProxyService);
    context.set(IUiUtils.class, ContextInjectionFactory.make(UiUtils.class, context));
    context.set(IMeldungService.class, db.meldungService);
    context.set(IFormDataDSService.class, db.formDataService);
    context.set(IBNService.class, new BnService());
    context.set(IParamService.class, new ParamService());
    context.set(IPdfGenerator.class, new PdfHandler());
    context.set(IPremiumaktivierungService.class, new PremiumaktivierungService());
    context.set(IPartViewController.class, stub(IPartViewController.class, (m, a) -> null));
    context.set(IExtensionRegistry.class, stub(IExtensionRegistry.class, (m, a) -> null));
    context.set(EPartService.class, stub(EPartService.class, (m, a) -> null));
    context.set("org.eclipse.e4.core.locale", Locale.GERMANY);
    context.set("activeShell", shell);
    context.set(IConfigurationElement.class, stub(IConfigurationElement.class, (m, a) -> {
      if (m.getName().equals("getContributor")) {
        return new RegistryContributor("1", uiBundle, null, null);
      }
      return m.getName().equals("getAttribute") ? formId : null;
    }));
    IEclipseContext windowContext = standIn.context.createChild("window");
    window = stub(MWindow.class, (m, a) -> m.getName().equals("getContext") ? windowContext : null);
    context.set(MWindow.class, window);
    view = new FakeView(JSonMapper.serialize(formData));
    SwtView swtView = new SwtView();
    Field viewField = SwtView.class.getDeclaredField("view");
    viewField.setAccessible(true);
    viewField.set(swtView, view.proxy);
    context.set("itsgSelectedContentPart", stub(MPart.class, (m, a) -> m.getName().equals("getObject") ? swtView : null));
    return context;
  }

  @SuppressWarnings({ "unchecked", "rawtypes" })
  private void set(Object o) {
    context.set((Class) o.getClass(), o);
  }

  /** The requests of a type the stand-in received, oldest first. */
  public <T> List<T> received(Class<T> type) {
    return standIn.state().getReceived().stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
  }

  /** The text of a PDF: the content streams inflated, the strings of their text operators joined. */
  public static String pdfText(byte[] pdf) throws Exception {
    String raw = new String(pdf, StandardCharsets.ISO_8859_1);
    assertTrue(raw.startsWith("%PDF-"));
    StringBuilder text = new StringBuilder();
    Matcher m = Pattern.compile("(?<!end)stream\r?\n").matcher(raw);
    while (m.find()) {
      int end = raw.indexOf("endstream", m.end());
      if (end < 0) {
        break;
      }
      Inflater inflater = new Inflater();
      inflater.setInput(raw.substring(m.end(), end).getBytes(StandardCharsets.ISO_8859_1));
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
  public static <T> T stub(Class<T> type, BiFunction<Method, Object[], Object> answer) {
    return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
      switch (m.getName()) {
        case "equals":
          return p == a[0];
        case "hashCode":
          return System.identityHashCode(p);
        case "toString":
          return type.getSimpleName();
        default:
          Object r = answer.apply(m, a);
          return r == null && m.getReturnType() == boolean.class ? false : r;
      }
    });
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

  /** The form view: the page's data, its lock state and the scripts the controller runs on it. */
  public static class FakeView {
    public String json;
    public boolean enabled = true;
    public final List<String> scripts = new ArrayList<>();
    public final IHtmlFormView proxy;

    FakeView(String json) {
      this.json = json;
      this.proxy = stub(IHtmlFormView.class, (m, a) -> {
        switch (m.getName()) {
          case "getFormDataAsJson":
            return this.json;
          case "setEnabled":
            this.enabled = (Boolean) a[0];
            return null;
          case "executeScript":
            scripts.add((String) a[0]);
            return null;
          case "isEnabled":
            return this.enabled;
          case "isLoaded":
          case "isDirty":
            return true;
          default:
            return null;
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
