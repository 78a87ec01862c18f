/*
 * Turns the draft list's toolbar buttons on or off depending on whether the current view has a
 * selected object. For each event under the view topic, it asks the injected SwtView for its
 * object. When that object is an IDataAccess, the three listed buttons are enabled exactly when
 * getAccessObject() returns non-null.
 */
package de.privatra.svnet.common.local.controller;

import de.privatra.svnet.common.IDataAccess;
import de.privatra.svnet.common.controls.SwtView;
import de.privatra.svnet.common.controls.toolbar.IButtonController;
import de.privatra.svnet.common.controls.toolbar.Toolbar;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.swt.widgets.ToolItem;
import org.osgi.service.event.Event;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Steuerung der Toolbar Buttons in der Form Entwürfe
 *
 */
public class DraftButtonsController implements IButtonController {

    private static final Logger LOG = LoggerFactory.getLogger(DraftButtonsController.class);

    /**
     * Ids der Buttons, die auf vorhandene Auswahl in der Liste überprüft werden, gemäss {@link #selectTableRow(Event)}
     */
    private static final String[] DEFINED_BUTTONS = {
                "svnet_info_printInfo",
                "openDraftAction",
                "deleteDraftAction"
    };

    @Inject
    @Optional
    IEclipseContext context;
    @Inject
    @Optional
    Toolbar toolbar;
    /**
     * Source of the currently shown view, which is checked on every event.
     */
    @Inject @Optional
    SwtView swtView;

    /** Überwacht die Benutzeraktionen (wenn an irgend einer View eine Tabellenauswahl gesetzt wird) und setzt den Button entsprechen */
    @Inject
    @Optional
    private void selectTableRow(@UIEventTopic("de/privatra/svnet/common/controls/view/*") Event event) {
        try {
            Object viewRaw = swtView.getObject();
            // Views that are not IDataAccess leave all buttons unchanged.
            if (!(viewRaw instanceof IDataAccess)) {
                return;
            }
            IDataAccess dataAccessView = (IDataAccess) viewRaw;
            boolean enabled = dataAccessView.getAccessObject() != null;

            for (String s : DEFINED_BUTTONS) {
                ToolItem tool = toolbar.getButton(s);
                if (tool != null) {
                    tool.setEnabled(enabled);
                }
            }
        } catch (Exception ex) {
            LOG.error("Fehler beim Ein- bzw Ausblenden der Formluar Buttons.", ex);
        }
    }

    /**
     * Returns the injected context, which can be null because the injection is optional.
     */
    @Override
    public IEclipseContext getContext() {
        return context;
    }
}
