/*
 * Adapts an application perspective to IRibbonDescriptor by delegating the label and the id to the
 * wrapped perspective, which the constructor stores unchanged.
 */
package de.privatra.svnet.common.controls.toolbar;

import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;

public class RibbonDescriptor implements IRibbonDescriptor {

    private final MPerspective perspective;

    public RibbonDescriptor(MPerspective perspective) {
        this.perspective = perspective;
    }

    @Override
    public String getLabel() {
        return perspective.getLabel();
    }

    @Override
    public String getId() {
        return perspective.getElementId();
    }

}
