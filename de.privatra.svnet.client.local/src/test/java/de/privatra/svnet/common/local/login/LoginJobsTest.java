/*
 * Drives the login screen's views as a user would. Each view is made with ContextInjectionFactory
 * on a context from partContext, whose workbench stubs record perspective switches, events and
 * controller calls in opened. The login services are wired to stand.webProxyService and one local
 * database shared by all tests. A display filter on SWT.Show records every dialog shell other than
 * the main shell as "title:labels", fills any captcha with the right or a wrong answer, and notes
 * the focused control. type and click act on the most recently created view's parent; parents are
 * disposed and shown is cleared after each test.
 */
package de.privatra.svnet.common.local.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.translation.TranslationService;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;
import org.osgi.framework.Version;

import de.privatra.application.e4.manager.IPerspectiveController;
import de.privatra.application.e4.update.IUpdateService;
import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.svnet.app.CaptchaDialog;
import de.privatra.svnet.app.views.RegistrierungStatusView;
import de.privatra.svnet.app.views.RegistrierungView;
import de.privatra.svnet.app.views.UserViewReactivate;
import de.privatra.svnet.client.local.db.ds.ILocalDBService;
import de.privatra.svnet.client.local.db.internal.ds.LocalDbStandIn;
import de.privatra.svnet.client.local.db.internal.ds.LocalLoginDSService;
import de.privatra.svnet.client.local.db.internal.ds.TestFrameworkUtilHelper;
import de.privatra.svnet.common.controls.ControllerStandIn;
import de.privatra.svnet.common.debug.DebugConfigService;
import de.privatra.svnet.common.local.ds.LoginDSService;
import de.privatra.svnet.common.local.ui.ProxyView;
import de.privatra.svnet.common.model.LoginResult;
import de.privatra.svnet.common.persistence.model.IBenutzer;
import de.privatra.svnet.common.persistence.model.IFirma;
import de.privatra.svnet.common.persistence.services.IBNService;
import de.privatra.svnet.common.persistence.services.IPosteingangService;
import de.privatra.svnet.common.rest.ServerStandIn;
import de.privatra.svnet.common.service.ILoginDSService;
import de.privatra.svnet.common.service.IPropertyService;
import nl.captcha.Captcha;

/**
 * The jobs of the login screen as a new user does them: the views are made through e4 injection as
 * the workbench makes the parts, against the server stand-in and the local database. Dialogs are
 * answered with their default button; what they showed is kept as "title:message" (message keys).
 */
class LoginJobsTest extends ControllerStandIn {

    /**
     * Static, so the directory is shared by the whole class and is already available in the
     * BeforeAll method.
     */
    @TempDir
    static Path home;

    /**
     * One database serves all tests: it is opened in startDatabase and closed in stopDatabase, so
     * each test uses its own company number from validBnr (40 to 46) to keep data apart.
     */
    static LocalDbStandIn db;
    /**
     * Cleared after each test, so indexes count from the first dialog of the current test.
     */
    static final List<String> shown = new ArrayList<>();
    /**
     * Read by recorder when a captcha dialog shows; set to true only around the single click that
     * must fail.
     */
    static boolean wrongCaptcha;
    /**
     * The control that had focus when the last dialog appeared; used to check which field the
     * registration view focused.
     */
    static Control focusAtDialog;
    static final Listener recorder = e -> {
        // The filter sees every Show event on the display; only shells other than the main shell
        // are dialogs to record.
        if (e.widget instanceof Shell && e.widget != shell) {
            Shell s = (Shell) e.widget;
            if (s.getData() instanceof CaptchaDialog) {
                // The captcha and its input field are read by reflection from the dialog object
                // kept as shell data, and the answer is typed before the dialog is dismissed.
                Captcha captcha = (Captcha) field(CaptchaDialog.class, "captcha", s.getData());
                ((Text) field(CaptchaDialog.class, "captchaInput", s.getData())).setText(wrongCaptcha ? "?" : captcha.getAnswer());
            }
            focusAtDialog = display.getFocusControl();
            // Label and link texts are joined by | after the colon; a dialog with one title and
            // one message label gives, for example, "authFailedTitle:authFailedText".
            shown.add(s.getText() + ":" + String.join("|", labels(s)));
        }
    };

    private final List<Composite> parents = new ArrayList<>();
    private final List<IEclipseContext> contexts = new ArrayList<>();

    @BeforeAll
    static void startDatabase() throws Exception {
        // The update service stub answers null to every call.
        db = new LocalDbStandIn(home, stub(IUpdateService.class, (m, a) -> null));
        // The main shell is opened and made active so that focus changes in the views can be
        // observed.
        shell.open();
        shell.forceActive();
        display.addFilter(SWT.Show, recorder);
    }

    @AfterAll
    static void stopDatabase() throws Exception {
        display.removeFilter(SWT.Show, recorder);
        db.close();
    }

    @AfterEach
    void disposeViews() {
        // Disposing the parents removes the views' widgets, so later lookups never find controls
        // left by an earlier test.
        parents.forEach(Composite::dispose);
        shown.clear();
    }

    /**
     * The checked reflection exceptions are wrapped in IllegalStateException so the helper can be
     * called inside the Listener lambda.
     */
    private static Object field(Class<?> type, String name, Object of) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(of);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> labels(Composite c) {
        List<String> texts = new ArrayList<>();
        for (Control child : c.getChildren()) {
            // Labels and links contribute their text; a child with no text is searched further
            // only if it is a Composite, and other widgets add nothing.
            String text = child instanceof Label ? ((Label) child).getText() : child instanceof Link ? ((Link) child).getText() : "";
            if (!text.isEmpty()) {
                texts.add(text);
            } else if (child instanceof Composite) {
                texts.addAll(labels((Composite) child));
            }
        }
        return texts;
    }

    /**
     * Collects every matching control depth-first in child order, including nested ones, so
     * indexes follow the order of the widgets in the layout.
     */
    private static <T extends Control> List<T> widgets(Composite c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Control child : c.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Composite) {
                found.addAll(widgets((Composite) child, type));
            }
        }
        return found;
    }

    private void type(String... values) {
        // Fills the text fields of the latest view from the first one on; fewer values leave the
        // remaining fields unchanged, and more values than fields throws
        // IndexOutOfBoundsException.
        List<Text> fields = widgets(parents.get(parents.size() - 1), Text.class);
        for (int i = 0; i < values.length; i++) {
            fields.get(i).setText(values[i]);
        }
    }

    private Button button(String text) {
        // Matches on the button's text, which here is the message key; get throws
        // NoSuchElementException if no button carries it.
        return widgets(parents.get(parents.size() - 1), Button.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
    }

    private void click(String text) {
        // A new Event is passed so listeners get a non-null event; flush then runs before the
        // caller reads shown or opened.
        button(text).notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
        flush();
    }

    /**
     * A configuration element that answers the given name for any attribute and has no children.
     */
    private static IConfigurationElement node(String name) {
        return stub(IConfigurationElement.class, (m, a) -> m.equals("getAttribute") ? name
                : m.equals("getChildren") ? new IConfigurationElement[0] : null);
    }

    /** A part context as the workbench gives it to the login-screen parts. */
    private IEclipseContext partContext() {
        IEclipseContext c = context();
        // getContext on the application returns this same context.
        c.set(MApplication.class, stub(MApplication.class, (m, a) -> m.equals("getContext") ? c : null));
        c.set(MPart.class, stub(MPart.class, (m, a) -> null));
        c.set(IStylingEngine.class, stub(IStylingEngine.class, (m, a) -> null));
        // Any model service call returns a perspective whose every method returns that call's
        // first argument, so a perspective found by id reports that id from getElementId.
        c.set(EModelService.class, stub(EModelService.class, (m, a) -> stub(MPerspective.class, (pm, pa) -> a[0])));
        // switchPerspective records the perspective id in opened, getDirtyParts returns an empty
        // list, and other calls return null.
        c.set(EPartService.class, stub(EPartService.class, (m, a) -> {
            if (m.equals("switchPerspective")) {
                opened.add(((MPerspective) a[0]).getElementId());
            }
            return m.equals("getDirtyParts") ? List.of() : null;
        }));
        // The first argument of every broker call, the topic, is added to opened.
        c.set(IEventBroker.class, stub(IEventBroker.class, (m, a) -> opened.add((String) a[0])));
        // The controller stub records the called method's name, such as
        // switchToDefaultPerspective.
        c.set(IPerspectiveController.class, stub(IPerspectiveController.class, (m, a) -> opened.add(m)));
        c.set(IExtensionRegistry.class, stub(IExtensionRegistry.class, (m, a) -> new IConfigurationElement[] { node("jrnl_in") }));
        // The text and link factories return real widgets on the given parent and style, so type
        // and labels can reach them; getParameter answers an empty map and getEnvironment answers
        // RCP.
        c.set(IUiUtils.class, stub(IUiUtils.class, (m, a) -> m.equals("createMaskedText") ? new Text((Composite) a[0], (Integer) a[1])
                : m.equals("createUiLink") ? new Link((Composite) a[0], (Integer) a[1])
                : m.equals("getParameter") ? Map.of() : m.equals("getEnvironment") ? "RCP" : null));
        c.set(IPropertyService.class, stub(IPropertyService.class, (m, a) -> null));
        c.set(DebugConfigService.class, new DebugConfigService());
        c.set(TranslationService.LOCALE, Locale.GERMAN);
        c.set(ILocalDBService.class, db.service);
        // The real login service, wired to the web proxy service, the local database service and a
        // local login service.
        LoginDSService login = new LoginDSService();
        login.setWebProxyService(stand.webProxyService);
        login.setLocalDbService(db.service);
        login.setLocalLoginService(new LocalLoginDSService());
        c.set(ILoginDSService.class, login);
        // Each call answers whether its method is isContentAvailable, so inbox content is always
        // reported available; this is why a successful login asks about opening the inbox.
        c.set(IPosteingangService.class, stub(IPosteingangService.class, (m, a) -> m.equals("isContentAvailable")));
        c.set(IBNService.class, stub(IBNService.class, (m, a) -> null));
        // Each view gets its own composite on the main shell; it is kept for disposal and as the
        // target of type and button.
        Composite parent = new Composite(shell, SWT.NONE);
        parents.add(parent);
        // Contexts are kept so that a later view can take values an earlier view placed in its
        // context.
        contexts.add(c);
        c.set(Composite.class, parent);
        return c;
    }

    private LoginView loginView() {
        return ContextInjectionFactory.make(LoginView.class, partContext());
    }

    @Test
    void outdatedClientIsStoppedAtStartAndAfterLogin() throws Exception {
        // The static bundle field of TestFrameworkUtilHelper is swapped for a proxy that reports
        // version 0.9.0 and passes every other call to the real bundle; the finally block puts the
        // real one back for other tests.
        Field bundle = TestFrameworkUtilHelper.class.getDeclaredField("bundle");
        bundle.setAccessible(true);
        Bundle system = (Bundle) bundle.get(null);
        bundle.set(null, Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class<?>[] { Bundle.class },
                (p, m, a) -> m.getName().equals("getVersion") ? new Version(0, 9, 0) : m.invoke(system, a)));
        try {
            LoginView view = loginView();
            flush();
            // With the outdated version, login and registration are disabled and the update dialog
            // is the first one shown.
            assertFalse(button("loginText").isEnabled());
            assertFalse(button("registerNewUserButtonText").isEnabled());
            assertTrue(shown.get(0).startsWith("clientUpdateTitle:"), shown.toString());

            // Backups are counted before the post-login handling, which must add exactly one.
            Path backups = Paths.get(db.service.createBackupPathDir());
            long before = Files.list(backups).count();
            LoginResult result = new LoginResult();
            // With this server version, handlePostLogin sets login state 88, asks about a backup,
            // shows the update dialog again and writes one more backup.
            result.setServerVersion("10000");
            view.handlePostLogin(result);
            flush();
            assertEquals(88, result.getLoginState());
            assertTrue(shown.get(1).startsWith("backupBeforeUpdateDialogContinueTitle:"), shown.toString());
            assertEquals("clientUpdateTitle:", shown.get(2));
            assertEquals(before + 1, Files.list(backups).count(), shown.toString());
        } finally {
            bundle.set(null, system);
        }
    }

    @Test
    void loginOpensTheMainWindowThenAsksToOpenTheInbox() throws Exception {
        String bnr = ServerStandIn.validBnr(40);
        registeredUser(bnr, "anna");
        loginView();
        type(bnr, "anna", PASSWORD);
        click("loginText");
        assertEquals("anna", ((IBenutzer) stand.session.getValue("SESSION_BENUTZER")).getName());
        // Order of recorded steps: the default perspective switch through the controller, the
        // perspective id, the event topic, then the inbox element offered by the registry.
        assertEquals(List.of("switchToDefaultPerspective", "default", "de/privatra/svnet/authorization/userlogin", "jrnl_in"), opened);
        assertTrue(shown.get(0).startsWith("neuPosteingangTitle:"), shown.toString());
        assertNotNull(db.service.getLastAutoBackupDate());
    }

    @Test
    void wrongPasswordsWarnAndThenLockTheAccount() throws Exception {
        String bnr = ServerStandIn.validBnr(41);
        registeredUser(bnr, "bodo");
        loginView();
        // Five wrong passwords: attempts one to four give the failure dialog, so index 3 is the
        // fourth warning, and the fifth locks the account.
        for (int i = 0; i < 5; i++) {
            type(bnr, "bodo", "falsch" + i);
            click("loginText");
        }
        assertEquals("authFailedTitle:authFailedText", shown.get(3));
        assertEquals("authAccountLockedTitle:authAccountLockedMessage", shown.get(4), shown.toString());
        // An unknown user name gives the same failure dialog as a wrong password, and no
        // perspective is ever opened.
        type(bnr, "niemand", PASSWORD);
        click("loginText");
        assertEquals("authFailedTitle:authFailedText", shown.get(5));
        assertTrue(opened.isEmpty());
    }

    @Test
    void passwordAndUserNameRequestsGoThroughTheCaptcha() throws Exception {
        String bnr = ServerStandIn.validBnr(42);
        registeredUser(bnr, "carla");
        loginView();
        type(bnr, "carla");
        // Index 0 is the captcha dialog, which recorder answers correctly, so the reset result is
        // at index 1 and the new password arrives by mail.
        click("resetPasswordButtonText");
        assertEquals("resetPwdDialogStatusInfoHeader:resetPwdDialogSuccessText", shown.get(1));
        assertNotNull(stand.fromLastMail("carla@example.org", "Neues Kennwort"));

        // Reset right after the click, so later captchas are answered correctly; the failure
        // follows the captcha at index 2.
        wrongCaptcha = true;
        click("resetPasswordButtonText");
        wrongCaptcha = false;
        assertEquals("captchaFailedTitle:captchaFailedText", shown.get(3), shown.toString());

        // A company number never registered in this database, so the username request reports an
        // unknown user after its captcha.
        type(ServerStandIn.validBnr(43));
        click("requestUsernameButtonText");
        assertEquals("requestUsernameUserUnknownTitle:requestUsernameUserUnknownMessage", shown.get(5), shown.toString());
    }

    @Test
    void registrationFocusesTheInvalidFieldThenRegisters() throws Exception {
        String bnr = ServerStandIn.validBnr(44);
        ContextInjectionFactory.make(RegistrierungView.class, partContext());
        // Values fill the fields in layout order; the first one is an invalid company number, so
        // the error dialog shows with focus on the first field.
        type("11111111", "Muster GmbH", "Hauptstrasse 1", "12345", "Musterstadt", "Dora", "Muster", "dora", PASSWORD, PASSWORD,
                "dora@example.org");
        // The shell is made active again so the focus at the dialog can be observed.
        shell.forceActive();
        flush();
        click("btnRegister");
        assertEquals(widgets(parents.get(0), Text.class).get(0), focusAtDialog);
        assertTrue(opened.isEmpty());

        // Only the first field is replaced with a valid number; the rest keep their values. The
        // missing terms are reported next, then every checkbox is ticked.
        type(bnr);
        click("btnRegister");
        assertEquals("Fehler:errNutzungsbedingungen", shown.get(1));
        widgets(parents.get(0), Button.class).stream().filter(b -> (b.getStyle() & SWT.CHECK) != 0).forEach(b -> b.setSelection(true));
        click("btnRegister");
        assertEquals("headerMldg:mldgErfolgreich", shown.get(2));
        assertEquals(List.of("de.privatra.svnet.app.perspective.Login"), opened);

        // A second user for the same company: the dialog text contains the
        // ForRegDeleteUserInfoText parameter, and the first user's mailbox receives the new user
        // name.
        type(bnr, "Muster GmbH", "Hauptstrasse 1", "12345", "Musterstadt", "Emil", "Muster", "emil", PASSWORD, PASSWORD,
                "emil@example.org");
        click("btnRegister");
        assertTrue(shown.get(3).contains(params.get("ForRegDeleteUserInfoText")), shown.toString());
        assertEquals("emil", stand.fromLastMail("dora@example.org", "Benutzer"));
    }

    @Test
    void registrationStatusActivatesTheUserAfterTheTerms() throws Exception {
        String bnr = ServerStandIn.validBnr(45);
        // The user is registered directly through the public registration interface, not through
        // the view, so the account is still waiting for activation.
        stand.call(de.privatra.svnet.common.rest.interfaces.IRegistrationViewControllerServicePublic.class, s -> {
            de.privatra.svnet.common.rest.request.RegistrationViewControllerRequest r =
                    new de.privatra.svnet.common.rest.request.RegistrationViewControllerRequest();
            r.setUserInputForRegData(input(bnr, "fritz", PASSWORD, PASSWORD, "fritz@example.org"));
            return s.registerNewUser(r);
        });
        loginView();
        type(bnr, "fritz", PASSWORD);
        click("registerStatusButtonText");
        assertEquals(List.of("de.privatra.svnet.app.perspective.RegistrationStatus"), opened);

        IEclipseContext c = partContext();
        // The status view receives the user and company that the login view placed into its own
        // context, the first one created in this test.
        c.set(IBenutzer.class, contexts.get(0).get(IBenutzer.class));
        c.set(IFirma.class, contexts.get(0).get(IFirma.class));
        ContextInjectionFactory.make(RegistrierungStatusView.class, c);
        assertTrue(labels(parents.get(1)).contains(bnr));

        click("btnErneutesVersenden");
        assertEquals("headerMldg:mldgErneutesVersendenSuccess", shown.get(0));
        // The activation code field is the text field with a limit of 20; the code is taken from
        // the last matching mail.
        widgets(parents.get(1), Text.class).stream().filter(t -> t.getTextLimit() == 20).findFirst().get()
                .setText(stand.fromLastMail("fritz@example.org", "Aktivierungscode"));
        click("btnFreischaltenAktivierungsCode");
        // Activation first shows the terms dialog, then the success message.
        assertTrue(shown.get(1).startsWith("activateNutzungsbedingungHeader:"), shown.toString());
        assertEquals("headerMldg:mldgFreischaltenAktivierungsCodeSuccess", shown.get(2));
    }

    @Test
    void reactivationSavesTheNewMailAddress() throws Exception {
        String bnr = ServerStandIn.validBnr(46);
        registeredUser(bnr, "gerd");
        login(bnr, "gerd");
        IEclipseContext c = partContext();
        // The reactivation view gets the user and company that the login placed in the session.
        c.set(IBenutzer.class, (IBenutzer) stand.session.getValue("SESSION_BENUTZER"));
        c.set(IFirma.class, (IFirma) stand.session.getValue("SESSION_FIRMA"));
        UserViewReactivate view = ContextInjectionFactory.make(UserViewReactivate.class, c);
        view.setInput();
        type("gerd.neu@example.org");
        click("userviewreactivatebutton");
        assertEquals(List.of("de.privatra.svnet.app.perspective.Login"), opened);
        // A fresh login returns the new address, showing it was stored and not only shown.
        assertEquals("gerd.neu@example.org", login(bnr, "gerd").getBenutzer().getEmail());
    }

    @Test
    void proxySettingsAreTestedAppliedAndStored() throws Exception {
        IEclipseContext c = partContext();
        // PropertyService is loaded from config.properties in home through its declared load
        // method, so the stored port can be read back.
        Object properties = new de.privatra.svnet.common.local.ds.PropertyService();
        java.lang.reflect.Method load = properties.getClass().getDeclaredMethod("load", String.class);
        load.setAccessible(true);
        load.invoke(properties, home.resolve("config.properties").toString());
        c.set(IPropertyService.class, (IPropertyService) properties);
        ContextInjectionFactory.make(ProxyView.class, c);
        // The first button is ticked before host and port are typed into the first two text
        // fields.
        widgets(parents.get(0), Button.class).get(0).setSelection(true);
        type("proxy.example", "3128");
        click("Proxyverbindung testen");
        assertTrue(shown.get(0).startsWith("sysPrefH2:Verbindung zum Backend war erfolgreich"), shown.toString());
        type("proxy2.example", "8080");
        click("btnUebernehmen");
        // Applying sets the https.proxyHost system property, switches to the login perspective and
        // stores the port.
        assertEquals("proxy2.example", System.getProperty("https.proxyHost"));
        assertEquals("de.privatra.svnet.app.perspective.Login", opened.get(opened.size() - 1));
        assertEquals("8080", ((IPropertyService) properties).getProperty("proxyPort"));
        // The proxy system properties belong to the whole JVM and are cleared so later tests
        // connect without them.
        System.clearProperty("http.proxyHost");
        System.clearProperty("https.proxyHost");
    }
}
