/*
 * Controls the toolbar buttons of the sent-mailbox list from the state of the focused form view.
 * The constructor registers the button ids, and postConstruct adds the view focus topic.
 * changeToolItemState decides each button from whether the view is enabled, and for info_fill_form
 * also from whether stored data exists for the report.
 */
package de.privatra.svnet.common.local.controller;

import de.privatra.svnet.common.IFormView;
import de.privatra.svnet.common.controls.toolbar.AbstractToolbarButtonController;
import de.privatra.svnet.common.persistence.services.IMeldungService;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.swt.widgets.ToolItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Steuerung der Toolbar Buttons in der Liste des Gesendete-Postfachs
 *
 */
public class LocalInfoButtonController extends AbstractToolbarButtonController {
    private static final Logger LOG = LoggerFactory.getLogger(LocalInfoButtonController.class);

    /**
     * Ids handed to the base class, which calls changeToolItemState for each of them.
     */
    private static final String[] DEFINED_BUTTONS = {
            "info_fill_form",
            "retrieve",
            "edit",
            "show",
            "delete",
            "cancel",
            "copy"};

    @Inject
    private IMeldungService meldungService;

    /**
     * Initialisiert eine Instanz von LocalInfoButtonController mit allen
     * Buttonids, die überwacht werden sollen.
     */
    public LocalInfoButtonController() {
        super();
        addButtonIds(DEFINED_BUTTONS);
    }

    @Override
    @PostConstruct
    protected void postConstruct() {
        // The focus topic is added before the base setup runs.
        listenOnEventTopics(new String[]{"de/privatra/svnet/common/controls/view/focus"});
        super.postConstruct();
    }

    @Override
    @PreDestroy
    protected void preDestroy() {
        super.preDestroy();
    }

    @Override
    protected void changeToolItemState(ToolItem item, String buttonId, Object currentView) {
        // Views that are not IFormView leave every button unchanged.
        if (currentView instanceof IFormView) {
            IFormView formView = (IFormView) currentView;
            switch (buttonId) {
            case "info_fill_form":
                Object formData = formView.getFormData();
                // If the form data is not an Integer, the button keeps its state. Otherwise it is
                // enabled only when the view is enabled and getData returns non-null.
                if (formData instanceof Integer) {
                    String data = meldungService.getData((Integer) formData);
                    item.setEnabled(formView.isEnabled() && data != null);
                }
                break;
            case "retrieve":
                // The inverse of the other buttons: retrieve is available only while the view is
                // disabled.
                item.setEnabled(!formView.isEnabled());
                break;
            case "edit":
            case "show":
            case "delete":
            case "cancel":
            case "copy":
                item.setEnabled(formView.isEnabled());
                break;
            default:
                // Unknown ids are only logged at debug level and their state is left unchanged.
                LOG.debug("Default Switch bei Id '{}'", buttonId);
            }
        }
    }
}
