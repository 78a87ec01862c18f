/*
 * Sets the toolbar buttons of the sent-reports view from the current selection. On each view event
 * it reads the selected object from the SwtView and treats it as a transaction number. If the
 * meldungsService is available, it loads the report and checks whether its art is "uvl". All
 * listed buttons follow the selection, except copy and storno, which are always disabled for uvl
 * reports.
 */
package de.privatra.svnet.common.local.controller;

import de.privatra.svnet.common.IDataAccess;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.controls.SwtView;
import de.privatra.svnet.common.controls.toolbar.IButtonController;
import de.privatra.svnet.common.controls.toolbar.Toolbar;
import de.privatra.svnet.common.persistence.model.IGesendeteMeldung;
import de.privatra.svnet.common.persistence.services.IMeldungService;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.swt.widgets.ToolItem;
import org.osgi.service.event.Event;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Steuerung der Toolbar Buttons in der Form Posteingang (Gesendete Meldungen)
 *
 */
@SuppressWarnings("restriction")
public final class InfoToolsControllerGesendete implements IButtonController {
    private static final Logger LOG = LoggerFactory.getLogger(InfoToolsControllerGesendete.class);
    /**
     * UVL Gesendet sollen keine copy/storno Button bekommen
     */
    private static final String UVL = "uvl";
    private static final String COPY = "svnet_info_copy_form";
    private static final String STORNO = "svnet_info_storno_form";
    /**
     * Buttons forced off for uvl reports even when a row is selected.
     */
    private static final List<String> AVOIDED_TOOLITEMS_UVL = Arrays.asList(COPY, STORNO);

    /**
     * Copy und Storno sind zwar auch Teil der folgenden List, diese werden aber etwas später dynamisch gesteuert - abhängig von der Meldungsart!
     */
    private static final String[] DEFINED_BUTTONS = {
        "svnet_info_load_form",
        COPY,
        STORNO,
        "svnet_info_delete_form",
        "svnet_info_printInfo",
    };

    @Inject
    @Optional
    IEclipseContext context;
    @Inject
    @Optional
    Toolbar toolbar;
    @Inject @Optional
    SwtView swtView;
    /**
     * Optional: when it is null, no report is loaded and the selection is never treated as uvl.
     */
    @Inject @Optional
    IMeldungService meldungsService;

    /** Überwacht Aktionen in den verschiedenen Ansichten, um korrekst die Buttons zu setzen */
    @Inject
    @Optional
    private void selectTableRow(@UIEventTopic("de/privatra/svnet/common/controls/view/*") Event event) {
        try {
            Object viewRaw = swtView.getObject();
            if (!(viewRaw instanceof IDataAccess)) {
                return;
            }
            IDataAccess dataAccessView = (IDataAccess) viewRaw;
            Object selectedObject = dataAccessView.getAccessObject();

            boolean isMeldungTypUvl = false;
            // Starts from the selection alone, and the uvl check can only narrow copy and storno.
            boolean enabled = selectedObject != null;
            if (enabled) {
                try {
                    // The selected object is turned into text and parsed. For example, 42 looks up
                    // report 42, while a non-numeric value throws and is logged.
                    int transNr = Integer.parseInt(String.valueOf(selectedObject));
                    IGesendeteMeldung meldung = meldungsService != null ? meldungsService.getMeldung(transNr) : null;
                    if (meldung != null) {
                        isMeldungTypUvl = UVL.equals(meldung.getArt());
                    }
                } catch(NumberFormatException | SvnetException ex) {
                    LOG.error("Konnte TAN = {} nicht parsen. Exception: {}", selectedObject, ex);
                }
            }
            for (String s : DEFINED_BUTTONS) {
                ToolItem tool = toolbar.getButton(s);
                if(tool != null) {
                    // Example: a selected uvl report enables load, delete and print, but disables
                    // copy and storno.
                    if(AVOIDED_TOOLITEMS_UVL.contains(s) && isMeldungTypUvl) {
                        tool.setEnabled(false);
                    } else {
                        tool.setEnabled(enabled);
                    }
                }
            }
        } catch (Exception ex) {
            LOG.error("Fehler beim Ein- bzw Ausblenden der Formluar Buttons.", ex);
        }
    }

    @Override
    public IEclipseContext getContext() {
        return context;
    }
}
