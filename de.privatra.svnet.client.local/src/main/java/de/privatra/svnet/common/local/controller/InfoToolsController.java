/*
 * Sets the inbox list's toolbar buttons from the current row selection whenever the inbox
 * selection event fires. The table comes from the event data. Printing and deleting need only a
 * selected row, while loading the form also needs an attachment stored on the first selected item.
 */
package de.privatra.svnet.common.local.controller;

import de.privatra.svnet.common.controls.toolbar.IButtonController;
import de.privatra.svnet.common.controls.toolbar.Toolbar;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolItem;
import org.osgi.service.event.Event;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * Steuerung der Toolbar Buttons (nur speziell für Client local)
 *
 */
@SuppressWarnings("restriction")
public final class InfoToolsController implements IButtonController {
    private static final Logger LOG = LoggerFactory.getLogger(InfoToolsController.class);

    /**
     * Ids der Buttons, die auf vorhandene Auswahl in der Liste überprüft werden, gemäss {@link #selectTableRow(Event)}
     */
    private static final String[] DEFINED_BUTTONS = {
        "svnet_info_load_form",
        "svnet_info_delete_posteingang",
        "svnet_info_printInfo"
    };

    /**
     * Key under which a table item holds its attachment; a non-null value makes the item loadable.
     */
    private static final String ATTACHMENT_TAG = "attachment";

    @Inject
    @Optional
    private IEclipseContext context;
    @Inject
    @Optional
    private Toolbar toolbar;

    /** Überwacht die Benutzeraktionen (wenn an der Liste Info eine Tabellenauswahl gesetzt wird) und setzt den Button entsprechen */
    @Inject
    @Optional
    private void selectTableRow(@UIEventTopic("SELECT_TABLE_ROW_EVENT_POSTEINGANG") Event event) {
        try {
            // Expects the table under the standard e4 data property, and a missing or different
            // value ends in the catch block.
            Table table = (Table) event.getProperty("org.eclipse.e4.data");
            // Example: one row selected without attachment data gives enabled false, so load is
            // off while print and delete are on. With no selection, all three are off.
            boolean enabled = table.getSelection().length>0 && table.getSelection()[0].getData(ATTACHMENT_TAG) != null;
            for (String s : DEFINED_BUTTONS) {
                final ToolItem tool = toolbar.getButton(s);
                if (tool != null) {
                    // Print and delete ignore the attachment and depend only on the selection
                    // count.
                    if(s.equals("svnet_info_printInfo")) {
                        tool.setEnabled(table.getSelection().length>0);
                    } else if(s.equals("svnet_info_delete_posteingang")) {
                        tool.setEnabled(table.getSelection().length>0);
                    } else {
                        tool.setEnabled(enabled);
                    }
                }
            }
        } catch (Exception ex) {
            // Errors are only logged, so the buttons keep their previous state.
            LOG.error("Fehler beim Eein- bzw Ausblenden des Formluar öffnen Buttons.", ex);
        }
    }

    @Override
    public IEclipseContext getContext() {
        return context;
    }
}
