/*
 * Switches the workbench to perspectives by id. The default switch resolves a fixed perspective id
 * through the model service's find on the application and passes the result to the part service.
 * An id that does not resolve to an MPerspective is only logged as a warning, and the current
 * perspective stays active.
 */
package de.privatra.svnet.app.controller;

import de.privatra.application.e4.manager.IPerspectiveController;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PerspectiveController implements IPerspectiveController {

    private static final Logger LOG = LoggerFactory.getLogger(PerspectiveController.class);

    public String getDefaultPerspectiveId() {
        return "de.privatra.svnet.app.perspective.application";
    }

    public void switchToDefaultPerspective(final EPartService partService, final EModelService modelService, final MApplication application) {
        switchTo(partService, modelService, application, getDefaultPerspectiveId());
    }

    public void switchTo(final EPartService partService, final MPerspective newPerspective) {
        partService.switchPerspective(newPerspective);
    }

    /**
     * find may return any UI element for the id; only an MPerspective leads to a switch, and null
     * or other types fall to the warning.
     */
    public void switchTo(final EPartService partService, final EModelService modelService, final MApplication application, final String perspectiveId) {
        final MUIElement element = modelService.find(perspectiveId, application);
        if (element instanceof MPerspective) {
            final MPerspective perspective = (MPerspective) element;
            switchTo(partService, perspective);
        } else {
            LOG.warn("Perspective nicht gefunden: {}", perspectiveId);
        }
    }
}
