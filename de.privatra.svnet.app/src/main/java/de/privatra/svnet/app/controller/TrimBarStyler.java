/*
 * Removes the vertical gap between the controls of the trim bar composite passed in.
 */
package de.privatra.svnet.app.controller;

import javax.annotation.PostConstruct;

import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Style-Handler für Entfernung der Spacings der TopTrimBar.
 *
 */
public class TrimBarStyler {

    @PostConstruct
    public void postConstruct(Composite parent) {
        // fillDefaults() installs a GridLayout with zero margins, so the cast below holds; only
        // the vertical spacing is then zeroed.
        GridLayoutFactory.fillDefaults().applyTo(parent);
        GridLayout layout = (GridLayout) parent.getLayout();
        layout.verticalSpacing = 0;
    }

}
