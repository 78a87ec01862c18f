/*
 * Enables the finish, not-now and don't-show buttons of the registration completion toolbar
 * whenever a view event arrives. The injector fills the optional toolbar and context fields. It
 * then passes events from the view topic to triggerMaskCheck on the UI thread, which looks up each
 * listed button id and enables the item found. This class never disables a button.
 */
package de.privatra.svnet.common.controls.premium.actions;

import de.privatra.svnet.common.controls.toolbar.IButtonController;
import de.privatra.svnet.common.controls.toolbar.Toolbar;
import de.privatra.svnet.common.controls.useradministration.controller.UserdetailadministrationToolsController;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.swt.widgets.ToolItem;
import org.osgi.service.event.Event;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller fuer die Premium Start Seite.
 * 
 */
public class CompletePremiumRegistrationToolbarController implements IButtonController {

    /** Logger-Objekt. */
    private static final Logger LOG = LoggerFactory.getLogger(UserdetailadministrationToolsController.class);

    /** Hier Die IDs eintragen. */
    private static final String[] DEFINED_BUTTONS = {"premiumregistrationFinishAction",
                                                     "premiumregistrationNotNow",
                                                     "premiumregistrationDontShow"};

    /** Die Toolbar (Wird in die ConfigurableActionController geschoben). */
    @Inject
    @Optional
    private Toolbar toolbar;

    /**
     * Optional, so getContext returns null when no context was injected.
     */
    @Inject
    @Optional
    private IEclipseContext context;

    /**
     * {@inheritDoc}
     */
    @Override
    public IEclipseContext getContext() {
        return context;
    }

    /**
     * Method to check the view is changed.
     * 
     * @param event
     *            the event, broadcasted by the eclipse event server.
     */
    @Inject
    @Optional
    public void triggerMaskCheck(@UIEventTopic("de/privatra/svnet/common/controls/view/*") final Event event) {
        // Returns early when called without an event or before a toolbar is available.
        if (event == null || toolbar == null) {
            return;
        }

        for (final String buttonId : DEFINED_BUTTONS) {
            final ToolItem item = toolbar.getButton(buttonId);

            // Ids that are not on the current toolbar are skipped silently.
            if (item != null) {
                item.setEnabled(true);
                LOG.debug("Button aktiv: {}", buttonId);
            }
        }
    }
}
