// Stand-in for the server, written from the client's contracts (de.privatra.svnet.common rest.interfaces and their callers).
package de.privatra.svnet.stub.server;

import static de.privatra.svnet.stub.server.Answers.answer;
import static de.privatra.svnet.stub.server.Answers.failed;
import static de.privatra.svnet.stub.server.Answers.isBlank;
import static de.privatra.svnet.stub.server.Answers.ok;
import static de.privatra.svnet.stub.server.Answers.value;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.ws.rs.Path;

import de.privatra.svnet.common.RegexMatchHelper;
import de.privatra.svnet.common.RegexMatchHelper.RegexPatternEnum;
import de.privatra.svnet.common.authorization.BNCheck;
import de.privatra.svnet.common.data.FieldLabelInputPair;
import de.privatra.svnet.common.data.LoginUserAvailabiltyResult;
import de.privatra.svnet.common.data.UserInputData;
import de.privatra.svnet.common.enums.UserInputValidationEnum;
import de.privatra.svnet.common.model.LoginDataContainer;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.Firma;
import de.privatra.svnet.common.persistence.model.SVNETROLLE;
import de.privatra.svnet.common.rest.interfaces.IBenutzerService;
import de.privatra.svnet.common.rest.interfaces.IEmailValidationServicePublic;
import de.privatra.svnet.common.rest.interfaces.IFirmaRestService;
import de.privatra.svnet.common.rest.interfaces.ILoginService;
import de.privatra.svnet.common.rest.interfaces.IRegistrationViewControllerService;
import de.privatra.svnet.common.rest.interfaces.IRegistrationViewControllerServicePublic;
import de.privatra.svnet.common.rest.interfaces.IStatusRestService;
import de.privatra.svnet.common.rest.interfaces.IUserViewControllerService;
import de.privatra.svnet.common.rest.request.BenutzerRequest;
import de.privatra.svnet.common.rest.request.EmailAndBnCheckRequest;
import de.privatra.svnet.common.rest.request.FirmaRequest;
import de.privatra.svnet.common.rest.request.PremiumregistrierungRequest;
import de.privatra.svnet.common.rest.request.RegistrationViewControllerRequest;
import de.privatra.svnet.common.rest.request.TypedRestRequest;
import de.privatra.svnet.common.rest.request.UserViewControllerRequest;
import de.privatra.svnet.common.rest.response.BenutzerResponse;
import de.privatra.svnet.common.rest.response.LoginResponse;
import de.privatra.svnet.common.rest.response.RegistrationViewControllerResponse;
import de.privatra.svnet.common.rest.response.ResponseStatus;
import de.privatra.svnet.common.rest.response.RestResponse;
import de.privatra.svnet.common.rest.response.TypedRestResponse;
import de.privatra.svnet.common.rest.response.UserInputResponse;
import de.privatra.svnet.common.rest.response.UserViewControllerServiceResponse;

/**
 * Status, login, registration, users and companies.
 */
final class AccountResources {

    // Login result codes the client reads (BaseLoginView, SvNetLoginView, LoginViewController).
    static final int LOGIN_OK = 0;
    static final int LOGIN_FAILED = 10;
    static final int LOGIN_BLACKLIST = 20;
    static final int USER_TO_BE_DELETED = 21;
    static final int LOGIN_LOCKED = 30;
    static final int USER_NOT_CONFIRMED = 35;
    static final int LOGIN_SYSTEM_TIME = 60;

    private AccountResources() {
    }

    /** Status and client check; IStatusRestService has no class path, so it sits at the root. */
    @Path("/")
    public static class StatusResource implements IStatusRestService {
        private final ServerState state;

        StatusResource(ServerState state) {
            this.state = state;
        }

        @Override
        public String isAvailable(String xForwardedFor) {
            return Answers.available(this);
        }

        @Override
        public String getStatus(String xForwardedFor) {
            Map<String, String> status = new LinkedHashMap<>();
            status.put(JSON_IP, Answers.callerIp(xForwardedFor));
            status.put(JSON_TESTMODUS, Boolean.parseBoolean(state.setting("testModus")) ? TESTMODUS_YES : TESTMODUS_NO);
            status.put(JSON_DBHOST, state.setting("dbhost"));
            return Answers.json(status);
        }

        @Override
        public TypedRestResponse<Map<String, String>> checkClient(TypedRestRequest<Map<String, String>> request) {
            TypedRestResponse<Map<String, String>> r = new TypedRestResponse<>();
            Map<String, String> in = request.getData() == null ? new HashMap<>() : request.getData();
            String version = in.getOrDefault(CLIENT_VERSION, request.getClientVersion());
            Map<String, String> out = new HashMap<>();
            if (ServerState.compareVersions(version, state.getMinClientVersion()) < 0) {
                out.put(CLIENTCHECK_MSGTYPE, CLIENTCHECK_MSGTYPE_ERROR);
                out.put(CLIENTCHECK_MSG, String.format(state.setting("client.outdatedText"), version, state.getMinClientVersion()));
                out.put(CLIENTCHECK_MSGLINK, state.getParameter("SVNET_DOWNLOAD_LINK"));
                out.put(CLIENTCHECK_MSGLINKLABEL, state.setting("client.downloadLabel"));
            } else {
                out.put(CLIENTCHECK_MSGTYPE, CLIENTCHECK_MSGTYPE_OK);
            }
            r.setStatus(ResponseStatus.OK);
            r.setResult(out);
            return r;
        }

        @Override
        public String getVersion() {
            return state.getMinClientVersion();
        }
    }

    public static class LoginResource implements ILoginService {
        private final ServerState state;

        LoginResource(ServerState state) {
            this.state = state;
        }

        @Override
        public String isAvailable(String xForwardedFor) {
            return Answers.available(this);
        }

        private LoginResponse loginFailed(int code) {
            LoginResponse r = answer(new LoginResponse(), ResponseStatus.FAILED, null, null);
            r.setLoginResult(code);
            return r;
        }

        private LoginResponse loggedIn(Benutzer b) {
            LoginResponse r = answer(new LoginResponse(), ResponseStatus.OK, null, null);
            r.setLoginResult(LOGIN_OK);
            r.setBenutzer(b);
            r.setFirma(state.getFirma(b.getBnr()));
            r.setRechte(state.rechte.get(b.getBenutzerId()));
            r.setServerVersion(state.getPackedMinClientVersion());
            return r;
        }

        /** The checks both logins share; null if the user may go on. */
        private LoginResponse check(LoginDataContainer ld, Benutzer b) throws Exception {
            if (state.isBlacklisted(ld.getBn())) {
                return loginFailed(LOGIN_BLACKLIST);
            }
            if (b == null || state.getPurgeDate(b) != null) {
                return loginFailed(LOGIN_FAILED);
            }
            if (state.isLocked(b)) {
                return loginFailed(LOGIN_LOCKED);
            }
            if (ld.getPassword() == null || !b.isPasswordValid(ld.getPassword())) {
                return loginFailed(state.countFailedLogin(b) ? LOGIN_LOCKED : LOGIN_FAILED);
            }
            return null;
        }

        @Override
        public LoginResponse checkLogin(LoginDataContainer ld) {
            try {
                Benutzer b = state.findBenutzer(ld.getBn(), ld.getUser());
                LoginResponse failed = check(ld, b);
                if (failed != null) {
                    return failed;
                }
                if (!ServerState.isActivated(b)) {
                    return loginFailed(LOGIN_FAILED);
                }
                if (!state.isSystemTimeInRange(ld.getLocalSystemtime())) {
                    return loginFailed(LOGIN_SYSTEM_TIME);
                }
                state.resetFailedLogins(b);
                b.setVerwendet(new Date());
                return loggedIn(b);
            } catch (Exception e) {
                return loginFailed(LOGIN_FAILED);
            }
        }

        /** The login of a registered user whose account is not activated yet (registration status). */
        @Override
        public LoginResponse checkIsUSerRegistered(LoginDataContainer ld) {
            try {
                Benutzer b = state.findBenutzer(ld.getBn(), ld.getUser());
                LoginResponse failed = check(ld, b);
                if (failed != null) {
                    return failed;
                }
                state.resetFailedLogins(b);
                return loggedIn(b);
            } catch (Exception e) {
                return loginFailed(LOGIN_FAILED);
            }
        }

        @Override
        public LoginResponse resetPassword(LoginDataContainer ld) {
            Benutzer b = state.findBenutzer(ld.getBn(), ld.getUser());
            if (b == null || !ServerState.isActivated(b) || state.getPurgeDate(b) != null) {
                return loginFailed(LOGIN_FAILED);
            }
            try {
                String pwd = de.privatra.svnet.common.util.BenutzerTool.generateNewPwd();
                ServerState.setPassword(b, pwd);
                state.resetFailedLogins(b);
                state.sendMail(b.getEmail(), state.setting("mail.passwortBetreff"),
                        String.format(state.setting("mail.passwortText"), b.getBnr(), b.getName(), pwd));
                LoginResponse r = answer(new LoginResponse(), ResponseStatus.OK, null, null);
                r.setLoginResult(LOGIN_OK);
                r.setEmailSuccessfullySent(!isBlank(b.getEmail()));
                return r;
            } catch (Exception e) {
                return loginFailed(LOGIN_FAILED);
            }
        }

        @Override
        public LoginResponse isUserAvailable(LoginDataContainer ld) {
            Benutzer b = state.findBenutzer(ld.getBn(), ld.getUser());
            LoginResponse r = answer(new LoginResponse(), ResponseStatus.OK, null, null);
            if (b == null) {
                r.setLoginResult(LOGIN_FAILED);
            } else if (state.getPurgeDate(b) != null) {
                r.setLoginResult(USER_TO_BE_DELETED);
                r.setResult(Long.valueOf(state.getPurgeDate(b).getTime()));
            } else if (b.getAccept() == null) {
                r.setLoginResult(USER_NOT_CONFIRMED);
            } else {
                r.setLoginResult(LOGIN_OK);
            }
            return r;
        }

        /** 0 names sent to the administrator, 1 administrator not activated, 2 company unknown, 3 users deleted. */
        @Override
        public TypedRestResponse<LoginUserAvailabiltyResult> requestUsername(String bnr) {
            LoginUserAvailabiltyResult result = new LoginUserAvailabiltyResult();
            List<Benutzer> users = state.getBenutzerOfFirma(bnr);
            List<Benutzer> remaining = users.stream().filter(b -> state.getPurgeDate(b) == null).collect(Collectors.toList());
            Benutzer admin = state.getContact(bnr);
            if (users.isEmpty()) {
                result.setUserAvailabiltyResult(2);
            } else if (remaining.isEmpty()) {
                result.setUserAvailabiltyResult(3);
                result.setPurgeDateOfUser(users.stream().map(state::getPurgeDate).min(Date::compareTo).orElse(null));
            } else if (admin == null || !ServerState.isActivated(admin)) {
                result.setUserAvailabiltyResult(1);
            } else {
                String names = remaining.stream().map(Benutzer::getName).collect(Collectors.joining(", "));
                state.sendMail(admin.getEmail(), state.setting("mail.benutzernamenBetreff"),
                        String.format(state.setting("mail.benutzernamenText"), bnr, names));
                result.setUserAvailabiltyResult(0);
            }
            TypedRestResponse<LoginUserAvailabiltyResult> r = new TypedRestResponse<>();
            r.setStatus(ResponseStatus.OK);
            r.setResult(result);
            return r;
        }
    }

    /** Checks of the registration and user forms: the first failing field wins. */
    static UserInputResponse checkInput(ServerState state, UserInputData d, boolean checkPassword) {
        FieldLabelInputPair[] required = { d.getBetriebsnummer(), d.getFirmenname(), d.getStrasse(), d.getPlz(), d.getOrt(),
                d.getVorname(), d.getNachname(), d.getBenutzername(), d.getEmail() };
        for (FieldLabelInputPair p : required) {
            if (p != null && isBlank(p.getFieldValue())) {
                return inputError(UserInputValidationEnum.FIELD_WITH_MISSING_VALUE, p, p.getFieldLabel());
            }
        }
        FieldLabelInputPair bn = d.getBetriebsnummer();
        if (bn != null) {
            if (value(bn).trim().length() != 8) {
                return inputError(UserInputValidationEnum.FIELD_BN_INCORRECT_LENGTH, bn);
            }
            if (!BNCheck.checkBNField(value(bn).trim())) {
                return inputError(UserInputValidationEnum.FIELD_BN_INVALID, bn);
            }
            if (state.isBlacklisted(value(bn).trim())) {
                return inputError(UserInputValidationEnum.FIELD_BN_IS_ON_BLACKLIST, bn);
            }
        }
        for (FieldLabelInputPair p : new FieldLabelInputPair[] { d.getFirmenname(), d.getStrasse(), d.getOrt() }) {
            if (p != null && value(p).length() > 50) {
                return inputError(UserInputValidationEnum.FIELD_MAX_LENGTH_EXCEEDED, p, p.getFieldLabel(), "50");
            }
        }
        FieldLabelInputPair plz = d.getPlz();
        if (plz != null && value(plz).trim().length() != 5) {
            return inputError(UserInputValidationEnum.FIELD_PLZ_WITH_INVALID_LENGTH, plz, "5");
        }
        if (plz != null && !RegexMatchHelper.matches(value(plz).trim(), RegexPatternEnum.PLZ)) {
            return inputError(UserInputValidationEnum.FIELD_PLZ_IS_INCORRECT, plz);
        }
        FieldLabelInputPair name = d.getBenutzername();
        if (name != null && !RegexMatchHelper.matches(value(name), RegexPatternEnum.REG_USER_NAME)) {
            return inputError(UserInputValidationEnum.FIELD_USER_NAME_WITH_INVALID_SIGNS, name);
        }
        FieldLabelInputPair mail = d.getEmail();
        if (mail != null && value(mail).length() > 100) {
            return inputError(UserInputValidationEnum.FIELD_MAX_LENGTH_EXCEEDED, mail, mail.getFieldLabel(), "100");
        }
        if (mail != null && !value(mail).trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return inputError(UserInputValidationEnum.FIELD_EMAIL_WITH_WRONG_STRUCTURE, mail);
        }
        FieldLabelInputPair pwd = d.getKennwort();
        if (checkPassword && pwd != null) {
            String p = value(pwd) == null ? "" : value(pwd);
            int min = state.intSetting("password.minLength");
            int max = state.intSetting("password.maxLength");
            if (!p.equals(value(d.getKennwortWdh()) == null ? "" : value(d.getKennwortWdh()))) {
                return inputError(UserInputValidationEnum.FIELD_PASSWORD_NOT_EQUAL, d.getKennwortWdh());
            }
            if (!p.isEmpty() && RegexMatchHelper.matches(p, RegexPatternEnum.SPACES_OR_TABS_ONLY)) {
                return inputError(UserInputValidationEnum.FIELD_PASSWORD_ONLY_CONTAINS_SPACES, pwd);
            }
            if (p.length() < min || p.length() > max) {
                return inputError(UserInputValidationEnum.FIELD_PASSWORD_LENGTH_INVALID, pwd, String.valueOf(min), String.valueOf(max));
            }
            if (!RegexMatchHelper.matches(p, RegexPatternEnum.REG_USER_PWD)) {
                return inputError(UserInputValidationEnum.FIELD_PASSWORD_CONTAINS_INVALID_SIGNS, pwd);
            }
        }
        return null;
    }

    static UserInputResponse inputError(UserInputValidationEnum e, FieldLabelInputPair field, String... params) {
        UserInputResponse r = answer(new UserInputResponse(), ResponseStatus.FAILED, e, null);
        r.setLabelToBeFocused(field == null ? null : field.getFieldLabel());
        r.setErrParams(params);
        return r;
    }

    static String registrationMail(ServerState state, Benutzer b) {
        return String.format(state.setting("mail.registrierungText"), b.getBnr(), b.getName(), b.getActCode());
    }

    public static class RegistrationPublicResource implements IRegistrationViewControllerServicePublic {
        private final ServerState state;

        RegistrationPublicResource(ServerState state) {
            this.state = state;
        }

        @Override
        public String isAvailable(String xForwardedFor) {
            return Answers.available(this);
        }

        @Override
        public UserInputResponse registerNewUser(RegistrationViewControllerRequest request) {
            UserInputData d = request.getUserInputForRegData();
            if (d == null || d.getBetriebsnummer() == null || d.getBenutzername() == null || d.getKennwort() == null) {
                return answer(new UserInputResponse(), ResponseStatus.FAILED, UserInputValidationEnum.FAILED, null);
            }
            UserInputResponse error = checkInput(state, d, true);
            if (error != null) {
                return error;
            }
            // The form sends its terms checkbox as "true"/"false".
            if (d.getBtnCheckButton() != null && !"true".equals(value(d.getBtnCheckButton()))) {
                return inputError(UserInputValidationEnum.FIELD_NUTZUNGSBED_NOT_ACTIVE, d.getBtnCheckButton());
            }
            String bnr = value(d.getBetriebsnummer()).trim();
            synchronized (state) {
                if (state.findBenutzer(bnr, value(d.getBenutzername())) != null) {
                    return inputError(UserInputValidationEnum.REG_USER_EXISTS, d.getBenutzername());
                }
                boolean firstUser = state.getBenutzerOfFirma(bnr).isEmpty();
                if (!firstUser && !state.isPremium(bnr)) {
                    return answer(new UserInputResponse(), ResponseStatus.FAILED,
                            UserInputValidationEnum.USER_FOR_BNR_AVAILABLE_BUT_CORRESPONDING_COMPANY_IS_NOT_PREMIUM, null);
                }
                try {
                    if (state.getFirma(bnr) == null) {
                        state.addFirma(bnr, value(d.getFirmenname()), value(d.getStrasse()), value(d.getPlz()), value(d.getOrt()));
                    }
                    Benutzer b = state.addBenutzer(bnr, value(d.getBenutzername()), value(d.getEmail()).trim(),
                            value(d.getKennwort()), firstUser ? SVNETROLLE.STANDARD : SVNETROLLE.PREMIUMNUTZER,
                            value(d.getVorname()), value(d.getNachname()));
                    b.setGesendet(new Date());
                    state.sendMail(b.getEmail(), state.setting("mail.registrierungBetreff"), registrationMail(state, b));
                    UserInputResponse r = answer(new UserInputResponse(), ResponseStatus.OK,
                            firstUser ? UserInputValidationEnum.SUCCESS : UserInputValidationEnum.SUCCESS_PREMIUM, null);
                    r.setEmailSuccessfullySent(!isBlank(b.getEmail()));
                    return r;
                } catch (Exception e) {
                    return answer(new UserInputResponse(), ResponseStatus.FAILED, UserInputValidationEnum.FAILED, null);
                }
            }
        }

        /** "" when activated; otherwise the text the client shows. */
        private RestResponse activate(RegistrationViewControllerRequest request, boolean zusatz) {
            Benutzer b = state.findBenutzer(request.getBn(), request.getBenutzerName());
            String code = request.getAktivierungsCode() == null ? "" : request.getAktivierungsCode().trim();
            if (b == null || state.getPurgeDate(b) != null) {
                return ok(state.setting("text.benutzerUnbekannt"), null);
            }
            if (b.getAccept() != null) {
                return ok(state.setting("text.bereitsAktiviert"), null);
            }
            if (zusatz != (code.length() == 19) || !code.equalsIgnoreCase(b.getActCode())) {
                return ok(state.setting("text.codeUngueltig"), null);
            }
            b.setAccept(new Date());
            b.setFrei("J");
            b.setActCode(null);
            return ok("", null);
        }

        @Override
        public RestResponse benutzerAktivieren(RegistrationViewControllerRequest request) {
            return activate(request, false);
        }

        @Override
        public RestResponse benutzerZusatzregistrieren(RegistrationViewControllerRequest request) {
            return activate(request, true);
        }

        @Override
        public RestResponse confirmAGB(BenutzerRequest request) {
            Benutzer b = state.findBenutzer(request.getBnr(), request.getLogin());
            if (b == null) {
                return failed(Boolean.FALSE);
            }
            synchronized (state) {
                state.agbConfirmed.add(b.getBenutzerId());
            }
            return ok(Boolean.TRUE, null);
        }

        @Override
        public RestResponse hasAGBConfirmed(BenutzerRequest request) {
            Benutzer b = state.findBenutzer(request.getBnr(), request.getLogin());
            synchronized (state) {
                return ok(null, b != null && state.agbConfirmed.contains(b.getBenutzerId()));
            }
        }

        @Override
        public RestResponse existsMorThanOneUserForBnr(BenutzerRequest request) {
            return ok(null, state.getBenutzerOfFirma(request.getBnr()).size() > 1);
        }

        @Override
        public RestResponse existsPremiumRegistrationForBnr(PremiumregistrierungRequest request) {
            return ok(null, !state.getPremiumregistrierungen(request.getBnr()).isEmpty());
        }

        @Override
        public RestResponse getAdminByBnr(BenutzerRequest request) {
            return ok(null, state.getAdmin(request.getBnr()));
        }

        /** Tells the administrator of the company that the user asks to have an account deleted. */
        @Override
        public RestResponse sendInfoMailToDeleteUser(BenutzerRequest request) {
            Benutzer asking = request.getBenutzer();
            Benutzer admin = asking == null ? null : state.getContact(asking.getBnr());
            if (admin == null || isBlank(admin.getEmail())) {
                return ok(Boolean.FALSE, null);
            }
            state.sendMail(admin.getEmail(), state.setting("mail.loeschwunschBetreff"),
                    String.format(state.setting("mail.loeschwunschText"), asking.getBnr(), asking.getName(), asking.getEmail()));
            return ok(Boolean.TRUE, null);
        }
    }

    public static class RegistrationResource implements IRegistrationViewControllerService {
        private final ServerState state;

        RegistrationResource(ServerState state) {
            this.state = state;
        }

        @Override
        public String isAvailable(String xForwardedFor) {
            return Answers.available(this);
        }

        @Override
        public RegistrationViewControllerResponse getRegistrierungsstatus(RegistrationViewControllerRequest request) {
            Benutzer b = state.findBenutzer(request.getBn(), request.getBenutzerName());
            if (b == null) {
                return answer(new RegistrationViewControllerResponse(), ResponseStatus.FAILED, null, null);
            }
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("dd.MM.yyyy");
            List<List<String>> rows = new ArrayList<>();
            rows.add(List.of(state.setting("text.status.betriebsnummer"), b.getBnr()));
            rows.add(List.of(state.setting("text.status.benutzer"), b.getName()));
            rows.add(List.of(state.setting("text.status.email"), b.getEmail() == null ? "" : b.getEmail()));
            rows.add(List.of(state.setting("text.status.registriert"), b.getGesendet() == null ? "" : f.format(b.getGesendet())));
            rows.add(List.of(state.setting("text.status.aktiviert"), b.getAccept() == null ? "" : f.format(b.getAccept())));
            RegistrationViewControllerResponse r = answer(new RegistrationViewControllerResponse(), ResponseStatus.OK, null, null);
            r.setRegistrationStatus(rows);
            return r;
        }

        /** Corrects the data of a registration that is not activated yet: name and mail; a new code is sent. */
        @Override
        public UserInputResponse updateUser(RegistrationViewControllerRequest request) {
            Benutzer org = request.getBenutzer();
            Benutzer b = org == null ? null : state.findBenutzer(org.getBnr(), org.getName());
            UserInputData d = request.getUserInputForRegData();
            if (b == null || d == null) {
                return answer(new UserInputResponse(), ResponseStatus.FAILED, UserInputValidationEnum.FAILED, null);
            }
            // the status view logs out after a password change and tells of a new mail address; a blank password is unchanged
            boolean passwordChange = !isBlank(value(d.getKennwort()));
            UserInputResponse error = checkInput(state, d, passwordChange);
            if (error != null) {
                return error;
            }
            boolean mailChange = value(d.getEmail()) != null && !value(d.getEmail()).trim().equalsIgnoreCase(b.getEmail());
            try {
                synchronized (state) {
                    if (value(d.getBenutzername()) != null && !value(d.getBenutzername()).equalsIgnoreCase(b.getName())
                            && state.findBenutzer(b.getBnr(), value(d.getBenutzername())) != null) {
                        return inputError(UserInputValidationEnum.REG_USER_EXISTS, d.getBenutzername());
                    }
                    if (value(d.getBenutzername()) != null) {
                        b.setName(value(d.getBenutzername()));
                    }
                    if (value(d.getEmail()) != null) {
                        b.setEmail(value(d.getEmail()).trim());
                    }
                    if (value(d.getVorname()) != null) {
                        b.setVorname(value(d.getVorname()));
                    }
                    if (value(d.getNachname()) != null) {
                        b.setNachname(value(d.getNachname()));
                    }
                    if (!isBlank(value(d.getKennwort()))) {
                        ServerState.setPassword(b, value(d.getKennwort()));
                    }
                    if (b.getAccept() == null) {
                        b.setActCode(ServerState.randomCode(ServerState.ACT_CODE_LENGTH));
                        b.setGesendet(new Date());
                        state.sendMail(b.getEmail(), state.setting("mail.registrierungBetreff"), registrationMail(state, b));
                    } else if (mailChange) {
                        state.sendMail(b.getEmail(), state.setting("mail.adresseBetreff"),
                                String.format(state.setting("mail.adresseText"), b.getBnr(), b.getName()));
                    }
                }
                UserInputResponse r = answer(new UserInputResponse(), ResponseStatus.OK, passwordChange && mailChange
                        ? UserInputValidationEnum.PASSWORD_AND_EMAIL_SUCCESSFULLY_CHANGED : passwordChange ? UserInputValidationEnum.PASSWORD_SUCCESSFULLY_CHANGED
                        : mailChange ? UserInputValidationEnum.EMAIL_SUCCESSFULLY_CHANGED : UserInputValidationEnum.SUCCESS, null);
                r.setEmailSuccessfullySent(true);
                return r;
            } catch (Exception e) {
                return answer(new UserInputResponse(), ResponseStatus.FAILED, UserInputValidationEnum.FAILED, null);
            }
        }

        @Override
        public RestResponse deleteSvnetUser(RegistrationViewControllerRequest request) {
            Benutzer b = state.findBenutzer(request.getBn(), request.getBenutzerName());
            if (b == null) {
                return ok(Boolean.FALSE, null);
            }
            state.removeBenutzer(b);
            if (state.getBenutzerOfFirma(request.getBn()).isEmpty()) {
                synchronized (state) {
                    state.firmen.remove(request.getBn());
                }
            }
            return ok(Boolean.TRUE, null);
        }

        @Override
        public RestResponse registrierungsmailErneutVersenden(RegistrationViewControllerRequest request) {
            Benutzer b = state.findBenutzer(request.getBn(), request.getBenutzerName());
            if (b == null || b.getAccept() != null || isBlank(b.getEmail())) {
                return ok(Boolean.FALSE, null);
            }
            b.setGesendet(new Date());
            state.sendMail(b.getEmail(), state.setting("mail.registrierungBetreff"), registrationMail(state, b));
            return ok(Boolean.TRUE, null);
        }
    }

    /** 0: a user of the company has this address; 1: the company is known, the address is not; 2: company unknown. */
    public static class EmailValidationResource implements IEmailValidationServicePublic {
        private final ServerState state;

        EmailValidationResource(ServerState state) {
            this.state = state;
        }

        @Override
        public String isAvailable(String xForwardedFor) {
            return Answers.available(this);
        }

        @Override
        public RestResponse checkEmailAndBn(EmailAndBnCheckRequest request) {
            List<Benutzer> users = state.getBenutzerOfFirma(request.getBn());
            if (users.isEmpty()) {
                return ok(2, null);
            }
            boolean known = users.stream().anyMatch(b -> b.getEmail() != null && b.getEmail().equalsIgnoreCase(request.getEmail()));
            return ok(known ? 0 : 1, null);
        }
    }

    public static class BenutzerResource implements IBenutzerService {
        private final ServerState state;

        BenutzerResource(ServerState state) {
            this.state = state;
        }

        @Override
        public String isAvailable(String xForwardedFor) {
            return Answers.available(this);
        }

        private Benutzer lookup(BenutzerRequest r) {
            Benutzer b = r.getBenutzer();
            return b == null ? null : state.findBenutzer(b.getBnr(), b.getName());
        }

        @Override
        public BenutzerResponse getUser(BenutzerRequest request) {
            BenutzerResponse r = answer(new BenutzerResponse(), ResponseStatus.OK, null, null);
            r.setBenutzer(lookup(request));
            return r;
        }

        @Override
        public RestResponse getUserById(BenutzerRequest request) {
            Benutzer b = state.findBenutzer(request.getBenutzerId());
            return b == null ? failed(null) : ok(null, b);
        }

        @Override
        public RestResponse getAdminByBnr(BenutzerRequest request) {
            return ok(null, state.getAdmin(request.getBnr()));
        }

        @Override
        public RestResponse getUserMapByCompanyNr(BenutzerRequest request) {
            Map<Long, Benutzer> map = new LinkedHashMap<>();
            state.getBenutzerOfFirma(request.getBnr()).forEach(b -> map.put(b.getBenutzerId(), b));
            return ok(null, map);
        }

        @Override
        public RestResponse getUsersToCompanyNr(BenutzerRequest request) {
            return ok(null, state.getBenutzerOfFirma(request.getBnr()));
        }

        @Override
        public UserInputResponse checkUserInputForCreation(BenutzerRequest request) {
            UserInputData d = request.getUserInputForRegData();
            UserInputResponse error = d == null ? null : checkInput(state, d, true);
            if (error != null) {
                return error;
            }
            if (d != null && d.getBetriebsnummer() != null && d.getBenutzername() != null
                    && state.findBenutzer(value(d.getBetriebsnummer()), value(d.getBenutzername())) != null) {
                return inputError(UserInputValidationEnum.REG_USER_EXISTS, d.getBenutzername());
            }
            return answer(new UserInputResponse(), ResponseStatus.OK, UserInputValidationEnum.SUCCESS, null);
        }

        @Override
        public UserInputResponse checkUserInputForChange(BenutzerRequest request) {
            UserInputData d = request.getUserInputForRegData();
            UserInputResponse error = d == null ? null : checkInput(state, d, !isBlank(value(d.getKennwort())));
            return error != null ? error : answer(new UserInputResponse(), ResponseStatus.OK, UserInputValidationEnum.SUCCESS, null);
        }

        /** An administrator adds a user to the company; the user gets a password and activation code by mail. */
        @Override
        public RestResponse saveNewUser(BenutzerRequest request) {
            Benutzer in = request.getBenutzer();
            if (in == null || in.getBnr() == null || in.getName() == null || state.findBenutzer(in.getBnr(), in.getName()) != null) {
                return failed(UserInputValidationEnum.REG_USER_EXISTS);
            }
            // Further users exist only in a premium company, and only as premium users.
            if (!state.isPremium(in.getBnr())) {
                return failed(UserInputValidationEnum.FAILED);
            }
            try {
                String pwd = de.privatra.svnet.common.util.BenutzerTool.generateNewPwd();
                SVNETROLLE rolle = SVNETROLLE.PREMIUMNUTZER;
                Benutzer b = state.addBenutzer(in.getBnr(), in.getName(), in.getEmail(), pwd, rolle, in.getVorname(), in.getNachname());
                b.setGesendet(new Date());
                // The password the administrator entered (its hash) is kept; otherwise the generated one is mailed.
                boolean ownPassword = in.getPasswort() != null && in.getSalt() != null;
                if (ownPassword) {
                    b.setPasswort(in.getPasswort());
                    b.setSalt(in.getSalt());
                }
                state.sendMail(b.getEmail(), state.setting("mail.registrierungBetreff"),
                        registrationMail(state, b) + (ownPassword ? "" : String.format(state.setting("mail.passwortZusatz"), pwd)));
                return ok(UserInputValidationEnum.SUCCESS, b);
            } catch (Exception e) {
                return failed(UserInputValidationEnum.FAILED);
            }
        }

        /** Takes over the fields an administrator may change: names, mail, role, release state, premium activation, password; and the user's premium hint flag. */
        @Override
        public RestResponse update(BenutzerRequest request) {
            Benutzer in = request.getBenutzer();
            Benutzer b = in == null ? null : state.findBenutzer(in.getBenutzerId());
            if (b == null) {
                return failed(null);
            }
            synchronized (state) {
                b.setVorname(in.getVorname());
                b.setNachname(in.getNachname());
                b.setEmail(in.getEmail());
                // The administrator only switches between premium user and representative.
                List<String> switchable = Arrays.asList(SVNETROLLE.PREMIUMNUTZER.toString(), SVNETROLLE.VERTRETER.toString());
                if (in.getRolle() != null && switchable.contains(b.getRolle()) && switchable.contains(in.getRolle())) {
                    b.setRolle(in.getRolle());
                }
                if (in.getFrei() != null) {
                    b.setFrei(in.getFrei());
                }
                if (in.getTelefonpasswort() != null) {
                    b.setTelefonpasswort(in.getTelefonpasswort());
                }
                if (in.getPremiumHinweisAngezeigt() != null) {
                    b.setPremiumHinweisAngezeigt(in.getPremiumHinweisAngezeigt());
                }
                if (in.getPremiumfreischaltung() != null && (!"1".equals(in.getPremiumfreischaltung()) || state.isPremium(b.getBnr()))) {
                    b.setPremiumfreischaltung(in.getPremiumfreischaltung());
                }
                if (in.getPasswort() != null && in.getSalt() != null) {
                    b.setPasswort(in.getPasswort());
                    b.setSalt(in.getSalt());
                }
            }
            return ok(null, b);
        }

        @Override
        public RestResponse deleteUser(BenutzerRequest request) {
            Benutzer b = lookup(request);
            if (b == null) {
                return failed(Boolean.FALSE);
            }
            state.markForDeletion(b);
            return ok(Boolean.TRUE, null);
        }

        @Override
        public RestResponse sendInfoForChangedMailAddress(BenutzerRequest request) {
            Benutzer b = request.getBenutzer();
            if (b == null || isBlank(b.getEmail())) {
                return failed(UserInputValidationEnum.EMAIL_NOT_SENT_ERROR_CODE.name());
            }
            state.sendMail(b.getEmail(), state.setting("mail.adresseBetreff"),
                    String.format(state.setting("mail.adresseText"), b.getBnr(), b.getName()));
            return ok(null, null);
        }
    }

    /** The user changes his own data: mail, user name, password. */
    public static class UserViewControllerResource implements IUserViewControllerService {
        private final ServerState state;

        UserViewControllerResource(ServerState state) {
            this.state = state;
        }

        @Override
        public String isAvailable(String xForwardedFor) {
            return Answers.available(this);
        }

        @Override
        public UserViewControllerServiceResponse save(UserViewControllerRequest request) {
            Benutzer org = request.getOrigUser();
            Benutzer b = org == null ? null : state.findBenutzer(org.getBnr(), org.getName());
            UserInputData d = request.getUserInputForRegData();
            if (b == null || d == null) {
                return answer(new UserViewControllerServiceResponse(), ResponseStatus.FAILED, UserInputValidationEnum.FAILED, null);
            }
            String pwd = value(d.getKennwort());
            boolean passwordChange = !request.isSkipPasswordCheck() && !isBlank(pwd);
            UserInputResponse error = checkInput(state, d, passwordChange);
            UserViewControllerServiceResponse r = new UserViewControllerServiceResponse();
            if (error != null) {
                answer(r, ResponseStatus.OK, error.getResult(), null);
                r.setLabelToBeFocused(error.getLabelToBeFocused());
                r.setErrParams(error.getErrParams());
                return r;
            }
            try {
                synchronized (state) {
                    String newName = value(d.getBenutzername());
                    if (newName != null && !newName.equalsIgnoreCase(b.getName()) && state.findBenutzer(b.getBnr(), newName) != null) {
                        answer(r, ResponseStatus.OK, UserInputValidationEnum.REG_USER_EXISTS, null);
                        r.setLabelToBeFocused(d.getBenutzername().getFieldLabel());
                        return r;
                    }
                    if (newName != null) {
                        b.setName(newName);
                    }
                    String mail = value(d.getEmail());
                    boolean mailChange = mail != null && !mail.trim().equalsIgnoreCase(b.getEmail());
                    if (mailChange) {
                        String old = b.getEmail();
                        b.setEmail(mail.trim());
                        state.sendMail(old, state.setting("mail.adresseBetreff"),
                                String.format(state.setting("mail.adresseText"), b.getBnr(), b.getName()));
                    }
                    if (passwordChange) {
                        ServerState.setPassword(b, pwd);
                    }
                    UserInputValidationEnum result = passwordChange && mailChange ? UserInputValidationEnum.PASSWORD_AND_EMAIL_SUCCESSFULLY_CHANGED
                            : passwordChange ? UserInputValidationEnum.PASSWORD_SUCCESSFULLY_CHANGED
                            : mailChange ? UserInputValidationEnum.EMAIL_SUCCESSFULLY_CHANGED : UserInputValidationEnum.SUCCESS;
                    answer(r, ResponseStatus.OK, result, null);
                    r.setBenutzer(b);
                    r.setEmailSuccessfullySent(mailChange);
                    return r;
                }
            } catch (Exception e) {
                return answer(r, ResponseStatus.FAILED, UserInputValidationEnum.FAILED, null);
            }
        }
    }

    public static class FirmaResource implements IFirmaRestService {
        private final ServerState state;

        FirmaResource(ServerState state) {
            this.state = state;
        }

        @Override
        public String isAvailable(String xForwardedFor) {
            return Answers.available(this);
        }

        @Override
        public UserInputResponse update(FirmaRequest request) {
            Firma in = request.getFirma();
            Firma f = in == null ? null : state.getFirma(in.getBnr());
            if (f == null) {
                return answer(new UserInputResponse(), ResponseStatus.FAILED, UserInputValidationEnum.FAILED, null);
            }
            if (request.getUserInputData() != null) {
                UserInputResponse error = checkInput(state, request.getUserInputData(), false);
                if (error != null) {
                    return error;
                }
            }
            synchronized (state) {
                f.setName1(in.getName1());
                f.setName2(in.getName2());
                f.setName3(in.getName3());
                f.setStrasse(in.getStrasse());
                f.setHausnr(in.getHausnr());
                f.setPlz(in.getPlz());
                f.setOrt(in.getOrt());
                // the company view sends the firm as loaded and its edited fields as UserInputData
                UserInputData d = request.getUserInputData();
                if (d != null) {
                    f.setName1(value(d.getFirmenname()));
                    f.setStrasse(value(d.getStrasse()));
                    f.setPlz(value(d.getPlz()));
                    f.setOrt(value(d.getOrt()));
                }
                f.setAenderungsDatum(new Date());
            }
            return answer(new UserInputResponse(), ResponseStatus.OK, UserInputValidationEnum.SUCCESS, f);
        }

        @Override
        public RestResponse getFirma(FirmaRequest request) {
            Firma f = request.getFirma() == null ? null : state.getFirma(request.getFirma().getBnr());
            return f == null ? failed(null) : ok(null, f);
        }
    }
}
