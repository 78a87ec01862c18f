/*
 * Shared base for controller tests. Once per test class it starts ServerStandIn, an SWT display
 * and a shell, makes @Translation message objects carry their field names as texts, and starts a
 * timer that presses the default button of every other visible shell, recording its title. Before
 * each test the dialog list is cleared and the server's parameter list is copied. context(),
 * part() and the static helpers then build injection contexts and drive the server. registeredUser
 * must run before login for the same company, and registerPremium needs that login's response.
 */
package de.privatra.svnet.common.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.suppliers.ExtendedObjectSupplier;
import org.eclipse.e4.core.di.suppliers.IObjectDescriptor;
import org.eclipse.e4.core.di.suppliers.IRequestor;
import org.eclipse.e4.core.internal.di.osgi.ProviderHelper;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.svnet.common.IFormView;
import de.privatra.svnet.common.data.FieldLabelInputPair;
import de.privatra.svnet.common.data.UserInputData;
import de.privatra.svnet.common.model.PremiumBenutzer;
import de.privatra.svnet.common.model.PremiumFirma;
import de.privatra.svnet.common.model.PremiumregistrierungTransportModel;
import de.privatra.svnet.common.persistence.model.IParam;
import de.privatra.svnet.common.persistence.services.IParamService;
import de.privatra.svnet.common.rest.ServerStandIn;
import de.privatra.svnet.common.rest.interfaces.IParameterRestService;
import de.privatra.svnet.common.rest.interfaces.IPremiumregistrierungService;
import de.privatra.svnet.common.rest.interfaces.IRegistrationViewControllerServicePublic;
import de.privatra.svnet.common.rest.request.RegistrationViewControllerRequest;
import de.privatra.svnet.common.rest.response.LoginResponse;
import de.privatra.svnet.common.service.DefaultLoginDSService;
import de.privatra.svnet.common.service.IWebProxyService;

/**
 * The controllers of the premium and user administration views in a part context as SwtView gives
 * them, against the server stand-in: the views they open (menu entry names), the dialogs they show
 * (answered with their first button; the texts are the message keys), the server parameters as the
 * local parameter table holds them after the sync.
 */
public abstract class ControllerStandIn {

    /**
     * Used both to register users and to log them in, so the two helpers always agree on the
     * password.
     */
    protected static final String PASSWORD = "Geheim123";

    protected static ServerStandIn stand;
    protected static Display display;
    protected static Shell shell;
    /**
     * Static because the static timer writes to it. It collects dialog titles across a test and is
     * emptied in clear().
     */
    protected static final List<String> dialogs = new ArrayList<>();

    /**
     * Per test instance. It receives the names of the opened menu entries, "default" for
     * openDefaultView, and whatever subclasses add, such as "logout".
     */
    protected final List<String> opened = new ArrayList<>();
    /**
     * Replaced before every test, so changes made by one test do not reach the next.
     */
    protected Map<String, String> params;

    @BeforeAll
    static void startStandIn() throws Exception {
        stand = ServerStandIn.start();
        display = Display.getDefault();
        shell = new Shell(display);
        // Reaches ProviderHelper's static map of extended object suppliers by reflection. The map
        // holds suppliers for the whole JVM, so the entry put below stays in place for later test
        // classes too.
        Field suppliers = ProviderHelper.class.getDeclaredField("extendedSuppliers");
        suppliers.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, ExtendedObjectSupplier> map = (Map<String, ExtendedObjectSupplier>) suppliers.get(null);
        // Keyed by the Translation annotation's class name, so every @Translation injection is
        // answered by KeyMessages.
        map.put(Translation.class.getName(), new KeyMessages());
        // Captures this class's shell. The static field is reassigned when the next test class
        // starts, so the timer must check the shell it was started with.
        final Shell own = shell;
        // Runs on the display thread every 50 ms, and only while events are being dispatched, for
        // example inside flush() or a modal dialog's event loop.
        display.timerExec(50, new Runnable() {
            @Override
            public void run() {
                // Ends with its test class, so the classes of one test run do not answer each other's dialogs.
                if (own.isDisposed()) {
                    return;
                }
                for (Shell s : display.getShells()) {
                    // Skips the test's own shell, hidden shells and shells without a default
                    // button; the rest are treated as dialogs waiting for an answer.
                    if (s != shell && s.isVisible() && s.getDefaultButton() != null) {
                        // With KeyMessages the title is a message key, for example
                        // "saveSuccessTitle".
                        dialogs.add(s.getText());
                        s.getDefaultButton().notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
                    }
                }
                // Schedules itself again, which keeps the polling alive until the shell check
                // above stops it.
                display.timerExec(50, this);
            }
        });
    }

    @AfterAll
    static void stopStandIn() {
        shell.dispose();
        stand.close();
    }

    @BeforeEach
    void clear() throws Exception {
        dialogs.clear();
        // Copied into a new HashMap, so a test may change params without changing the list
        // returned by the server.
        params = new java.util.HashMap<>(stand.call(IParameterRestService.class, s -> s.getList()).getParameterList());
    }

    @SuppressWarnings("unchecked")
    protected static <T> T stub(Class<T> type, BiFunction<String, Object[], Object> answer) {
        // Dynamic proxy that sends every interface call to answer, passing the method name and the
        // argument array. The argument array is null for calls without arguments.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
            Object r = answer.apply(m.getName(), a);
            // A null answer for a primitive boolean method would fail on unboxing, so it becomes
            // false; any other null answer is passed through.
            return r == null && m.getReturnType() == boolean.class ? Boolean.FALSE : r;
        });
    }

    private static IConfigurationElement entry(String name) {
        // Configuration element that returns the given name for every getAttribute key, has no
        // children, and answers null to everything else.
        return stub(IConfigurationElement.class, (m, a) -> m.equals("getAttribute") ? name
                : m.equals("getChildren") ? new IConfigurationElement[0] : null);
    }

    /** A part context with the services the controllers take, the session of the last login. */
    protected IEclipseContext context() {
        // A child context, so any service not set here is looked up in the server's context.
        IEclipseContext c = stand.context.createChild("part");
        c.set(IWebProxyService.class, stand.webProxyService);
        // Every IParamService call returns an IParam whose getWert reads params under the first
        // argument of that service call. For example, a service call with "X" returns an IParam
        // whose getWert gives params.get("X"). The lookup happens when getWert runs, so later
        // changes to params are seen.
        c.set(IParamService.class, stub(IParamService.class, (m, a) -> stub(IParam.class,
                (pm, pa) -> pm.equals("getWert") ? params.get((String) a[0]) : null)));
        c.set(IPartViewController.class, stub(IPartViewController.class, (m, a) -> {
            // Records "default" for openDefaultView and, for any other method, the name attribute
            // of its first argument. Such a call needs an IConfigurationElement as that argument.
            opened.add(m.equals("openDefaultView") ? "default" : ((IConfigurationElement) a[0]).getAttribute("name"));
            return null;
        }));
        // Every registry call returns the same eight menu entries. Their name attributes are what
        // controllers pass on and what opened then records.
        c.set(IExtensionRegistry.class, stub(IExtensionRegistry.class, (m, a) -> new IConfigurationElement[] {
            entry("status_viewEntry"), entry("premiumregistration_viewEntry"), entry("premiumregistrationLandingpage_viewEntry"),
            entry("premiumregistrationDownload_viewEntry"), entry("premiumregistrationUpload_viewEntry"),
            entry("premiumregistrationUploadComplete_viewEntry"), entry("premiumregistrationStatus_viewEntry"),
            entry("useradministrationdetails_viewEntry") }));
        c.set(IEventBroker.class, stub(IEventBroker.class, (m, a) -> null));
        c.set(EPartService.class, stub(EPartService.class, (m, a) -> null));
        c.set(IUiUtils.class, stub(IUiUtils.class, (m, a) -> null));
        // The shell is stored under this key so dialogs opened by the controllers have a parent.
        c.set("activeShell", shell);
        return c;
    }

    /** A content part whose form view answers getFormData with the data. */
    protected static MPart part(Object formData) throws Exception {
        // SwtView keeps its form view in a private field, so the stub is injected by reflection.
        SwtView swtView = new SwtView();
        Field view = SwtView.class.getDeclaredField("view");
        view.setAccessible(true);
        view.set(swtView, stub(IFormView.class, (m, a) -> m.equals("getFormData") ? formData : null));
        // Only getObject is answered; every other MPart call returns null or false.
        return stub(MPart.class, (m, a) -> m.equals("getObject") ? swtView : null);
    }

    /** Runs the events of non-blocking dialogs. */
    protected static void flush() {
        // Pumps events for 300 ms, which gives the 50 ms dialog timer several chances to answer
        // dialogs that do not block.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                // Sleeps until the next event or timer tick instead of spinning.
                display.sleep();
            }
        }
    }

    protected static UserInputData input(String bnr, String name, String pwd, String pwd2, String mail) {
        // The order of this array must match the setter order in the builder below: v[0] is the
        // Betriebsnummer and v[10] is the e-mail. The company and address values are fixed, and
        // name is used both as surname and as user name.
        FieldLabelInputPair[] v = { new FieldLabelInputPair("Betriebsnummer", bnr), new FieldLabelInputPair("Firmenname", "Muster GmbH"),
            new FieldLabelInputPair("Strasse", "Hauptstrasse 1"), new FieldLabelInputPair("PLZ", "12345"),
            new FieldLabelInputPair("Ort", "Musterstadt"), new FieldLabelInputPair("Vorname", "Erika"),
            new FieldLabelInputPair("Nachname", name), new FieldLabelInputPair("Benutzername", name),
            new FieldLabelInputPair("Kennwort", pwd), new FieldLabelInputPair("Kennwort2", pwd2), new FieldLabelInputPair("E-Mail", mail) };
        return UserInputData.UserInputForRegDataBuilder.createBuilder().with(UserInputData::setBetriebsnummer, v[0])
                .with(UserInputData::setFirmenname, v[1]).with(UserInputData::setStrasse, v[2]).with(UserInputData::setPlz, v[3])
                .with(UserInputData::setOrt, v[4]).with(UserInputData::setVorname, v[5]).with(UserInputData::setNachname, v[6])
                .with(UserInputData::setBenutzername, v[7]).with(UserInputData::setKennwort, v[8])
                .with(UserInputData::setKennwortWdh, v[9]).with(UserInputData::setEmail, v[10]).build();
    }

    /** Registers and activates the first user of a new company, as the registration views do. */
    protected static void registeredUser(String bnr, String name) throws Exception {
        RegistrationViewControllerRequest r = new RegistrationViewControllerRequest();
        // The mail address is derived from the name so the activation mail can be found again
        // below.
        r.setUserInputForRegData(input(bnr, name, PASSWORD, PASSWORD, name + "@example.org"));
        stand.call(IRegistrationViewControllerServicePublic.class, s -> s.registerNewUser(r));
        // The same request object is reused for activation, now carrying the company number, the
        // user name and the code taken from the last mail to that address.
        r.setBn(bnr);
        r.setBenutzerName(name);
        r.setAktivierungsCode(stand.fromLastMail(name + "@example.org", "Aktivierungscode"));
        // An empty result string is the success case; anything else fails the setup at once.
        assertEquals("", stand.call(IRegistrationViewControllerServicePublic.class, s -> s.benutzerAktivieren(r)).getResult());
    }

    /** Logs in as the program does and puts user and company into the session. */
    protected static LoginResponse login(String bnr, String name) throws Exception {
        // Emptied first so nothing from an earlier login stays in the session.
        stand.session.clear();
        DefaultLoginDSService login = new DefaultLoginDSService();
        login.setWebProxyService(stand.webProxyService);
        LoginResponse response = login.checkLogin(stand.context, bnr, name, PASSWORD);
        // The plain password is put on the returned user before it is stored in the session.
        response.getBenutzer().setKlartextPasswort(PASSWORD);
        // User and company are stored under the session keys the controllers read.
        stand.session.setValue("SESSION_BENUTZER", response.getBenutzer());
        stand.session.setValue("SESSION_FIRMA", response.getFirma());
        return response;
    }

    /** A premium registration of the logged-in user, as the registration form sends it. */
    protected static void registerPremium(LoginResponse user) throws Exception {
        PremiumregistrierungTransportModel model = new PremiumregistrierungTransportModel();
        model.setBenutzer(new PremiumBenutzer(user.getBenutzer()));
        // The user id is copied explicitly from benutzerId after the PremiumBenutzer is built.
        model.getBenutzer().setId(user.getBenutzer().getBenutzerId());
        PremiumFirma firma = new PremiumFirma();
        // Only the company number is filled in on the company.
        firma.setBnr(user.getFirma().getBnr());
        model.setFirma(firma);
        // Sent as JSON text made with a plain Jackson ObjectMapper.
        String json = new com.fasterxml.jackson.databind.ObjectMapper().writeValueAsString(model);
        stand.call(IPremiumregistrierungService.class, s -> s.register(json));
    }

    /** Supplies @Translation message objects whose texts are their keys. */
    static class KeyMessages extends ExtendedObjectSupplier {
        @Override
        public Object get(IObjectDescriptor descriptor, IRequestor requestor, boolean track, boolean group) {
            try {
                // A desired type that is not a Class fails the cast; the exception is wrapped
                // below.
                Class<?> type = (Class<?>) descriptor.getDesiredType();
                // The message class needs a no-argument constructor.
                Object messages = type.getDeclaredConstructor().newInstance();
                // e4 fills every declared String field, also non-public ones.
                for (Field f : type.getDeclaredFields()) {
                    if (f.getType() == String.class) {
                        f.setAccessible(true);
                        // Each String field gets its own name as its value. For example, headline
                        // becomes "headline", so the tests can compare against message keys.
                        f.set(messages, f.getName());
                    }
                }
                return messages;
            } catch (Exception e) {
                // Any reflection failure surfaces as an unchecked exception from the injection.
                throw new IllegalStateException(e);
            }
        }
    }
}
