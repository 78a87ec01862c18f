/*
 * Drives the administrator's list and details controllers against server state kept per company
 * number, and then reads the result back from the server through the user service and the sent
 * mails. The details controller needs a JFace data binding Realm, so every use of it runs inside
 * Realm.runWithDefault for the display. The server decides about roles and premium activation; the
 * tests only check what it stored and which dialogs, mails and views followed.
 */
package de.privatra.svnet.common.controls.useradministration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.core.type.TypeReference;

import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.controls.ControllerStandIn;
import de.privatra.svnet.common.controls.useradministration.controller.UserDetailsAdministrationController;
import de.privatra.svnet.common.controls.useradministration.controller.UseradministrationController;
import de.privatra.svnet.common.controls.useradministration.model.UserDetailsAdministration;
import de.privatra.svnet.common.controls.useradministration.model.Useradministration;
import de.privatra.svnet.common.enums.UserInputValidationEnum;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.rest.ServerStandIn;
import de.privatra.svnet.common.rest.interfaces.IBenutzerService;
import de.privatra.svnet.common.rest.request.BenutzerRequest;
import de.privatra.svnet.common.rest.response.LoginResponse;
import de.privatra.svnet.stub.server.ServerState;

/**
 * The administrator's user administration: list with premium activation, representative role and
 * admin proposal, and the details view that creates, changes and deletes users; the checks of the
 * roles and of premium stay with the server.
 */
class UseradministrationTest extends ControllerStandIn {

    /** A company whose premium registration the test has set paid, its first user logged in as administrator. */
    private static LoginResponse premiumAdmin(int n) throws Exception {
        // Logs in twice: first to own the registration that is then set paid, and again so the
        // returned session already reflects the paid premium.
        String bnr = ServerStandIn.validBnr(n);
        registeredUser(bnr, "chef");
        registerPremium(login(bnr, "chef"));
        stand.state().setPaid(bnr);
        return login(bnr, "chef");
    }

    /**
     * Fetches all users of the admin's company and picks the first with this name; null when there
     * is none.
     */
    private static Benutzer server(LoginResponse admin, String name) throws Exception {
        BenutzerRequest r = new BenutzerRequest();
        r.setBnr(admin.getFirma().getBnr());
        List<Benutzer> all = JSonMapper.fromJSON(new TypeReference<List<Benutzer>>() {
        }, stand.call(IBenutzerService.class, s -> s.getUsersToCompanyNr(r)).getData());
        return all.stream().filter(b -> b.getName().equals(name)).findFirst().orElse(null);
    }

    private static String lastSubject(String to) {
        List<ServerState.Mail> mails = stand.state().getMails();
        // reduce keeps the last matching mail, so this is the most recent subject sent to that
        // address, or null.
        return mails.stream().filter(m -> to.equals(m.to)).reduce((a, b) -> b).map(m -> m.subject).orElse(null);
    }

    /** The details controller of the user (null: a new one), with its data loaded. */
    private UserDetailsAdministrationController details(IEclipseContext c, Long userId) {
        Map<String, Object> initial = new HashMap<>();
        // Without a user id the controller prepares a new user.
        if (userId != null) {
            initial.put("USERADMINISTRATION_USER_ID", userId);
        }
        c.set("INITIAL_PARAMETERS_KEY", initial);
        // The content part is a proxy that returns null for every method.
        c.set("itsgSelectedContentPart", stub(MPart.class, (m, a) -> null));
        UserDetailsAdministrationController controller = ContextInjectionFactory.make(UserDetailsAdministrationController.class, c);
        controller.setDataToView();
        return controller;
    }

    private void newUser(String name) {
        IEclipseContext c = context();
        // The controller binds its fields through data binding, which needs a default Realm on the
        // display's thread.
        Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
            UserDetailsAdministrationController controller = details(c, null);
            UserDetailsAdministration input = (UserDetailsAdministration) c.get("input");
            input.getBenutzer().setName(name);
            input.getBenutzer().setEmail(name + "@example.org");
            input.setPasswordvalue(PASSWORD);
            controller.save();
        });
    }

    @Test
    void detailsCreateChangeAndDeleteUsers() throws Exception {
        LoginResponse admin = premiumAdmin(20);
        String bnr = admin.getFirma().getBnr();
        IEclipseContext c = context();
        Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
            UserDetailsAdministrationController controller = details(c, null);
            // A mismatched confirmation is caught before anything else.
            assertEquals(UserInputValidationEnum.FIELD_PASSWORD_NOT_EQUAL, controller.checkUserInputForChangeOrCreation(
                    input(bnr, "bob", PASSWORD, "Anders123", "bob@example.org"), true).getResult());
            // Creating (true) with an existing name fails, while changing (false) the same user
            // with empty passwords passes.
            assertEquals(UserInputValidationEnum.REG_USER_EXISTS, controller.checkUserInputForChangeOrCreation(
                    input(bnr, "chef", PASSWORD, PASSWORD, "chef@example.org"), true).getResult());
            assertEquals(UserInputValidationEnum.SUCCESS, controller.checkUserInputForChangeOrCreation(
                    input(bnr, "chef", "", "", "chef@example.org"), false).getResult());
        });
        newUser("bob");
        Benutzer bob = server(admin, "bob");
        // A user created in a paid company gets the role PREMIUMNUTZER.
        assertEquals("PREMIUMNUTZER", bob.getRolle());

        IEclipseContext edit = context();
        Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
            UserDetailsAdministrationController controller = details(edit, bob.getBenutzerId());
            UserDetailsAdministration input = (UserDetailsAdministration) edit.get("input");
            input.getBenutzer().setEmail("robert@example.org");
            input.setPasswordvalue(PASSWORD);
            controller.save();
            // Changing the e-mail sends a mail to the new address; delete keeps the user but sets
            // Frei to "N".
            controller.delete();
        });
        assertEquals("E-Mail-Adresse ge\u00e4ndert", lastSubject("robert@example.org"));
        assertEquals(List.of("deleteheader"), dialogs);
        assertEquals("N", server(admin, "bob").getFrei());

        // editing oneself restarts the program
        IEclipseContext self = context();
        // The IUiUtils proxy records a restart call in opened and ignores every other method.
        self.set(IUiUtils.class, stub(IUiUtils.class, (m, a) -> m.equals("restart") ? opened.add(m) : null));
        Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
            UserDetailsAdministrationController controller = details(self, admin.getBenutzer().getBenutzerId());
            ((UserDetailsAdministration) self.get("input")).setPasswordvalue(PASSWORD);
            controller.save();
        });
        flush();
        assertEquals(List.of("deleteheader", "successEditSelfDialogTitle"), dialogs);
        assertEquals(List.of("restart"), opened);
    }

    @Test
    void detailsChangeWithoutNewPasswordKeepsPassword() throws Exception {
        LoginResponse admin = premiumAdmin(23);
        newUser("dora");
        Benutzer dora = server(admin, "dora");
        // Both null and an empty string count as "no new password".
        for (String typed : new String[] { null, "" }) {
            IEclipseContext edit = context();
            Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
                UserDetailsAdministrationController controller = details(edit, dora.getBenutzerId());
                UserDetailsAdministration input = (UserDetailsAdministration) edit.get("input");
                input.getBenutzer().setNachname("Neu");
                input.setPasswordvalue(typed);
                controller.save();
                // The stored password of the loaded user survives the save, while the surname
                // change reaches the server.
                assertEquals(dora.getPasswort(), input.getBenutzer().getPasswort());
            });
        }
        assertEquals("Neu", server(admin, "dora").getNachname());
    }

    @Test
    void listActivatesPromotesAndProposesAdmin() throws Exception {
        LoginResponse admin = premiumAdmin(21);
        newUser("bea");
        IEclipseContext c = context();
        c.set("itsgSelectedContentPart", stub(MPart.class, (m, a) -> null));
        UseradministrationController list = ContextInjectionFactory.make(UseradministrationController.class, c);
        list.setDataToView();
        Benutzer bea = ((Useradministration) c.get("input")).getBenutzer().stream().filter(b -> b.getName().equals("bea"))
                .findFirst().get();
        // The list holds the administrator and the new user.
        assertEquals(2, ((Useradministration) c.get("input")).getBenutzer().size());

        bea.setPremiumfreischaltung("1");
        // The message key passed in is what the dialog shows; activation sends a mail to the user.
        list.saveUserActivation(bea.getBenutzerId(), bea.getBnr(), "aktiviert", "");
        assertEquals("1", server(admin, "bea").getPremiumfreischaltung());
        assertEquals("Premiumfreischaltung erteilt", lastSubject("bea@example.org"));
        bea.setRolle("VERTRETER");
        list.saveUser(bea.getBenutzerId(), "vertreter", "");
        assertEquals("VERTRETER", server(admin, "bea").getRolle());
        // Proposing the user for premium sends a mail and leaves a pending registration.
        list.createPremiumregistration(bea.getBenutzerId(), bea.getBnr());
        assertEquals("Vorschlag zur Premiumfreischaltung", lastSubject("bea@example.org"));
        assertTrue(list.existsPendingPremiumRegistrationForUser(bea.getBenutzerId()));
        assertEquals(List.of("aktiviert", "vertreter", "setuserrepresentativeheader"), dialogs);
    }

    @Test
    void withoutPremiumNoUsersAndNoActivation() throws Exception {
        String bnr = ServerStandIn.validBnr(22);
        registeredUser(bnr, "solo");
        LoginResponse solo = login(bnr, "solo");
        assertEquals("STANDARD", solo.getBenutzer().getRolle());
        // Without paid premium the server refuses a second user, and the error dialog appears once
        // flush() has run queued UI work.
        newUser("zweiter");
        flush();
        assertEquals(List.of("mldgFehlerTitel"), dialogs);

        IEclipseContext c = context();
        c.set("itsgSelectedContentPart", stub(MPart.class, (m, a) -> null));
        UseradministrationController list = ContextInjectionFactory.make(UseradministrationController.class, c);
        list.setDataToView();
        Benutzer self = ((Useradministration) c.get("input")).getBenutzer().get(0);
        // Flag and role are changed only in the client's copy; the server keeps "0" and STANDARD.
        self.setPremiumfreischaltung("1");
        self.setRolle("ADMIN");
        list.saveUser(self.getBenutzerId(), "gespeichert", "");
        Benutzer stored = server(solo, "solo");
        assertEquals("0", stored.getPremiumfreischaltung());
        assertEquals("STANDARD", stored.getRolle());
    }
}
