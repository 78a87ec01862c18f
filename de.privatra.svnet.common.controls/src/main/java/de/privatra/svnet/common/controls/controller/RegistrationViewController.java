/*
 * Client-side controller for the registration flow: each public method opens a web proxy from the
 * injected proxy service and context in a try-with-resources block, fetches a remote service
 * contract, sends a request object and turns the RestResponse into a plain return value. The
 * methods share only the injected fields, so no call order is needed. Registration, activation and
 * additional registration wrap any failure in an SvnetException with a fixed id, the email check
 * rethrows failed server calls as WebRequestException, and the lookup methods log errors and
 * return false or null. Server-reported errors show a generic error message built from the same
 * context.
 */
package de.privatra.svnet.common.controls.controller;

import com.fasterxml.jackson.core.type.TypeReference;

import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.svnet.common.CommonRestServiceErrMsg;
import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.WebRequestException;
import de.privatra.svnet.common.data.UserInputData;
import de.privatra.svnet.common.data.UserInputResult;
import de.privatra.svnet.common.enums.UserInputValidationEnum;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.rest.interfaces.IEmailValidationServicePublic;
import de.privatra.svnet.common.rest.interfaces.IRegistrationViewControllerServicePublic;
import de.privatra.svnet.common.rest.request.BenutzerRequest;
import de.privatra.svnet.common.rest.request.EmailAndBnCheckRequest;
import de.privatra.svnet.common.rest.request.PremiumregistrierungRequest;
import de.privatra.svnet.common.rest.request.RegistrationViewControllerRequest;
import de.privatra.svnet.common.rest.response.ResponseStatus;
import de.privatra.svnet.common.rest.response.RestResponse;
import de.privatra.svnet.common.rest.response.UserInputResponse;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ViewController, der entfernte Dienste im Registrierungsprozess verwendet.
 */
public class RegistrationViewController extends AbstractBaseController {

    private static final Logger LOG = LoggerFactory.getLogger(RegistrationViewController.class);

    /**
     * The context is used both to create each web proxy and to build the generic error message
     * shown when the server reports a failure.
     */
    @Inject
    private IEclipseContext context;

    @Inject
    private IWebProxyService webProxyService;

    /**
     * Only used to attach the current environment to registration requests.
     */
    @Inject
    private IUiUtils uiUtils;

    /**
     * Führt neue Registrierung durch.
     *
     * @param userInput
     *        Benutzereingaben für die Registrierung
     * @return Ergebnis der Registrierung.
     */
    @SuppressWarnings("unchecked")
    public UserInputResult registerNewUser(final UserInputData userInput) {
        final RegistrationViewControllerRequest backendRegCtrl = new RegistrationViewControllerRequest();
        backendRegCtrl.setUserInputForRegData(userInput);
        backendRegCtrl.setEnvironment(uiUtils.getEnvironment());
        // The proxy is closed when the block ends on every path; an exception thrown while closing
        // is also caught by the catch below.
        try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
            final IRegistrationViewControllerServicePublic service = proxy
                .getContract(IRegistrationViewControllerServicePublic.class);
            final UserInputResponse response = service.registerNewUser(backendRegCtrl);
            UserInputValidationEnum result;

            // A String result is mapped to the enum by name; a name the enum lacks makes valueOf
            // throw, which ends in the SvnetException below. Any non-String result, null included,
            // counts as FAILED.
            if (response.getResult() instanceof String) {
                result = UserInputValidationEnum.valueOf((String) response.getResult());
            } else {
                result = UserInputValidationEnum.FAILED;
            }
            // Wenn die Registrierung fehlgeschlagen ist
            if (response.getStatus() == ResponseStatus.FAILED || result == UserInputValidationEnum.FAILED) {
                final String idOfLabelToBeFocused = response.getLabelToBeFocused();
                // wenn der Fehler keinem Feld zu geordnet werden kann, wurde ein unerwarteter Fehler gemeldet
                if (idOfLabelToBeFocused == null) {
                    final UserInputResult userInputResult = new UserInputResult();
                    if (result == UserInputValidationEnum.USER_FOR_BNR_AVAILABLE_BUT_CORRESPONDING_COMPANY_IS_NOT_PREMIUM) {
                        userInputResult.setResult(UserInputValidationEnum.USER_FOR_BNR_AVAILABLE_BUT_CORRESPONDING_COMPANY_IS_NOT_PREMIUM);
                    } else {
                        userInputResult.setResult(UserInputValidationEnum.FAILED);
                        ContextInjectionFactory.make(CommonRestServiceErrMsg.class, context).show();
                    }
                    return userInputResult;
                }
                // With a field id the caller gets the field to focus, the parsed result and the
                // server's error parameters so it can mark the input; no dialog is shown on this
                // path.
                return new UserInputResult(idOfLabelToBeFocused, result, response.getErrParams());
            }
            final UserInputResult userInputResult = new UserInputResult();
            // On success a failed email send overrides the server result, so the caller sees
            // EMAIL_NOT_SENT_ERROR_CODE instead of the registration result.
            if (!response.isEmailSuccessfullySent()) {
                userInputResult.setResult(UserInputValidationEnum.EMAIL_NOT_SENT_ERROR_CODE);
            } else {
                userInputResult.setResult(result);
            }
            return userInputResult;
        } catch (final Exception e) {
            final SvnetException svEx = new SvnetException("Fehler beim Speichern der Registrierung.", e, this);
            svEx.setId("1469104468104");
            throw svEx;
        }
    }

    /**
     * Aktiviert den Benutzer.
     *
     * @param bnr
     *        Benutzernummer
     * @param benutzer
     *        Benutzername
     * @param aktivierungsCode
     *        Aktivierungscode der an den Benutzer versendet wurde.
     * @return Id der neuen Registrierung. -1 wenn das Aktivieren schief gelaufen ist
     */
    public String benutzerAktivieren(final String bnr, final String benutzer, final String aktivierungsCode) {
        final RegistrationViewControllerRequest backendRegCtrl = new RegistrationViewControllerRequest();
        backendRegCtrl.setBn(bnr);
        backendRegCtrl.setBenutzerName(benutzer);
        backendRegCtrl.setAktivierungsCode(aktivierungsCode);
        try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
            final IRegistrationViewControllerServicePublic service = proxy
                .getContract(IRegistrationViewControllerServicePublic.class);
            final RestResponse restResponse = service.benutzerAktivieren(backendRegCtrl);
            // Only status OK returns the server's result, cast to String; a non-String result
            // throws ClassCastException and ends in the SvnetException below. Any other status
            // shows the generic error message and returns "-1".
            if (restResponse.getStatus() == ResponseStatus.OK) {
                final String benutzerActivated = (String) restResponse.getResult();

                return benutzerActivated;
            }

            ContextInjectionFactory.make(CommonRestServiceErrMsg.class, context).show();
            return "-1";
        } catch (final Exception e) {
            final SvnetException svEx = new SvnetException("Fehler beim Aktivieren des Benutzers.", e, this);
            svEx.setId("1469104582733");
            throw svEx;
        }
    }

    /**
     * Aktiviert die Zusatzregistrierung.
     *
     * @param bnr
     *        Benutzernummer
     * @param username
     *        Benutzername
     * @param aktivierungsCode
     *        Aktivierungscode der an den Benutzer versendet wurde.
     * @return Id der neuen Registrierung. -1 wenn das Aktivieren schief gelaufen ist
     */
    public String benutzerZusatzregistrieren(final String bnr, final String username, final String aktivierungsCode) {
        // Builds the same request as benutzerAktivieren but calls the additional-registration
        // endpoint; status handling, the "-1" fallback and exception wrapping are identical.
        final RegistrationViewControllerRequest backendRegCtrl = new RegistrationViewControllerRequest();
        backendRegCtrl.setBn(bnr);
        backendRegCtrl.setBenutzerName(username);
        backendRegCtrl.setAktivierungsCode(aktivierungsCode);
        try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
            final IRegistrationViewControllerServicePublic service = proxy
                .getContract(IRegistrationViewControllerServicePublic.class);
            final RestResponse restResponse = service.benutzerZusatzregistrieren(backendRegCtrl);
            if (restResponse.getStatus() == ResponseStatus.OK) {
                final String benutzerActivated = (String) restResponse.getResult();

                return benutzerActivated;
            }

            ContextInjectionFactory.make(CommonRestServiceErrMsg.class, context).show();
            return "-1";
        } catch (final Exception e) {
            final SvnetException svEx = new SvnetException("Fehler bei der Zusatzregistrierung.", e, this);
            svEx.setId("1497282043907");
            throw svEx;
        }
    }

    /**
     * Prüft die übergebene Email. Verwendet dabei den Rest-Server um auf die Datenbank des SVNet-Server zugreifen zu können.
     *
     * @param email
     *        zu überüfende Email
     * @return -1 wenn der Server einen Fehlerstatus liefert, ansonsten das Prüfergebnis des Servers
     * @throws WebRequestException
     *         Wenn die Verbindung zum Server fehlgeschlagen ist.
     */
    public int checkEmailAndBn(final String email, final String bn) throws WebRequestException {
        // Stays -1 when the server answers with a non-OK status.
        int back = -1;
        final EmailAndBnCheckRequest evr = new EmailAndBnCheckRequest();
        evr.setEmail(email);
        evr.setBn(bn);
        try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
            final IEmailValidationServicePublic service = proxy
                .getContract(IEmailValidationServicePublic.class);
            RestResponse response = null;
            // Only failures of the remote call itself become WebRequestException, so callers can
            // tell failed server requests apart from other errors.
            try {
                response = service.checkEmailAndBn(evr);
            } catch (final Exception ex) {
                throw new WebRequestException("Anfrage an den Server zum Prüfen der Email fehlgeschlagen", ex);
            }
            // The result is cast via Integer and unboxed; a result of another type, or null,
            // throws and is wrapped into an SvnetException below.
            if (response.getStatus() == ResponseStatus.OK) {
                back = (int) response.getResult();
            } else {

                ContextInjectionFactory.make(CommonRestServiceErrMsg.class, context).show();
            }
        } catch (final WebRequestException wre) {
            throw wre;
        } catch (final Exception e) {
            final SvnetException svEx = new SvnetException("Fehler beim Prüfen der Email und BN.", e, this);
            svEx.setId("1469104613388");
            throw svEx;
        }
        return back;
    }

    /**
     * Prüft, ob für die übergebene Benutzernummer bereits eine Premiumregistrierung existiert.
     *
     * @param bnr
     *        Benutzernummer
     * @return <code>true</code> wenn Premiumregistrierung bereits existiert, sonst <code>false</code>
     */
    public boolean existsPremiumRegistrationForBnr(final String bnr) {
        // False is returned both when the server sends no data and when any error occurs, so
        // callers cannot tell a missing registration from a failed request.
        boolean registrationExists = false;
        try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
            final IRegistrationViewControllerServicePublic service = proxy
                .getContract(IRegistrationViewControllerServicePublic.class);
            final PremiumregistrierungRequest premiumRegistrierungReq = new PremiumregistrierungRequest();
            premiumRegistrierungReq.setBnr(bnr);
            final RestResponse restResponse = service.existsPremiumRegistrationForBnr(premiumRegistrierungReq);
            // The answer is read from the data field as JSON and deserialized to Boolean; the
            // anonymous TypeReference subclass keeps the generic target type at runtime. The
            // response status is not checked.
            if (restResponse.getData() != null) {
                registrationExists = JSonMapper.fromJSON(new TypeReference<Boolean>() {
                                                                                    }, restResponse.getData());
            }
            LOG.info("Premiumregistrierung für Firma existiert {}", registrationExists);
        } catch (final Exception e) {
            LOG.error("Fehler beim Prüfung auf vorhandene Premiumregistrierung, Fehler: {}", e);
        }
        return registrationExists;
    }
    
    /**
     * Asks the server whether the given number has more than one user by decoding the JSON data
     * field to Boolean; returns false when no data comes back or on any exception, which is only
     * logged.
     */
    public boolean existsMorThanOneUserForBnr(final String bnr) {
        boolean moreUsers = false;
        try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
            final IRegistrationViewControllerServicePublic service = proxy
                .getContract(IRegistrationViewControllerServicePublic.class);
            final BenutzerRequest br = new BenutzerRequest();
            br.setBnr(bnr);
            final RestResponse restResponse = service.existsMorThanOneUserForBnr(br);
            if (restResponse.getData() != null) {
                moreUsers = JSonMapper.fromJSON(new TypeReference<Boolean>() {
                                                                            }, restResponse.getData());
            }
        } catch (final Exception e) {
            LOG.error("Fehler beim Prüfen der Benutzer zur Bnr {}, Fehler: {}", bnr, e);
        }
        return moreUsers;
    }

    /**
     * Liefert den Firmenadministrator für die übergebene BNR.
     *
     * @param bnr
     *        Benutzernummer
     * @return Firmenadministrator
     */
    public Benutzer getAdminByBnr(final String bnr) {
        // Null means either no administrator data in the response or a failed request, so callers
        // must handle null.
        Benutzer benutzer = null;
        try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
            final IRegistrationViewControllerServicePublic service = proxy
                .getContract(IRegistrationViewControllerServicePublic.class);
            final BenutzerRequest br = new BenutzerRequest();
            br.setBnr(bnr);
            final RestResponse restResponse = service.getAdminByBnr(br);
            if (restResponse.getData() != null) {
                benutzer = JSonMapper.fromJSON(new TypeReference<Benutzer>() {
                                                                                      }, restResponse.getData());
            }
        } catch (final Exception e) {
            LOG.error("Fehler beim Laden des Firmenadministrators für Bnr: {}, Fehler: {}", bnr, e);
        }
        return benutzer;
    }

    /**
     * Sends acceptance of the terms of use for the given number and login; the response status and
     * any error are only logged, so the caller gets no signal whether it worked.
     */
    public void confirmAGB(final String bnr, final String login) {
        try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
            final IRegistrationViewControllerServicePublic service = proxy
                .getContract(IRegistrationViewControllerServicePublic.class);
            final BenutzerRequest br = new BenutzerRequest();
            br.setBnr(bnr);
            br.setLogin(login);
            final RestResponse restResponse = service.confirmAGB(br);
            LOG.info("Akzeptieren der Nutzungsbedingungen für Benutzer mit BNR {} und Login {}. Status: {}", bnr, login,
                restResponse.getStatus());
        } catch (final Exception e) {
            LOG.error("Fehler beim Akzeptieren der Nutzungsbedingungen für Bnr: {}, Login: {}, Fehler: {}", bnr, login, e);
        }
    }

    /**
     * Same request as confirmAGB, but the JSON data field is decoded to Boolean; stays false when
     * data is missing or the call fails.
     */
    public boolean hasAGBConfirmed(final String bnr, final String login) {
        boolean bestaetigt = false;
        try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
            final IRegistrationViewControllerServicePublic service = proxy
                .getContract(IRegistrationViewControllerServicePublic.class);
            final BenutzerRequest br = new BenutzerRequest();
            br.setBnr(bnr);
            br.setLogin(login);
            final RestResponse restResponse = service.hasAGBConfirmed(br);
            if (restResponse.getData() != null) {
                bestaetigt = JSonMapper.fromJSON(new TypeReference<Boolean>() {
                                                                            }, restResponse.getData());
            }
            LOG.info("Prüfung ob Benutzer mit BNR {} und Login {} die Nutzungsbedingungen akezeptiert hat. Status: {}", bnr,
                login, restResponse.getStatus());
        } catch (final Exception e) {
            LOG.error(
                "Fehler beim Prüfen ob der Benutzer die Nutzungsbedingungen akzeptiert hat für Bnr: {}, Login: {}, Fehler: {}", bnr,
                login, e);
        }
        return bestaetigt;
    }

    /**
     * Sendet info mail to delete user.
     */
    public boolean sendInfoMailToDeleteUser(final String bnr, final String username, final String email) {
        // Unlike the other lookups this reads the result field, not the data field, and returns
        // true only when it holds Boolean true; any other value, null or an exception gives false.
        try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
            final IRegistrationViewControllerServicePublic service = proxy
                .getContract(IRegistrationViewControllerServicePublic.class);
            final BenutzerRequest benutzerRequest = new BenutzerRequest();

            // The values travel in a Benutzer object inside the request rather than in the
            // request's own bnr and login fields.
            final Benutzer benutzer = new Benutzer();
            benutzer.setBnr(bnr);
            benutzer.setName(username);
            benutzer.setEmail(email);
            benutzerRequest.setBenutzer(benutzer);
            final RestResponse resp = service.sendInfoMailToDeleteUser(benutzerRequest);
            final Object result = resp.getResult();
            if (result instanceof Boolean) {
                return ((boolean) result);
            }
            return false;
        } catch (final Exception e) {
            LOG.error("Fehler beim Senden der Info-E-Mail zum Löschen eines Benutzers.", e);
            return false;
        }
    }

    @Override
    public void prepareView() {
        // Nothing has to be done here.
    }

    @Override
    public void resetView() {
        // Nothing has to be done here.
    }

    public String getContextName() {
        return null;
    }

    @Override
    public void save() {
        // Saving is not supported by this controller; the call only logs a warning and changes
        // nothing.
        LOG.warn("Diese Methode ist nicht implementiert. Bitte die Methode saveUser(Long userId) verwenden!");
    }
}
