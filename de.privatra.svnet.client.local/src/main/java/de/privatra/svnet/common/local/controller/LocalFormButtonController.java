package de.privatra.svnet.common.local.controller;

import de.privatra.svnet.fv.common.ui.controller.ToolbarButtonController;

import org.eclipse.swt.widgets.ToolItem;

/**
 * Steuerung der Toolbar Buttons im Formular (nur speziell für Client local)
 *
 */
public class LocalFormButtonController extends ToolbarButtonController {

    /**
     * Ids der Buttons, deren Zustand von diesem Controller gesteuert wird
     */
    private static final String[] DEFINED_BUTTONS = {
            "savedraft",
            "fillUserDataGroup"
    };

    /**
     * Initialisiert eine Instanz von LocalFormButtonController mit allen
     * Buttonids, die überwacht werden sollen.
     */
    public LocalFormButtonController() {
        // The IDs are registered in the constructor, so they are watched from the start.
        super();
        addButtonIds(DEFINED_BUTTONS);
    }

    @Override
    protected void changeToolItemState(ToolItem item, String buttonId, Object currentView) {
        super.changeToolItemState(item, buttonId, currentView);
    }
}
