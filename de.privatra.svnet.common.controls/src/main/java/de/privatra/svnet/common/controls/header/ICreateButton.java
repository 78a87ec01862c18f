package de.privatra.svnet.common.controls.header;

import javax.annotation.PostConstruct;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Implemented by the controller class of each de.privatra.svnet.headerbutton extension. Header injects
 * the instance and then calls createButton once. A null return ends in an exception that Header
 * logs.
 */
public interface ICreateButton {

    /**
     * Erzeugt den ToolItem
     * @param styleEngine Die Styling Engine
     * @param toolBar Die ToolBar, in der der Button erzeugt wird
     * @param element Das Konfigurationselement des Buttons
     * @return Das erzeugte ToolItem
     */
    @PostConstruct
    public ToolItem createButton(IStylingEngine styleEngine, ToolBar toolBar, IConfigurationElement element);

}
