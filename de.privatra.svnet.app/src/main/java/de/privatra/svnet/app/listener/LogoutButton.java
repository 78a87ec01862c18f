/*
 * Builds the header logout tool item from an extension configuration element. It loads the active
 * and hover icons from the contributing plug-in, tags the item with its id and label key, and
 * styles it. Selecting it opens a non-blocking question dialog, whose text warns when parts are
 * dirty. Closing that dialog with OK sends the user-logout event and then logs out. The injected
 * translated messages set the tooltip at creation and again whenever they are re-injected on a
 * locale change.
 */
package de.privatra.svnet.app.listener;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.application.e4.manager.IPerspectiveController;
import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.controls.header.ICreateButton;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class LogoutButton is used to create the logout button at SV.net PM
 * 
 */
public class LogoutButton implements ICreateButton {

    // logging
    private static final Logger LOG = LoggerFactory.getLogger(LogoutButton.class);

    // extension attribute
    private static final String EXTENSION_ATTRIBUTE_ACTIVE = "iconActive";
    /**
     * Attribute names read from the configuration element; each holds a plug-in relative image
     * path.
     */
    private static final String EXTENSION_ATTRIBUTE_HOVER = "iconHover";

    // parent shell
    @Inject
    @Named("activeShell")
    private Shell parentShell;

    // ui utils and part service
    @Inject
    @Optional
    private IUiUtils uiUtils;
    @Inject
    @Optional
    private EPartService partService;

    @Inject
    @Optional
    private EModelService modelService;

    @Inject
    @Optional
    private MApplication application;

    @Inject
    @Optional
    private IEventBroker eventBroker;

    @Inject
    @Optional
    private IPerspectiveController perspectiveController;

    // l10n messages
    @Inject
    @Optional
    @Translation
    private LogoutButtonMessages messages;

    /**
     * Holds the item created by createButton so the listeners and translate can reach it; it is
     * null until createButton runs.
     */
    private ToolItem logoutButton;

    /*
     * (non-Javadoc)
     * 
     * @see de.privatra.svnet.common.controls.header.ICreateButton#createButton( org.eclipse.e4.ui.services.IStylingEngine, org.eclipse.swt.widgets.ToolBar,
     * org.eclipse.core.runtime.IConfigurationElement)
     */
    @Override
    public ToolItem createButton(final IStylingEngine engine, final ToolBar composite, final IConfigurationElement configElement) {
        // create Button
        logoutButton = new ToolItem(composite, SWT.PUSH | SWT.RIGHT);

        // set icons
        logoutButton.setImage(getIcon(configElement, EXTENSION_ATTRIBUTE_ACTIVE, composite.getDisplay()));
        // SWT shows the hot image while the pointer is over the item.
        logoutButton.setHotImage(getIcon(configElement, EXTENSION_ATTRIBUTE_HOVER, composite.getDisplay()));

        // set data
        logoutButton.setData("id", configElement.getAttribute("id"));
        // The label attribute is stored only as data under l10n.key; the item shows images and a
        // tooltip, never text.
        logoutButton.setData("l10n.key", configElement.getAttribute("label"));

        // set theme
        engine.setClassname(logoutButton, "header-buttons");

        // listen now if the button is disposed.
        logoutButton.addDisposeListener(new DisposeListener() {
            private static final long serialVersionUID = 5346946484083332520L;

            @Override
            public void widgetDisposed(final DisposeEvent arg0) {
                // The images come from getIcon and SWT does not free them with the item, so they
                // are disposed here to release the native resources.
                if (logoutButton.getImage() != null) {
                    logoutButton.getImage().dispose();
                }
                if (logoutButton.getHotImage() != null) {
                    logoutButton.getHotImage().dispose();
                }
            }
        });

        logoutButton.addSelectionListener(new SelectionAdapter() {
            private static final long serialVersionUID = -5537396725594647811L;

            @Override
            public void widgetSelected(final SelectionEvent e) {
                LOG.debug("Logout ausgewählt");

                // Overriding close lets the logout happen after the user answers, because with
                // blocking off the caller does not wait for the dialog.
                final BaseMessageDialog messageDialog = new BaseMessageDialog(parentShell) {

                    private static final long serialVersionUID = -7740205357738666073L;

                    @Override
                    public boolean close() {
                        LOG.debug("close");

                        // Only a confirming answer logs out; any other return code just closes the
                        // dialog.
                        if (getReturnCode() == Dialog.OK) {
                            // notify controller to stop
                            final Map<String, Object> map = new HashMap<>();
                            // send delivers synchronously, so subscribers to the logout topic have
                            // run before uiUtils.logout is called.
                            eventBroker.send("de/privatra/svnet/authorization/userlogout", map);

                            // logout user
                            uiUtils.logout();
                        }


                        return super.close();
                    }

                };
                String message = messages.logoutButtonText;
                // One or more dirty parts switch to the warning text; for example, a single
                // unsaved part shows logoutButtonWarning instead of logoutButtonText.
                if (partService.getDirtyParts().size() > 0) {
                    message = messages.logoutButtonWarning;
                }

                // openQuestion returns at once, and the answer is handled in the overridden close.
                messageDialog.setBlockOnOpen(false);
                messageDialog.openQuestion(messages.logoutButtonTitle, message);

            }
        });

        // translate
        translate(messages);

        return logoutButton;
    }

    /**
     * Gets the icon.
     *
     * @param configurationElement
     *            the configuration element
     * @param attributeName
     *            the attribute name
     * @param display
     *            the display
     * @return the icon
     */
    private Image getIcon(final IConfigurationElement configurationElement, final String attributeName, final Display display) {
        // Resolves the attribute as a path inside the contributor's plug-in; for example,
        // contributor a.b with icons/x.png gives platform:/plugin/a.b/icons/x.png.
        try {
            final String imagePath = configurationElement.getAttribute(attributeName);

            final String contributorPath = configurationElement.getContributor().getName();
            final String path = String.format("platform:/plugin/%s/%s", contributorPath, imagePath);

            final URL url = new URL(path);

            // Try-with-resources closes the stream once the Image has been read. Read failures and
            // malformed URLs each become an SvnetException with its own id.
            try (final InputStream inputStream = url.openStream()) {
                return new Image(display, inputStream);
            } catch (final IOException ioEx) {
                final SvnetException svnetException = new SvnetException("Fehler beim Laden der Logout-Icons.", ioEx, this);
                svnetException.setId("1427979352227");
                throw svnetException;
            }
        } catch (final MalformedURLException e1) {
            final SvnetException svnetException = new SvnetException("Fehler beim Laden der Logout-Icons. (Ungültiger Pfad)", e1, this);
            svnetException.setId("1427979257749");
            throw svnetException;
        }
    }

    /**
     * Sets the translated tooltip text on the button, if it exists and is not disposed.
     *
     * @param messages
     *            the messages
     */
    private void translate(final LogoutButtonMessages messages) {
        // Covers messages injected before createButton has built the item, and calls that arrive
        // after the item has been disposed.
        if ((logoutButton != null) && !logoutButton.isDisposed()) {
            logoutButton.setToolTipText(messages.logoutButtonToolTipText);
        }
    }

    /**
     * Update l10n.
     * 
     */

    @Inject
    @Optional
    private void getNotifiedLocale(final LogoutButtonMessages messages) {
        // Runs on each injection of the translated messages, so a locale change refreshes the
        // tooltip of an existing button.
        translate(messages);
    }

}
