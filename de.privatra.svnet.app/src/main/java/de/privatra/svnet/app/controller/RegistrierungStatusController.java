package de.privatra.svnet.app.controller;

import com.fasterxml.jackson.core.type.TypeReference;

import de.privatra.svnet.common.CommonRestServiceErrMsg;
import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.controls.controller.AbstractBaseController;
import de.privatra.svnet.common.data.UserInputData;
import de.privatra.svnet.common.data.UserInputResult;
import de.privatra.svnet.common.enums.UserInputValidationEnum;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.Premiumregistrierung;
import de.privatra.svnet.common.rest.interfaces.IPremiumregistrierungService;
import de.privatra.svnet.common.rest.interfaces.IRegistrationViewControllerService;
import de.privatra.svnet.common.rest.request.PremiumregistrierungRequest;
import de.privatra.svnet.common.rest.request.RegistrationViewControllerRequest;
import de.privatra.svnet.common.rest.response.RegistrationViewControllerResponse;
import de.privatra.svnet.common.rest.response.ResponseStatus;
import de.privatra.svnet.common.rest.response.RestResponse;
import de.privatra.svnet.common.rest.response.UserInputResponse;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;
import de.privatra.svnet.common.util.PremiumstatusUtil;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller für die Ansicht des Registrierungsstatus.
 *
 */
public class RegistrierungStatusController extends AbstractBaseController {

    private static final Logger LOG = LoggerFactory.getLogger(RegistrierungStatusController.class);

    /** Context. */
    @Inject
    private IEclipseContext context;

    /** WebProxy */
    @Inject
    private IWebProxyService webProxyService;

    /**
     * Speichert den übergebenen Benutzer über den Rest-Service, sofern die übergebenen UserInputData einwandfrei sind.
     * @param userInput UserInputData, die unter anderem den eingegebenen Benutzernamen und das Passwort enthält.
     * @param orgBenutzer Benutzer-Daten, die jeweils vor der Änderung auf der Oberfläche gültig waren.
     * @return Ergebnis der Eingabeprüfung bzw. des Speicherns.
     */
    public UserInputResult updateUser(final UserInputData userInput, final Benutzer orgBenutzer) {
        RegistrationViewControllerRequest request = new RegistrationViewControllerRequest();
        request.setBenutzer(orgBenutzer);
        request.setUserInputForRegData(userInput);

        // Try-with-resources closes the proxy before the catch block runs, so any failure in the
        // call or in the handling below leaves as a SvnetException.
        try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
            IRegistrationViewControllerService service = proxy.getContract(IRegistrationViewControllerService.class);
            UserInputResponse response = service.updateUser(request);
            UserInputValidationEnum userInputValResult;
            Object resultObj = response.getResult();
            // A String result must match a UserInputValidationEnum constant exactly, or valueOf
            // throws and the call ends in the SvnetException below. A null or non-String result
            // counts as FAILED.
            if (resultObj instanceof String) {
                userInputValResult = UserInputValidationEnum.valueOf((String) resultObj);
            } else {
                userInputValResult = UserInputValidationEnum.FAILED;
            }
            String lblToBeFocused = response.getLabelToBeFocused();
            // wenn das Feld, in dem der Fehler aufgetreten ist bekannt ist
            if (StringUtils.isNotEmpty(lblToBeFocused) && UserInputValidationEnum.isError(userInputValResult)) {
                // A known field together with an error result takes precedence over the response
                // status, so the shared REST error message is not shown in this case.
                return new UserInputResult(lblToBeFocused, userInputValResult, response.getErrParams());
            } else {
                // Status FAILED overrides whatever validation value came back and also opens the
                // shared REST error message.
                if (response.getStatus() == ResponseStatus.FAILED) {
                    UserInputResult result = new UserInputResult();
                    result.setResult(UserInputValidationEnum.FAILED);
                    ContextInjectionFactory.make(CommonRestServiceErrMsg.class, context).show();
                    return result;
                } else {
                    // Otherwise the validation value is passed on without a label to focus,
                    // whether or not it is an error.
                    UserInputResult result = new UserInputResult();
                    result.setResult(userInputValResult);
                    return result;
                }
            }
        } catch (Exception ex) {
            // Each method in this class wraps failures with its own fixed id. Keep the ids
            // distinct when adding methods.
            SvnetException svEx = new SvnetException("Fehler beim Speichern des Benutzers.", ex, this);
            svEx.setId("1469104539063");
            throw svEx;
        }
    }

    @Override
    public void prepareView() {
        // Never used here
    }

    @Override
    public void resetView() {
        // Never used here
    }

    @Override
    public String getContextName() {
        // Never used here...
        return null;
    }

    /**
     * Löscht den Benutzer inkl. der abhängigen Registrierungs-Entitäten.
     * @param benutzername Benutzername des gerade eingeloggeten Bedieners. Es ist dabei unwichtig, wie man sich eingeloggt
     * hat (als MMSV- oder TAN-Bediener); er wird mit dem Bediener, der den Rest-Service aufruft, verglichen.
     * @return true, wenn der Benutzer mit seinen Registrierungen gelöscht wurde, sonst false.
     */
    public boolean deleteSvnetUser(String bnr, String benutzername) {
        RegistrationViewControllerRequest request = new RegistrationViewControllerRequest();
        request.setBn(bnr);
        request.setBenutzerName(benutzername);
        try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
            IRegistrationViewControllerService service = proxy.getContract(IRegistrationViewControllerService.class);
            // The result is read only on status OK and must be a Boolean, because the cast unboxes
            // it.
            RestResponse response = service.deleteSvnetUser(request);
            if (response.getStatus() == ResponseStatus.OK) {
                LOG.debug("Ergebnis des Benutzerupdates: {}", response.getResult());
                return (boolean) response.getResult();
            } else {
                // Any other status shows the shared error message and returns false, which the
                // caller cannot tell apart from the service returning false.
                ContextInjectionFactory.make(CommonRestServiceErrMsg.class, context).show();
                return false;
            }
        } catch (Exception ex) {
            SvnetException svEx = new SvnetException("Fehler beim Löschen des Benutzers.", ex, this);
            svEx.setId("1469105575556");
            throw svEx;
        }
    }

    /**
     * Erzeugt eine neue Registrierungsmail aus gespeicherten Daten und versendet diese.
     * @param benutzername Benutzername des gerade eingeloggeten Bedieners. Es ist dabei unwichtig, wie man sich eingeloggt
     * hat (als MMSV- oder TAN-Bediener); er wird mit dem Bediener, der den Rest-Service aufruft, verglichen.
     * @return true, wenn alle Registrierungs-Mails wieder erfolgreich versendet wurden, sonst false.
     */
    public boolean registrierungsmailErneutVersenden(String bnr, String benutzername) {
        RegistrationViewControllerRequest request = new RegistrationViewControllerRequest();
        request.setBn(bnr);
        request.setBenutzerName(benutzername);
        try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
            IRegistrationViewControllerService service = proxy.getContract(IRegistrationViewControllerService.class);
            RestResponse response = service.registrierungsmailErneutVersenden(request);
            if (response.getStatus() == ResponseStatus.OK) {
                // As in deleteSvnetUser, the result is unboxed to boolean only on status OK.
                return (boolean) response.getResult();
            } else {
                ContextInjectionFactory.make(CommonRestServiceErrMsg.class, context).show();
                return false;
            }
        } catch (Exception ex) {
            SvnetException svEx = new SvnetException("Fehler beim erneuten Versenden der Registrierungsmail.", ex,
                    this);
            svEx.setId("1469105596733");
            throw svEx;
        }
    }

    /**
     * Ermittelt für einen bestimmten Benutzer den Registrierungsstatus.
     * @param benutzername Benutzername des gerade eingeloggeten Bedieners. Es ist dabei unwichtig, wie man sich eingeloggt
     * hat (als MMSV- oder TAN-Bediener); er wird mit dem Bediener, der den Rest-Service aufruft, verglichen.
     * @return Registrierungsstatus, bei einem Fehler des Rest-Service eine leere Liste.
     */
    public List<List<String>> getRegistrierungsstatus(String bnr, String benutzername) {
        RegistrationViewControllerRequest request = new RegistrationViewControllerRequest();
        request.setBn(bnr);
        request.setBenutzerName(benutzername);
        // Collections.emptyList() is immutable, so callers must not add rows to the list returned
        // for a failed status.
        List<List<String>> result = Collections.emptyList();
        try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
            IRegistrationViewControllerService service = proxy.getContract(IRegistrationViewControllerService.class);
            RegistrationViewControllerResponse response = service.getRegistrierungsstatus(request);
            if (response.getStatus() == ResponseStatus.OK) {
                return response.getRegistrationStatus();
            } else {
                ContextInjectionFactory.make(CommonRestServiceErrMsg.class, context).show();
                return result;
            }
        } catch (Exception ex) {
            SvnetException svEx = new SvnetException("Fehler beim Ermitteln des Registrierungsstatus.", ex, this);
            svEx.setId("1469105624023");
            throw svEx;
        }
    }

    /**
     * Prüft, ob eine offene Premiumregistrierung für diesen Benutzer existiert.
     * @param userid ID des Benutzers, wessen Premiumregistrierung zu prüfen ist.
     * @return true, wenn für diesen Benutzer eine Premiumregistrierung existiert, sonst false.
     */
    public boolean existsPremiumRegistrationForUser(Long userid) {
        // This stays null unless the service returns exactly one open registration.
        Premiumregistrierung premregistrierung = null;
        try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
            IPremiumregistrierungService regservice = proxy.getContract(IPremiumregistrierungService.class);
            PremiumregistrierungRequest request = new PremiumregistrierungRequest();
            request.setBenutzerId(userid);
            // Only the statuses that PremiumstatusUtil lists as open are queried, so closed
            // registrations never count.
            request.setStatus(PremiumstatusUtil.getListeMitOffenenStatus());
            RestResponse response = regservice.getByBenutzerAndStatus(request);
            if (response.getData() != null) {
                List<Premiumregistrierung> alle = JSonMapper.fromJSON(new TypeReference<List<Premiumregistrierung>>() {
                }, response.getData());
                // Exactly one match is required. Zero matches and several matches both lead to
                // false.
                if (alle != null && alle.size() == 1) {
                    premregistrierung = alle.get(0);
                }
            }
            LOG.info("Premiumregistrierung für Benutzer: {}", premregistrierung);
        } catch (Exception ex) {
            // Unlike the other methods, errors here are only logged. The method then returns false
            // instead of throwing.
            LOG.error("Fehler beim Prüfung auf vorhandene Premiumregistrierung", ex);
        }
        if (premregistrierung != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void save() {
        // This controller does not support save. The call only logs a warning and changes nothing.
        LOG.warn("Diese Methode ist nicht implementiert. Bitte die Methode saveUser(Long userId) verwenden!");
    }
}
