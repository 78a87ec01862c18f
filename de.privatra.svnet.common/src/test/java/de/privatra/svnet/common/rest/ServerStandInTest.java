/*
 * Drives the client's login and REST path over HTTPS against one server that ServerStandIn starts
 * once for the whole class. The tests cover status and client-version checks, registration with a
 * mailed activation code, login, password reset and user-name requests, role and password checks
 * on authenticated calls, premium registration with its invoice, parameters and sync metadata. All
 * tests share the static stand, including its mail box and session. Each test that registers users
 * therefore takes a Betriebsnummer from validBnr with its own index. Calls that need a logged-in
 * user read it from stand.session: loginToSession fills the session, and the test clears it again
 * in a finally block.
 */
package de.privatra.svnet.common.rest;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.ProcessingException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.data.FieldLabelInputPair;
import de.privatra.svnet.common.data.LoginUserAvailabiltyResult;
import de.privatra.svnet.common.data.UserInputData;
import de.privatra.svnet.common.enums.UserInputValidationEnum;
import de.privatra.svnet.common.local.db.update.SyncMessageBodyReader;
import de.privatra.svnet.common.model.PremiumBenutzer;
import de.privatra.svnet.common.model.PremiumFirma;
import de.privatra.svnet.common.model.PremiumregistrierungTransportModel;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.ISyncMetaDaten;
import de.privatra.svnet.common.persistence.model.Premiumregistrierung;
import de.privatra.svnet.common.persistence.model.Rechnung;
import de.privatra.svnet.common.rest.interfaces.IBenutzerService;
import de.privatra.svnet.common.rest.interfaces.IParameterRestService;
import de.privatra.svnet.common.rest.interfaces.IPremiumregistrierungService;
import de.privatra.svnet.common.rest.interfaces.IRechnungService;
import de.privatra.svnet.common.rest.interfaces.IRegistrationViewControllerServicePublic;
import de.privatra.svnet.common.rest.interfaces.IStatusRestService;
import de.privatra.svnet.common.rest.interfaces.ISyncService;
import de.privatra.svnet.common.rest.request.BenutzerRequest;
import de.privatra.svnet.common.rest.request.ParameterRequest;
import de.privatra.svnet.common.rest.request.PremiumregistrierungRequest;
import de.privatra.svnet.common.rest.request.RegistrationViewControllerRequest;
import de.privatra.svnet.common.rest.request.TypedRestRequest;
import de.privatra.svnet.common.rest.response.LoginResponse;
import de.privatra.svnet.common.rest.response.ResponseStatus;
import de.privatra.svnet.common.rest.response.RestResponse;
import de.privatra.svnet.common.rest.response.TypedRestResponse;
import de.privatra.svnet.common.rest.response.UserInputResponse;
import de.privatra.svnet.common.service.DefaultLoginDSService;
import de.privatra.svnet.common.service.internal.UserDeletedException;
import de.privatra.svnet.common.service.internal.UserRoleChangedException;

/**
 * The client's proxy path (WebProxyService, WebProxy, DefaultSslWebResourceProvider over HTTPS)
 * against the server stand-in.
 */
class ServerStandInTest {

    /**
     * Used for every registration and login in this class. loginToSession also writes it onto the
     * session user as the plain password, so later calls on that session can authenticate.
     */
    private static final String PASSWORD = "Geheim123";

    /**
     * Started in start and closed in stop. Every test sees the same server state, mails and client
     * session, so tests must not reuse each other's Betriebsnummern or user names.
     */
    private static ServerStandIn stand;
    /**
     * The client login service under test. It is wired to the stand's proxy service, so its calls
     * take the same HTTPS path as stand.call.
     */
    private static DefaultLoginDSService login;

    @BeforeAll
    static void start() throws Exception {
        stand = ServerStandIn.start();
        // The stand must be running before the login service is wired, because the proxy service
        // comes from it.
        login = new DefaultLoginDSService();
        login.setWebProxyService(stand.webProxyService);
    }

    @AfterAll
    static void stop() {
        stand.close();
    }

    /**
     * Builds registration form data with fixed company and person fields. Only the Betriebsnummer,
     * user name, both password entries and mail vary. Each field carries the label the server
     * returns in getLabelToBeFocused, for example Kennwort2 when the repeated password differs.
     */
    private static UserInputData input(String bnr, String name, String pwd, String pwd2, String mail) {
        return UserInputData.UserInputForRegDataBuilder.createBuilder()
                .with(UserInputData::setBetriebsnummer, new FieldLabelInputPair("Betriebsnummer", bnr))
                .with(UserInputData::setFirmenname, new FieldLabelInputPair("Firmenname", "Muster GmbH"))
                .with(UserInputData::setStrasse, new FieldLabelInputPair("Strasse", "Hauptstrasse 1"))
                .with(UserInputData::setPlz, new FieldLabelInputPair("PLZ", "12345"))
                .with(UserInputData::setOrt, new FieldLabelInputPair("Ort", "Musterstadt"))
                .with(UserInputData::setVorname, new FieldLabelInputPair("Vorname", "Erika"))
                .with(UserInputData::setNachname, new FieldLabelInputPair("Nachname", "Muster"))
                .with(UserInputData::setBenutzername, new FieldLabelInputPair("Benutzername", name))
                .with(UserInputData::setKennwort, new FieldLabelInputPair("Kennwort", pwd))
                .with(UserInputData::setKennwortWdh, new FieldLabelInputPair("Kennwort2", pwd2))
                .with(UserInputData::setEmail, new FieldLabelInputPair("E-Mail", mail))
                .build();
    }

    /**
     * Sends the form through the public registration service. The response carries the status, the
     * result name, any error parameters and whether the activation mail went out.
     */
    private static UserInputResponse register(String bnr, String name, String pwd, String pwd2, String mail) throws Exception {
        RegistrationViewControllerRequest r = new RegistrationViewControllerRequest();
        r.setUserInputForRegData(input(bnr, name, pwd, pwd2, mail));
        return stand.call(IRegistrationViewControllerServicePublic.class, s -> s.registerNewUser(r));
    }

    /**
     * Asserts that the call itself returned OK; the outcome is in the returned string. It is empty
     * when activation worked and non-empty for a wrong code, as registrationActivationAndLogin
     * shows.
     */
    private static String activate(String bnr, String name, String code) throws Exception {
        RegistrationViewControllerRequest r = new RegistrationViewControllerRequest();
        r.setBn(bnr);
        r.setBenutzerName(name);
        r.setAktivierungsCode(code);
        RestResponse resp = stand.call(IRegistrationViewControllerServicePublic.class, s -> s.benutzerAktivieren(r));
        assertEquals(ResponseStatus.OK, resp.getStatus());
        return (String) resp.getResult();
    }

    /** Registers and activates a user, as a new user does through the registration views. */
    private static void registeredUser(String bnr, String name, String mail) throws Exception {
        UserInputResponse reg = register(bnr, name, PASSWORD, PASSWORD, mail);
        assertEquals(ResponseStatus.OK, reg.getStatus());
        assertEquals("SUCCESS", reg.getResult());
        assertTrue(reg.isEmailSuccessfullySent());
        // The activation code is read from the last mail sent to this address, so it has to be
        // read before another mail goes to the same address.
        assertEquals("", activate(bnr, name, stand.fromLastMail(mail, "Aktivierungscode")));
    }

    /**
     * Sets the plain password on the returned user before storing user and firm under the session
     * keys that authenticated calls read. Callers must clear the shared session afterwards.
     */
    private static void loginToSession(LoginResponse response) {
        response.getBenutzer().setKlartextPasswort(PASSWORD);
        stand.session.setValue("SESSION_BENUTZER", response.getBenutzer());
        stand.session.setValue("SESSION_FIRMA", response.getFirma());
    }

    @Test
    void statusAndClientCheck() throws Exception {
        // getStatus returns JSON text, so it is parsed into a map. The server reports test mode as
        // J and always includes an IP.
        String status = stand.call(IStatusRestService.class, s -> s.getStatus(null));
        Map<?, ?> map = JSonMapper.deserialize(status, Map.class);
        assertEquals("J", map.get(IStatusRestService.JSON_TESTMODUS));
        assertNotNull(map.get(IStatusRestService.JSON_IP));

        // For an outdated version the call still returns OK; the verdict is in the
        // CLIENTCHECK_MSGTYPE entry, which is ERROR for 0.9.0 and OK for 1.0.0.
        Map<String, String> old = new HashMap<>();
        old.put(IStatusRestService.CLIENT_VERSION, "0.9.0");
        TypedRestResponse<Map<String, String>> outdated = stand.call(IStatusRestService.class,
                s -> s.checkClient(new TypedRestRequest<>("P", "0.9.0", "de", old)));
        assertEquals(ResponseStatus.OK, outdated.getStatus());
        assertEquals("ERROR", outdated.getResult().get(IStatusRestService.CLIENTCHECK_MSGTYPE));

        Map<String, String> current = new HashMap<>();
        current.put(IStatusRestService.CLIENT_VERSION, "1.0.0");
        TypedRestResponse<Map<String, String>> ok = stand.call(IStatusRestService.class,
                s -> s.checkClient(new TypedRestRequest<>("P", "1.0.0", "de", current)));
        assertEquals("OK", ok.getResult().get(IStatusRestService.CLIENTCHECK_MSGTYPE));

        // isAvailable reaches the same server through the login service's own proxy.
        assertTrue(login.isAvailable(stand.context));
    }

    @Test
    void registrationActivationAndLogin() throws Exception {
        String bnr = ServerStandIn.validBnr(0);
        String mail = "erika@example.org";

        UserInputResponse mismatch = register(bnr, "erika", PASSWORD, "anders123", mail);
        assertEquals(ResponseStatus.FAILED, mismatch.getStatus());
        assertEquals(UserInputValidationEnum.FIELD_PASSWORD_NOT_EQUAL.name(), mismatch.getResult());
        assertEquals("Kennwort2", mismatch.getLabelToBeFocused());
        // the values the client formats into its texts: the password's limits as its registration hint names them, the PLZ's length
        assertArrayEquals(new String[] { "4", "10" }, register(bnr, "erika", "Abc", "Abc", mail).getErrParams());
        // The PLZ is replaced after building because input always sets 12345. A four-digit value
        // yields the single error parameter 5, the required length.
        RegistrationViewControllerRequest plz = new RegistrationViewControllerRequest();
        plz.setUserInputForRegData(input(bnr, "erika", PASSWORD, PASSWORD, mail));
        plz.getUserInputForRegData().setPlz(new FieldLabelInputPair("PLZ", "3708"));
        assertArrayEquals(new String[] { "5" }, stand.call(IRegistrationViewControllerServicePublic.class, s -> s.registerNewUser(plz)).getErrParams());

        // Only this valid registration sends the mail that the code is read from; the rejected
        // attempts above send none that is used.
        UserInputResponse reg = register(bnr, "erika", PASSWORD, PASSWORD, mail);
        assertEquals("SUCCESS", reg.getResult());
        String code = stand.fromLastMail(mail, "Aktivierungscode");
        assertNotNull(code);

        // not activated yet: no login
        assertEquals(10, login.checkLogin(stand.context, bnr, "erika", PASSWORD).getLoginResult());
        // A wrong code gives a non-empty message and does not block the right code, which succeeds
        // on the next line.
        assertNotEquals("", activate(bnr, "erika", "FALSCH"));
        assertEquals("", activate(bnr, "erika", code));

        // A wrong password yields FAILED with the same login result, 10, as the account that was
        // not yet activated.
        LoginResponse wrong = login.checkLogin(stand.context, bnr, "erika", "falsch");
        assertEquals(ResponseStatus.FAILED, wrong.getStatus());
        assertEquals(10, wrong.getLoginResult());

        // Success is status OK with login result 0. The response returns the firm as registered
        // and a user whose stored hash accepts the password.
        LoginResponse right = login.checkLogin(stand.context, bnr, "erika", PASSWORD);
        assertEquals(ResponseStatus.OK, right.getStatus());
        assertEquals(0, right.getLoginResult());
        assertEquals(bnr, right.getFirma().getBnr());
        assertEquals("Muster GmbH", right.getFirma().getName1());
        assertTrue(right.getBenutzer().isPasswordValid(PASSWORD));

        // a second user for a company that is not premium is refused
        UserInputResponse second = register(bnr, "max", PASSWORD, PASSWORD, "max@example.org");
        assertEquals(UserInputValidationEnum.USER_FOR_BNR_AVAILABLE_BUT_CORRESPONDING_COMPANY_IS_NOT_PREMIUM.name(), second.getResult());
    }

    @Test
    void resetPasswordAndRequestUsername() throws Exception {
        String bnr = ServerStandIn.validBnr(1);
        String mail = "hans@example.org";
        // Before this Betriebsnummer has a user, requestUsername reports 2; after registration it
        // reports 0.
        assertEquals(2, login.requestUsername(stand.context, bnr).getResult().getUserAvailabiltyResult());
        registeredUser(bnr, "hans", mail);

        assertEquals(0, login.isUserAvailable(stand.context, bnr, "hans").getLoginResult());
        // The reset mails a new password. From then on the old password yields 10, and only the
        // mailed one logs in.
        LoginResponse reset = login.resetPassword(stand.context, bnr, "hans");
        assertEquals(ResponseStatus.OK, reset.getStatus());
        assertTrue(reset.isEmailSuccessfullySent());
        String newPassword = stand.fromLastMail(mail, "Neues Kennwort");
        assertEquals(10, login.checkLogin(stand.context, bnr, "hans", PASSWORD).getLoginResult());
        assertEquals(0, login.checkLogin(stand.context, bnr, "hans", newPassword).getLoginResult());

        // requestUsername sends the user names by mail, so the name is read back from the last
        // mail rather than from the response.
        LoginUserAvailabiltyResult names = login.requestUsername(stand.context, bnr).getResult();
        assertEquals(0, names.getUserAvailabiltyResult());
        assertEquals("hans", stand.fromLastMail(mail, "Benutzer"));
    }

    @Test
    void loggedInCallsUseBasicAuthAndRole() throws Exception {
        String bnr = ServerStandIn.validBnr(2);
        registeredUser(bnr, "anna", "anna@example.org");
        LoginResponse response = login.checkLogin(stand.context, bnr, "anna", PASSWORD);
        // Fills the shared session so the proxy can authenticate. The finally block clears it
        // whatever the outcome, leaving no logged-in user for other tests.
        loginToSession(response);
        try {
            BenutzerRequest byId = new BenutzerRequest();
            byId.setBenutzerId(response.getBenutzer().getBenutzerId());
            RestResponse user = stand.call(IBenutzerService.class, s -> s.getUserById(byId));
            assertEquals("anna", JSonMapper.deserialize(user.getData(), Benutzer.class).getName());

            // the server knows another role: the client's filter reports it (Jersey wraps it, callers read the cause)
            Benutzer inSession = (Benutzer) stand.session.getValue("SESSION_BENUTZER");
            // Only the client's copy of the role changes. The role the server returns then
            // differs, and the client's filter raises the exception.
            inSession.setRolle("ADMIN");
            ProcessingException role = assertThrows(ProcessingException.class, () -> stand.call(IBenutzerService.class, s -> s.getUserById(byId)));
            assertTrue(role.getCause() instanceof UserRoleChangedException);

            // the password hash no longer matches: the user counts as deleted
            inSession.setRolle(response.getBenutzer().getRolle());
            inSession.setPasswort("0000");
            ProcessingException deleted = assertThrows(ProcessingException.class, () -> stand.call(IBenutzerService.class, s -> s.getUserById(byId)));
            assertTrue(deleted.getCause() instanceof UserDeletedException);
        } finally {
            stand.session.clear();
        }
    }

    @Test
    void premiumRegistrationStaysUnpaidUntilPaid() throws Exception {
        // Index 3 gives this test a Betriebsnummer no other test uses.
        String bnr = ServerStandIn.validBnr(3);
        registeredUser(bnr, "paul", "paul@example.org");
        LoginResponse response = login.checkLogin(stand.context, bnr, "paul", PASSWORD);
        loginToSession(response);
        try {
            PremiumregistrierungTransportModel model = new PremiumregistrierungTransportModel();
            PremiumBenutzer pb = new PremiumBenutzer(response.getBenutzer());
            pb.setId(response.getBenutzer().getBenutzerId());
            model.setBenutzer(pb);
            PremiumFirma pf = new PremiumFirma();
            pf.setBnr(bnr);
            pf.setName("Muster GmbH");
            model.setFirma(pf);
            // The premium service takes the model as raw JSON, so it is serialized here with a
            // plain ObjectMapper.
            String json = new ObjectMapper().writeValueAsString(model);
            assertEquals(ResponseStatus.OK, stand.call(IPremiumregistrierungService.class, s -> s.register(json)).getStatus());
            // Registering the same company again fails, so premium registration is accepted once
            // per company.
            assertEquals(ResponseStatus.FAILED, stand.call(IPremiumregistrierungService.class, s -> s.register(json)).getStatus());

            PremiumregistrierungRequest req = new PremiumregistrierungRequest();
            req.setBenutzerId(response.getBenutzer().getBenutzerId());
            Premiumregistrierung reg = JSonMapper.deserialize(
                    stand.call(IPremiumregistrierungService.class, s -> s.getPremiumregistrierungByBenutzer(req)).getData(),
                    Premiumregistrierung.class);
            BenutzerRequest rechnungReq = new BenutzerRequest();
            // The registration refers to its invoice by RechnungRsn, which the invoice service
            // takes as the request's data string.
            rechnungReq.setData(reg.getRechnungRsn().toString());
            Rechnung unpaid = JSonMapper.deserialize(stand.call(IRechnungService.class, s -> s.getByRechnungRsn(rechnungReq)).getData(), Rechnung.class);
            // Before payment the paid amount compares equal to zero; compareTo ignores BigDecimal
            // scale, whereas equals would not.
            assertEquals(0, BigDecimal.ZERO.compareTo(unpaid.getZahlbetrag()));

            // setPaid changes the server state directly. The session role is then raised to ADMIN
            // to match, because otherwise the role check would throw as in
            // loggedInCallsUseBasicAuthAndRole.
            stand.state().setPaid(bnr);
            // paid: the registering user is the company's administrator now
            ((Benutzer) stand.session.getValue("SESSION_BENUTZER")).setRolle("ADMIN");
            Rechnung paid = JSonMapper.deserialize(stand.call(IRechnungService.class, s -> s.getByRechnungRsn(rechnungReq)).getData(), Rechnung.class);
            // Once paid, the paid amount equals the invoice amount.
            assertEquals(0, paid.getRechnungsbetrag().compareTo(paid.getZahlbetrag()));
        } finally {
            stand.session.clear();
        }
    }

    @Test
    void parametersAndSyncMetadata() throws Exception {
        ParameterRequest p = new ParameterRequest();
        p.setParamKey("Regstelle.maxMeldungen");
        // getSingle returns a parameter list keyed by the requested key, with the value as a
        // string.
        assertEquals("10", stand.call(IParameterRestService.class, s -> s.getSingle(p)).getParameterList().get("Regstelle.maxMeldungen"));

        // The sync contract needs SyncMessageBodyReader to read its responses, so a proxy is
        // created directly here instead of through stand.call. try-with-resources closes the
        // proxy.
        try (de.privatra.svnet.common.service.IWebProxy proxy = stand.webProxyService.createWebProxy(stand.context)) {
            ISyncService sync = proxy.getContract(ISyncService.class, SyncMessageBodyReader.class);
            List<? extends ISyncMetaDaten> meta = sync.getMetaData();
            assertTrue(meta.stream().anyMatch(m -> "Param".equals(m.getTyp())));
            // A known sync type such as Bn returns OK; an unknown type does not.
            assertEquals(ResponseStatus.OK, sync.getData("Bn").getStatus());
            assertFalse(sync.getData("Unbekannt").getStatus() == ResponseStatus.OK);
        }
    }
}
