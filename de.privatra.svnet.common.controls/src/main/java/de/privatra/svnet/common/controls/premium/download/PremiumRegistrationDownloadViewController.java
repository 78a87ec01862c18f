/*
 * Handles the toolbar actions of the premium download page. The link button opens the upload page,
 * and every other button id offers a bundled PDF document as a download link in a dialog. The
 * hooks prepareView, save and resetView do nothing. Injection supplies the shell, context, part
 * view controller, extension registry, UI utilities and translated messages.
 */
package de.privatra.svnet.common.controls.premium.download;

import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.svnet.common.controls.IPartViewController;
import de.privatra.svnet.common.controls.controller.AbstractBaseController;
import de.privatra.svnet.common.controls.dialogs.LinkDialog;
import de.privatra.svnet.common.controls.toolbar.ConfigurableActionController;
import de.privatra.svnet.common.util.ExtensionUtil;
import de.privatra.svnet.common.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PremiumRegistrationDownloadViewController extends AbstractBaseController
                                                      implements ConfigurableActionController {
    private static final Logger LOG = LoggerFactory.getLogger(PremiumRegistrationDownloadViewController.class);

    /**
     * Resolved through a platform:/plugin URL, so the document has to be bundled in this plug-in.
     */
    public static final String FILE_PATH_HANDLUNGSVOLLMACHT =
        "platform:/plugin/de.privatra.svnet.common.controls/documents/20160428_Handlungsvollmacht.pdf";

    public static final String FILE_PATH_PREMIUMMITGLIEDSCHAFTSANGRAG =
        "platform:/plugin/de.privatra.svnet.common.controls/documents/AGB_Premium-Nutzungssantrag.pdf";

    /**
     * The active shell is optional and may be null; it is passed to the dialog as it is.
     */
    @Inject
    @Optional
    @Named(IServiceConstants.ACTIVE_SHELL)
    Shell parentShell;

    @Inject
    private IEclipseContext context;

    @Inject
    private IPartViewController pvc;

    @Inject
    private IExtensionRegistry registry;

    @Inject
    protected IUiUtils uiUtils;

    @Inject
    @Translation
    private PremiumRegistrationDownloadViewMessages messages;

    /**
     * A fixed name for this controller's context.
     */
    public String getContextName() {
        return "PremiumRegistrationDownloadViewController";
    }

    @Override
    public void prepareView() {

    }

    @Override
    public void save() {

    }

    @Override
    public void resetView() {

    }

    @Override
    public void executeAction(final String buttonId) {
        // Any id other than the link action, including null, starts the download, so a new button
        // id sent here triggers a download unless it gets its own branch.
        if ("premiumregistrationLinkAction".equals(buttonId)) {
            linkAction();
        } else {
            downloadAction();
        }
    }

    public void linkAction() {
        // Looks up the upload page's navigation node in the extension registry and asks the part
        // view controller to show it.
        pvc.openView(ExtensionUtil.findNavNodeExtension(registry, "premiumregistrationUpload_viewEntry"));
    }

    public void downloadAction() {
        try {
            // A platform URL can be opened only inside the running Eclipse platform, which
            // resolves plug-in paths.
            final InputStream inputStream = new URL(FILE_PATH_HANDLUNGSVOLLMACHT).openStream();
            final byte[] byteArray = IOUtils.getByteArray(inputStream);

            // The file name includes the current time in milliseconds; for example, getTime 1234
            // gives a name ending in _1234_Handlungsvollmacht.pdf, so each download gets its own
            // name.
            final String downloadUrl =
                uiUtils.getDownloadLink(byteArray, "20160428_" + new Date().getTime() + "_Handlungsvollmacht.pdf")
                    .toString();

            final LinkDialog dialog = new LinkDialog(parentShell, uiUtils);
            // Injection has to happen before open, so that the dialog's injected fields are set
            // when it builds its contents.
            ContextInjectionFactory.inject(dialog, context);
            // With blocking off, open returns at once, so the stream is closed while the dialog is
            // still showing.
            dialog.setBlockOnOpen(false);
            dialog.open(8, messages.downloadText, messages.line5, downloadUrl, messages.downloadText);

            inputStream.close();
        } catch (final IOException e) {
            // A failure while opening or reading the document is only logged.
            LOG.error("Fehler beim laden der Datei für die Handlungsvollmacht.", e);
        }
    }
}
