package de.privatra.svnet.common.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.core.type.TypeReference;

import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.application.e4.utils.UiUtils;
import de.privatra.svnet.app.controller.RegistrierungStatusController;
import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.controller.IBaseController;
import de.privatra.svnet.common.controls.controller.CompanyController;
import de.privatra.svnet.common.controls.controller.UserViewController;
import de.privatra.svnet.common.controls.listeners.ApplyAction;
import de.privatra.svnet.common.controls.listeners.DeleteAction;
import de.privatra.svnet.common.controls.status.StatusView;
import de.privatra.svnet.common.controls.status.StatusViewController;
import de.privatra.svnet.common.controls.status.StatusViewModel;
import de.privatra.svnet.common.data.FieldLabelInputPair;
import de.privatra.svnet.common.data.UserInputData;
import de.privatra.svnet.common.enums.UserInputValidationEnum;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.rest.ServerStandIn;
import de.privatra.svnet.common.rest.interfaces.IBenutzerService;
import de.privatra.svnet.common.rest.request.BenutzerRequest;
import de.privatra.svnet.common.rest.response.LoginResponse;
import de.privatra.svnet.common.service.DefaultFirmaDSService;
import de.privatra.svnet.common.service.DefaultLoginDSService;
import de.privatra.svnet.common.service.IFirmaDSService;

/**
 * The settings views of the main window against the server stand-in: company data saved and
 * deleted through the toolbar actions of the part (as SwtView and Toolbar join them), the rule
 * that keeps a company with an open premium registration, the own user's new password with its
 * forced logout, and the status view of a standard user.
 */
class SettingsJobsTest extends ControllerStandIn {

    /** A part context with a recording IUiUtils, as SwtView gives it to the controller. */
    private IEclipseContext recordingPart() {
        // Controllers made in this context get a stub IUiUtils whose logout call is recorded in
        // opened; every other stubbed method returns null.
        IEclipseContext c = context();
        c.set(IUiUtils.class, stub(IUiUtils.class, (m, a) -> m.equals("logout") ? opened.add(m) : null));
        DefaultFirmaDSService firmaService = new DefaultFirmaDSService();
        firmaService.setWebProxyService(stand.webProxyService);
        c.set(IFirmaDSService.class, firmaService);
        return c;
    }

    /** The view of the part, made as SwtView makes it in its view context. */
    private static <T> T view(IEclipseContext part, Class<T> type) {
        // A child context for the view. Lookups it cannot answer fall through to the part, so the
        // view still sees the controller's data while its own widgets, stubs and UiUtils stay out
        // of the part.
        IEclipseContext c = part.createChild("view");
        // Each call adds a new Composite to the shell. The tests later take the shell's last child
        // as the view they just made.
        c.set(Composite.class, new Composite(shell, SWT.NONE));
        c.set(IStylingEngine.class, stub(IStylingEngine.class, (m, a) -> null));
        c.set(IConfigurationElement.class, stub(IConfigurationElement.class, (m, a) -> null));
        c.set(MPart.class, stub(MPart.class, (m, a) -> null));
        // This real UiUtils is made after the stubs are set, so it is injected from this view
        // context. It also shadows the recording IUiUtils, which only the controller in the part
        // sees.
        c.set(IUiUtils.class, ContextInjectionFactory.make(UiUtils.class, c));
        return ContextInjectionFactory.make(type, c);
    }

    /**
     * Walks the widget tree depth-first in child order, collecting the text of every Label and
     * Text and skipping any other non-Composite control.
     */
    private static List<String> texts(Composite c) {
        List<String> texts = new ArrayList<>();
        for (Control child : c.getChildren()) {
            if (child instanceof Label || child instanceof Text) {
                texts.add(child instanceof Label ? ((Label) child).getText() : ((Text) child).getText());
            } else if (child instanceof Composite) {
                texts.addAll(texts((Composite) child));
            }
        }
        return texts;
    }

    /**
     * Same depth-first walk as texts, but it returns the Text widgets themselves so a test can
     * edit a field.
     */
    private static List<Text> widgets(Composite c) {
        List<Text> found = new ArrayList<>();
        for (Control child : c.getChildren()) {
            if (child instanceof Text) {
                found.add((Text) child);
            } else if (child instanceof Composite) {
                found.addAll(widgets((Composite) child));
            }
        }
        return found;
    }

    /**
     * Asks the server for all users of the company number and turns the JSON data into Benutzer
     * objects. The anonymous TypeReference keeps the List<Benutzer> element type for the mapper.
     */
    private static List<Benutzer> users(String bnr) throws Exception {
        BenutzerRequest r = new BenutzerRequest();
        r.setBnr(bnr);
        return JSonMapper.fromJSON(new TypeReference<List<Benutzer>>() {
        }, stand.call(IBenutzerService.class, s -> s.getUsersToCompanyNr(r)).getData());
    }

    @Test
    void companySavedAndDeletedThroughTheToolbar() throws Exception {
        String bnr = ServerStandIn.validBnr(30);
        registeredUser(bnr, "firma");
        login(bnr, "firma");
        IEclipseContext part = recordingPart();
        CompanyController controller = ContextInjectionFactory.make(CompanyController.class, part);
        controller.setDataToView();
        CompanyView view = view(part, CompanyView.class);
        // Deleting is allowed because this company has no premium registration;
        // openPremiumRegistrationKeepsTheCompany checks the opposite case.
        assertTrue(view.isDeleteFuntionAllowed());

        // SwtView puts the controller and its view into the part context, the toolbar's actions live in a child
        SwtView swtView = new SwtView();
        // SwtView is made with new here, not injected, so its private view field is set by
        // reflection. Renaming that field breaks this test.
        Field field = SwtView.class.getDeclaredField("view");
        field.setAccessible(true);
        field.set(swtView, view);
        // The actions reach the view through the part: this stub returns the SwtView from
        // getObject and null from everything else.
        MPart content = stub(MPart.class, (m, a) -> m.equals("getObject") ? swtView : null);
        part.set(IBaseController.class, controller);
        part.set(MPart.class, content);
        // The same stub is also put under this name, so both kinds of lookup find the one part.
        part.set("itsgSelectedContentPart", content);
        // The actions are made in a child of the part context, so they find the controller and the
        // MPart through the parent.
        IEclipseContext toolbar = part.createChild("Toolbarcontext");
        Composite form = (Composite) shell.getChildren()[shell.getChildren().length - 1];
        // Finds the town field by its current value Musterstadt and changes it. findFirst().get()
        // throws if no Text holds that value.
        widgets(form).stream().filter(t -> t.getText().equals("Musterstadt")).findFirst().get().setText("Neustadt");
        ContextInjectionFactory.make(ApplyAction.class, toolbar).widgetSelected(null);
        // A fresh login reads the company from the server, which proves the apply action stored
        // the new town.
        assertEquals("Neustadt", login(bnr, "firma").getFirma().getOrt());

        ContextInjectionFactory.make(DeleteAction.class, toolbar).widgetSelected(null);
        flush();
        // In order: the save confirmation, the delete question, then the logout notice after the
        // delete; each is recorded by its title key.
        assertEquals(List.of("saveSuccessTitle", "deleteheader", "deleteLogoutHeadline"), dialogs);
        assertEquals(List.of("logout"), opened);
        stand.session.clear();
        // The users are still returned, but every one has frei set to N; that is what deletion
        // leaves on the server.
        assertTrue(users(bnr).stream().allMatch(b -> "N".equals(b.getFrei())));
    }

    @Test
    void openPremiumRegistrationKeepsTheCompany() throws Exception {
        String bnr = ServerStandIn.validBnr(31);
        registeredUser(bnr, "offen");
        // The login response of this user is used to open a premium registration for the company.
        registerPremium(login(bnr, "offen"));
        IEclipseContext part = recordingPart();
        ContextInjectionFactory.make(CompanyController.class, part).setDataToView();
        assertFalse(view(part, CompanyView.class).isDeleteFuntionAllowed());
    }

    @Test
    void newPasswordForcesLogout() throws Exception {
        String bnr = ServerStandIn.validBnr(32);
        registeredUser(bnr, "nutzer");
        login(bnr, "nutzer");
        IEclipseContext part = recordingPart();
        // The selected content part carries the input the controller saves: business number, user
        // name, the new password twice and the mail address.
        part.set("itsgSelectedContentPart", part(input(bnr, "nutzer", "Neu12345", "Neu12345", "nutzer@example.org")));
        ContextInjectionFactory.make(UserViewController.class, part).save();
        flush();
        // Only the logout reaches the recording IUiUtils after the password change.
        assertEquals(List.of("logout"), opened);
        stand.session.clear();
        DefaultLoginDSService login = new DefaultLoginDSService();
        login.setWebProxyService(stand.webProxyService);
        // A login with the new password returns a user, so the password was changed on the server.
        assertNotNull(login.checkLogin(stand.context, bnr, "nutzer", "Neu12345").getBenutzer());
    }

    @Test
    void registrationStatusSavesTheMailAloneAndMailsTheNewAddress() throws Exception {
        String bnr = ServerStandIn.validBnr(34);
        registeredUser(bnr, "adresse");
        LoginResponse user = login(bnr, "adresse");
        // the fields of the registration status view; the password fields stay empty
        UserInputData in = UserInputData.UserInputForRegDataBuilder.createBuilder()
                .with(UserInputData::setBetriebsnummer, new FieldLabelInputPair("Betriebsnummer", bnr))
                .with(UserInputData::setEmail, new FieldLabelInputPair("E-Mail", "neu@example.org"))
                .with(UserInputData::setKennwort, new FieldLabelInputPair("Kennwort", ""))
                .with(UserInputData::setKennwortWdh, new FieldLabelInputPair("Kennwort2", "")).build();
        // Because both password fields are empty, updateUser saves only the mail and reports
        // EMAIL_SUCCESSFULLY_CHANGED.
        assertEquals(UserInputValidationEnum.EMAIL_SUCCESSFULLY_CHANGED,
                ContextInjectionFactory.make(RegistrierungStatusController.class, context()).updateUser(in, user.getBenutzer()).getResult());
        assertTrue(stand.state().getMails().stream().anyMatch(m -> m.to.equals("neu@example.org")));
    }

    @Test
    void statusViewShowsUserAndQuota() throws Exception {
        String bnr = ServerStandIn.validBnr(33);
        registeredUser(bnr, "status");
        LoginResponse user = login(bnr, "status");
        IEclipseContext part = context();
        // setDataToView returns false here and leaves its model in the part context under the name
        // input.
        assertFalse(ContextInjectionFactory.make(StatusViewController.class, part).setDataToView());
        StatusViewModel model = (StatusViewModel) part.get("input");
        // A new standard user: a quota of 10 messages, none sent yet.
        assertEquals("10", model.getUserStatusViewModel().getMaxMeldungen());
        assertEquals("0", model.getUserStatusViewModel().getAnzahlMeldungen());
        // The returned view is not needed; it is found below as the shell's last child.
        view(part, StatusView.class);
        List<String> texts = texts((Composite) shell.getChildren()[shell.getChildren().length - 1]);
        // texts::toString prints every collected text if the check fails.
        assertTrue(texts.contains(user.getFirma().getName1()), texts::toString);
        assertTrue(texts.contains(bnr), texts::toString);
        // The standard user's status appears as the text userStatusNormal.
        assertTrue(texts.contains("userStatusNormal"), texts::toString);
        // scroll bars come when the window is smaller than all rows
        ScrolledComposite scrolled = (ScrolledComposite) ((Composite) shell.getChildren()[shell.getChildren().length - 1]).getChildren()[0];
        // The minimum height equals the content's preferred height, so scroll bars appear once the
        // visible area is lower than that.
        assertEquals(scrolled.getContent().computeSize(SWT.DEFAULT, SWT.DEFAULT).y, scrolled.getMinHeight());
    }
}
