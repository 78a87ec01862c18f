/*
 * Selection listener for sending a form. It reaches the IFormView through the active part's
 * SwtView. When that form is IValidatable and valid, it runs the controller's save under a busy
 * cursor and then marks the form as not new. Other forms get a warning dialog, except user detail
 * administration views. Runtime failures caused by a deleted user or a changed role log the user
 * out after switching to the information view. Any other runtime failure is rethrown wrapped in
 * SvnetException.
 */
package de.privatra.svnet.app.listener;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.application.e4.manager.IPerspectiveController;
import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.svnet.common.IFormView;
import de.privatra.svnet.common.IValidatable;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.controller.IBaseController;
import de.privatra.svnet.common.controls.IPartViewController;
import de.privatra.svnet.common.controls.SwtView;
import de.privatra.svnet.common.controls.useradministration.UserDetailsAdministrationView;
import de.privatra.svnet.common.service.internal.UserDeletedException;
import de.privatra.svnet.common.service.internal.UserRoleChangedException;
import de.privatra.svnet.common.util.ExtensionUtil;

import java.util.HashMap;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.contexts.Active;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SendAction class is responsible for send the DataObject. Also validate the selectable form to send it to the server.
 * 
 */
public class SendAction extends SelectionAdapter {

    // UUID
    private static final long serialVersionUID = -7515129928408314333L;

    // logging
    private static final Logger LOG = LoggerFactory.getLogger(SendAction.class);

    // l10n messages
    @Inject
    @Translation
    private SendActionMessages messages;

    // active controller
    @Inject
    @Active
    private IBaseController controller;

    // actual shell
    @Inject
    @Named("activeShell")
    private Shell shell;

    // actual part
    @Inject
    @Active
    private MPart activePart;

    // event broker
    @Inject
    private IEventBroker eventBroker;

    // ui utils
    @Inject
    private IUiUtils uiUtils;

    @Inject
    private EPartService partService;

    @Inject
    @Optional
    private MApplication application;

    @Inject
    private IExtensionRegistry registry;

    @Inject
    private EModelService modelService;

    @Inject
    private IPartViewController pvc;
    @Inject
    @Optional
    private IPerspectiveController perspectiveController;


    /**
     * On select validates the form, saves the current object by calling controller.save() and then sets its new flag to false.
     */
    @Override
    public void widgetSelected(final SelectionEvent e) {
        LOG.debug("SendAction: widgetSelected() selected.");

        try {
            // Both the part object and its view object are type-checked; if either check fails,
            // the case is only logged at debug level and nothing is sent.
            if (activePart.getObject() instanceof SwtView) {
                final SwtView view = (SwtView) activePart.getObject();
                if (view.getObject() instanceof IFormView) {
                    final IFormView viewData = (IFormView) view.getObject();

                    // A form that does not implement IValidatable never passes and falls to the
                    // warning branch, just like an invalid one.
                    if ((viewData instanceof IValidatable) && ((IValidatable) viewData).isValid()) {

                        // showWhile runs the save on the calling UI thread and shows a busy cursor
                        // until it returns.
                        BusyIndicator.showWhile(shell.getDisplay(), getSendThread());
                    } else if (!(viewData instanceof UserDetailsAdministrationView)) {
                        // Reached for invalid forms other than UserDetailsAdministrationView; for
                        // that view an invalid state ends without a dialog.
                        final BaseMessageDialog messageDialog = new BaseMessageDialog(shell);
                        messageDialog.openWarning(messages.invalidDialogTitel, messages.invalidDialogMessage);
                    }
                } else {
                    LOG.debug("ActivePart ist kein FormView");

                }
            } else {
                LOG.debug("Active Part ist kein SwtView");
            }

        } catch (final RuntimeException ex) {
            // Only the direct cause is checked, so a user exception wrapped more than once goes to
            // the generic branch.
            if (ex.getCause() instanceof UserDeletedException) {
                handleLogout(messages.userDeletedHeadline, messages.userDeletedBody);
            } else if (ex.getCause() instanceof UserRoleChangedException) {
                handleLogout(messages.userWrongRoleHeadline, messages.userWrongRoleBody);
            } else {
                final SvnetException svnetEx = new SvnetException("Fehler beim Prüfen oder Absenden des Formulars.", ex, this);
                svnetEx.setId("1425910475824");
                throw svnetEx;
            }
        }
    }

    /**
     * Handles the logout in case a User Rights Exception occurs (user deleted as well as user role changed)
     * 
     * @param headline
     * @param body
     */
    private void handleLogout(final String headline, final String body) {
        // Change to Information View before logging the user out
        pvc.openView(ExtensionUtil.findNavNodeExtension(registry, "informationen"));

        // Unregister EventBroker listeners
        eventBroker.send("de/privatra/svnet/authorization/userlogout", new HashMap<String, Object>());

        // Immediately logs the user out of the application
        uiUtils.logout();

        // The error dialog opens only after the view switch, the logout event and the logout
        // itself have completed.
        final BaseMessageDialog dialog = new BaseMessageDialog(shell);
        dialog.openError(headline, body);
    }

    /**
     * Save runs before the new flag is cleared, so a save that throws leaves the form marked as
     * new.
     */
    private Runnable getSendThread() {
        return () -> {
            controller.save();
            // get the active part and send the currentObject of the active part.
            if (activePart.getObject() instanceof SwtView) {
                final SwtView view = (SwtView) activePart.getObject();
                if (view.getObject() instanceof IFormView) {
                    final IFormView viewData = (IFormView) view.getObject();
                    viewData.setIsNew(false);
                }
            }
        };
    }

}
