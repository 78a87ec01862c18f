/*
 * Walks one premium registration per test through the controllers, each built by context injection
 * on a fresh context from ControllerStandIn. Every test registers its own company number, so
 * server state is not shared between tests. The server data is read back through registration(),
 * and the dialogs and opened lists record which messages were shown and which views were opened,
 * in order. Parameters such as Premium.maximalanzahl and Regstelle.dokumente.maxMB are changed
 * through params between steps to steer the server's checks.
 */
package de.privatra.svnet.common.controls.premium;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.controls.ControllerStandIn;
import de.privatra.svnet.common.controls.controller.CompletePremiumRegistrationController;
import de.privatra.svnet.common.controls.premium.landingpage.PremiumRegistrationLandingpageViewController;
import de.privatra.svnet.common.controls.premium.status.PremiumRegistrationstatusViewController;
import de.privatra.svnet.common.controls.premium.status.PremiumRegistrationstatusViewModel;
import de.privatra.svnet.common.controls.premium.upload.PremiumRegistrationUploadViewController;
import de.privatra.svnet.common.controls.premium.upload.PremiumRegistrationUploadViewModel;
import de.privatra.svnet.common.controls.registration.controller.PremiumRegistrationController;
import de.privatra.svnet.common.controls.status.StatusViewController;
import de.privatra.svnet.common.persistence.model.PREMIUMREGISTRIERUNGSTATUS;
import de.privatra.svnet.common.persistence.model.Premiumregistrierung;
import de.privatra.svnet.common.rest.ServerStandIn;
import de.privatra.svnet.common.rest.interfaces.IPremiumregistrierungService;
import de.privatra.svnet.common.rest.request.PremiumregistrierungRequest;
import de.privatra.svnet.common.rest.response.LoginResponse;

/**
 * The premium registration as a new user goes through it: landing page, form, documents, status,
 * the notice after login; the registration stays unpaid until the test sets it paid.
 */
class PremiumRegistrationTest extends ControllerStandIn {

    /**
     * Shared by all tests of the class; each test writes its files under its own names.
     */
    @TempDir
    static Path files;

    /**
     * Reads the user's registration from the server by user id and turns the JSON data of the
     * response into a Premiumregistrierung.
     */
    private static Premiumregistrierung registration(LoginResponse user) throws Exception {
        PremiumregistrierungRequest r = new PremiumregistrierungRequest();
        r.setBenutzerId(user.getBenutzer().getBenutzerId());
        return JSonMapper.deserialize(stand.call(IPremiumregistrierungService.class, s -> s.getPremiumregistrierungByBenutzer(r)).getData(),
                Premiumregistrierung.class);
    }

    /**
     * Returns what setDataToView returns; in these tests true goes with a new entry in opened,
     * that is, the landing page sent the user on to another view.
     */
    private boolean landingpage() {
        IEclipseContext c = context();
        return ContextInjectionFactory.make(PremiumRegistrationLandingpageViewController.class, c).setDataToView();
    }

    /**
     * The controller takes its model from the selected content part, so the model is wrapped as a
     * part before save() runs.
     */
    private void upload(String id, String bnr) throws Exception {
        PremiumRegistrationUploadViewModel model = new PremiumRegistrationUploadViewModel();
        model.setIdType("Vollmacht");
        model.setIdUri(id);
        model.setBnrUri(bnr);
        IEclipseContext c = context();
        c.set("itsgSelectedContentPart", part(model));
        ContextInjectionFactory.make(PremiumRegistrationUploadViewController.class, c).save();
    }

    /**
     * Writes a file of size zero bytes and returns its path; only the name's extension and the
     * size matter to the upload checks.
     */
    private static String file(String name, int size) throws Exception {
        return Files.write(files.resolve(name), new byte[size]).toString();
    }

    /**
     * prepareView() must run first: it puts the form model into the context as "input", which is
     * then wrapped as the selected part for save().
     */
    private void sendForm(Map<String, ?> initialParameters) throws Exception {
        IEclipseContext c = context();
        c.set("INITIAL_PARAMETERS_KEY", initialParameters);
        PremiumRegistrationController form = ContextInjectionFactory.make(PremiumRegistrationController.class, c);
        form.prepareView();
        c.set("itsgSelectedContentPart", part(c.get("input")));
        form.save();
    }

    @Test
    void formRegistersOrChangesTheAddress() throws Exception {
        String bnr = ServerStandIn.validBnr(10);
        registeredUser(bnr, "anna");
        LoginResponse anna = login(bnr, "anna");
        // The first send creates the registration in state IN_BEARBEITUNG; the second, identical
        // one is refused with registrationNotSuccessHeader.
        sendForm(Map.of());
        assertEquals(PREMIUMREGISTRIERUNGSTATUS.IN_BEARBEITUNG, registration(anna).getStatus());
        sendForm(Map.of());
        // With the initial parameter "adresswechsel" the same form changes the address and moves
        // the state to AKTUALISIERE_ADRESSE.
        sendForm(Map.of("Premiumregistrierung", "adresswechsel"));
        assertEquals(PREMIUMREGISTRIERUNGSTATUS.AKTUALISIERE_ADRESSE, registration(anna).getStatus());
        assertEquals(List.of("registrationSuccessHeader", "registrationNotSuccessHeader", "addressChangeSuccessHeader"), dialogs);
        // Only the first send and the address change open a view; the refused send opens none.
        assertEquals(List.of("premiumregistrationDownload_viewEntry", "premiumregistrationStatus_viewEntry"), opened);
    }

    @Test
    void landingpageRedirectsByStateAndCap() throws Exception {
        String bnr = ServerStandIn.validBnr(11);
        registeredUser(bnr, "bert");
        LoginResponse bert = login(bnr, "bert");
        // A user with no registration stays on the landing page.
        assertFalse(landingpage());
        // With a cap of 0 the start action only shows a message; flush() lets queued UI work run
        // so the dialog is recorded before the check.
        params.put("Premium.maximalanzahl", "0");
        ContextInjectionFactory.make(PremiumRegistrationLandingpageViewController.class, context()).executeAction("premiumregistrationStartAction");
        flush();
        assertEquals(List.of("messageHeadline"), dialogs);
        // With -1 the start action opens the form.
        params.put("Premium.maximalanzahl", "-1");
        ContextInjectionFactory.make(PremiumRegistrationLandingpageViewController.class, context()).executeAction("premiumregistrationStartAction");
        assertEquals(List.of("premiumregistration_viewEntry"), opened);

        // Once registered, the landing page redirects to the download view, and after the upload
        // to the upload-complete view; the upload itself also opens that view, hence it appears
        // twice.
        registerPremium(bert);
        assertTrue(landingpage());
        upload(file("vollmacht.pdf", 10), file("bnr.png", 10));
        assertTrue(landingpage());
        assertEquals(List.of("premiumregistration_viewEntry", "premiumregistrationDownload_viewEntry",
                "premiumregistrationUploadComplete_viewEntry", "premiumregistrationUploadComplete_viewEntry"), opened);

        // After payment a new login is needed for the landing page to redirect to the status view,
        // the fifth opening.
        stand.state().setPaid(bnr);
        login(bnr, "bert");
        assertTrue(landingpage());
        assertEquals("premiumregistrationStatus_viewEntry", opened.get(4));
    }

    @Test
    void uploadChecksTypeSizeAndRepeat() throws Exception {
        String bnr = ServerStandIn.validBnr(12);
        registeredUser(bnr, "carl");
        LoginResponse carl = login(bnr, "carl");
        registerPremium(carl);
        // A real PDF is copied from the plugin's resources, resolved against the working directory
        // like the plugin.xml files.
        String pdf = Files.copy(Paths.get("de.privatra.svnet.common.controls/src/main/resources/documents/20160428_Handlungsvollmacht.pdf"),
                files.resolve("id.pdf")).toString();
        // A .txt proof is refused by type before size counts.
        upload(pdf, file("bnr.txt", 10));
        // A limit of 0 MB refuses even a 10-byte file, so the size check rejects any file larger
        // than zero bytes at this setting.
        params.put("Regstelle.dokumente.maxMB", "0");
        upload(pdf, file("big.png", 10));
        params.put("Regstelle.dokumente.maxMB", "5");
        // With 5 MB and a .jpg the upload succeeds and the registration becomes
        // MARKIERT_ZUM_VERSENDEN.
        upload(pdf, file("nachweis.jpg", 10));
        assertEquals(List.of("mimeTypeNotAllowedHeadline", "uploadErrorHeader", "uploadSuccessHeader"), dialogs);
        assertEquals(PREMIUMREGISTRIERUNGSTATUS.MARKIERT_ZUM_VERSENDEN, registration(carl).getStatus());
        // Repeating the same upload is refused, and its dialog is the fourth recorded.
        upload(pdf, file("nachweis.jpg", 10));
        flush();
        assertEquals("dateiUploadAlreadyExistsHeadline", dialogs.get(3));
        assertEquals(List.of("premiumregistrationUploadComplete_viewEntry", "premiumregistrationStatus_viewEntry"), opened);
    }

    @Test
    void statusShowsFiveStepsAndItsButtons() throws Exception {
        String bnr = ServerStandIn.validBnr(13);
        registeredUser(bnr, "dora");
        LoginResponse dora = login(bnr, "dora");
        registerPremium(dora);
        IEclipseContext c = context();
        PremiumRegistrationstatusViewController status = ContextInjectionFactory.make(PremiumRegistrationstatusViewController.class, c);
        status.setDataToView();
        PremiumRegistrationstatusViewModel model = (PremiumRegistrationstatusViewModel) c.get("premiumRegistrationstatusViewModel");
        // Five steps are shown for a registration that is not yet paid, and both cancel and
        // change-address buttons are available.
        assertEquals(5, model.getStatusEntries().size());
        assertTrue(model.isShowCancelButton() && model.isShowChangeAddresButton());
        status.executeAction("premiumregistrationUpload");
        status.executeAction("premiumregistrationRestart");
        // Cancelling marks the registration for deletion, and the landing page afterwards still
        // redirects.
        status.executeAction("premiumregistrationCancel");
        assertEquals(List.of("premiumStatusCancelHeadline"), dialogs);
        assertEquals(PREMIUMREGISTRIERUNGSTATUS.MARKIERT_ZUM_LOESCHEN, registration(dora).getStatus());
        assertTrue(landingpage());
        status.executeAction("premiumregistrationBackToStatus");
        // Going back to the status also switches off the document notice ("0").
        assertEquals("0", registration(dora).getZeigeDokumentenHinweis());
        // With the registration marked for deletion the general status view does not redirect.
        assertFalse(ContextInjectionFactory.make(StatusViewController.class, context()).setDataToView());
        assertEquals(List.of("premiumregistrationDownload_viewEntry", "premiumregistrationLandingpage_viewEntry",
                "status_viewEntry", "status_viewEntry"), opened);
    }

    @Test
    void completeRegistrationNoticeAfterLogin() throws Exception {
        String bnr = ServerStandIn.validBnr(14);
        registeredUser(bnr, "emil");
        LoginResponse emil = login(bnr, "emil");
        registerPremium(emil);
        CompletePremiumRegistrationController notice = ContextInjectionFactory.make(CompletePremiumRegistrationController.class, context());
        // "Not now" keeps the notice flag at "1" for the next login; "Don't show" sets it to "0".
        notice.executeAction("premiumregistrationNotNow");
        assertEquals("1", registration(emil).getZeigeDokumentenHinweis());
        notice.executeAction("premiumregistrationDontShow");
        assertEquals("0", registration(emil).getZeigeDokumentenHinweis());
        notice.executeAction("premiumregistrationFinishAction");
        // The first two actions each open "default", and finishing opens the landing page.
        assertEquals(List.of("default", "default", "premiumregistrationLandingpage_viewEntry"), opened);
    }
}
