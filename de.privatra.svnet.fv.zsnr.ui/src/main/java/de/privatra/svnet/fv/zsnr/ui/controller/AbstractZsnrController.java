package de.privatra.svnet.fv.zsnr.ui.controller;

import de.privatra.svnet.common.HashBuilder;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;
import de.privatra.svnet.fv.common.VersionSettings;
import de.privatra.svnet.fv.common.ui.controller.AbstractFormController;
import de.privatra.svnet.fv.common.ui.data.FormData;
import de.privatra.svnet.fv.zsnr.common.interfaces.IZsnrSendValidate;
import de.privatra.svnet.fv.zsnr.common.request.ZsnrRequest;

import java.security.NoSuchAlgorithmException;

import javax.inject.Inject;

import org.eclipse.swt.widgets.ToolItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstrakter Controller fuer den Bereich der ZSNR. Von diesem "AbstractZsnrController"
 * leiten sich die einzelnen Fachverfahren fuer den Bereich der ZSNR ab.
 *
 */
public abstract class AbstractZsnrController extends AbstractFormController {

    /**
     * Der Logger fuer die Klasse.
     */
    private static final Logger LOG =
            LoggerFactory.getLogger(AbstractZsnrController.class);

    /**
     * Verwendeter WebService fuer Beauftragung der Daten.
     */
    @Inject
    private IWebProxyService webProxyService;

    /**
     * Method for validate the form model.
     *
     * @param data the xml data as string.
     * @return the response message
     * @throws Exception if an error occour.
     */
    protected RueckMeldung validate(final String data)
            throws Exception {
        // The full XML payload is written to the log at debug level.
        LOG.debug("Validate data: {}", data);

        // Each call opens its own proxy, and try-with-resources closes it whether the call returns
        // or throws.
        try (final IWebProxy proxy = webProxyService.createWebProxy(context)) {
            final IZsnrSendValidate zsnrService = createContract(proxy);
            // A failure while building the request, such as a missing hash algorithm, is caught
            // below as well.
            final ZsnrRequest request = buildRequest(data);
            return zsnrService.validate(request, null);
        } catch (final Exception ex) {
            // Every failure is rethrown as SvnetException with a fixed id, so callers can tell a
            // failed validate from a failed send by the id.
            final SvnetException svEx = new SvnetException(
                    "Fehler bei Erzeugung und Nutzung des WebProxy.", ex, this);
            svEx.setId("1507900891432");
            throw svEx;
        }
    }

    /**
     * Method for send the form model.
     *
     * @param xml the xml data as string.
     * @return the response message
     * @throws Exception if an error occour.
     */
    protected RueckMeldung send(final String xml)
            throws Exception {
        // This is the same pattern as validate, but it calls send and uses its own error id.
        try (final IWebProxy proxy = webProxyService.createWebProxy(context)) {
            final IZsnrSendValidate zsnrService = createContract(proxy);
            final ZsnrRequest request = buildRequest(xml);
            return zsnrService.send(request, null);
        } catch (final Exception e) {
            final SvnetException svEx = new SvnetException(
                    "Fehler bei Erzeugung und Nutzung des WebProxy.", e, this);
            svEx.setId("1507901071932");
            throw svEx;
        }
    }

    /**
     * Creates the {@link IZsnrSendValidate} contract from the web proxy.
     *
     * @param proxy the webproxy
     * @return the contract for store/validate send data as XML.
     */
    protected abstract IZsnrSendValidate createContract(IWebProxy proxy);

    /**
     * Build the zsnr request object.
     *
     * @param data the xml data as string.
     * @return the zsnr request
     */
    protected ZsnrRequest buildRequest(final String data) throws NoSuchAlgorithmException {
        final ZsnrRequest request = new ZsnrRequest();
        request.setVersion(VersionSettings.getVersion());
        // The hash covers exactly the string set as data on the next line; both must come from the
        // same value.
        request.setHash(HashBuilder.build(data));
        request.setData(data);
        // The session value is cast, so anything other than a Benutzer fails here with
        // ClassCastException, which the callers wrap.
        request.setBenutzer((Benutzer) clientSession.getValue("SESSION_BENUTZER"));
        request.setIpAdress(uiUtils.getFirstIpForRequest());
        request.setOrigin(uiUtils.getEnvironment());
        return request;
    }

    /**
     * Befuellt das Model eines bestimmten Fachverfahrens (zur performanten Auswahl von Daten).
     *
     * @param selectable the selectable form data object.
     */
    public void setSelectedData(final FormData selectable) {
        // In diesem Fachverfahren ohne Funktion.
    }

    /**
     * Speichert die Daten auf einem Server, die ueber die Funktion
     * setUserSelectableData abgefragt werden koennen (z.B. die Formularstammdaten wie Adresse, FAX,
     * Betriebsnummer, ...) - Benutzerspezifische Daten halt.
     *
     * @param template the generated template as string.
     */
    protected void saveSelectableData(final String template) {
        // In diesem Fachverfahren ohne Funktion.
    }

    /**
     * Enable the button.
     *
     * @param item     the toolbar item.
     * @param buttonId the button id (used for translation purpose as well)
     */
    @Override
    public void enableButton(final ToolItem item, final String buttonId) {
        // A null item returns before super is called, so super never receives null.
        if (item == null) {
            return;
        }
        super.enableButton(item, buttonId);

        // This runs after super on purpose: whatever super decided, "fillCompanyData" always ends
        // up disabled.
        if ("fillCompanyData".equals(buttonId)) {
            item.setEnabled(false);
        }
    }

}
