// Stand-in for the maker's framework class, written from the project's callers.
package de.privatra.application.e4.manager;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

/**
 * Switches the perspectives of the e4 application model.
 */
public interface IPerspectiveController {

    /**
     * @return the element id of the perspective shown by default
     */
    String getDefaultPerspectiveId();

    /**
     * Switches to the perspective with the id {@link #getDefaultPerspectiveId()}.
     */
    void switchToDefaultPerspective(EPartService partService, EModelService modelService, MApplication application);

    /**
     * Switches to the given perspective.
     */
    void switchTo(EPartService partService, MPerspective newPerspective);

    /**
     * Switches to the perspective with the given element id, searched in the whole application.
     */
    void switchTo(EPartService partService, EModelService modelService, MApplication application, String perspectiveId);
}
