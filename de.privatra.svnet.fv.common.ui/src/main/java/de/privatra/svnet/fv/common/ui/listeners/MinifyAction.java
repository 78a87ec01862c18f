/*
 * Shrinks the form display of the active part by calling minify on the HtmlFormView that the
 * part's SwtView wraps.
 */
package de.privatra.svnet.fv.common.ui.listeners;

import de.privatra.svnet.common.controls.SwtView;
import de.privatra.svnet.fv.common.ui.HtmlFormView;

import javax.inject.Inject;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Action zum Verkleiner des Formular-Anzeigebereichs
 */
public class MinifyAction extends SelectionAdapter {
	
	private static final Logger LOG = LoggerFactory.getLogger(MinifyAction.class);
	
	@Inject
	private EPartService partService;
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		// Stays null unless the active part's object is an SwtView wrapping an HtmlFormView.
		HtmlFormView svnetView = null;
		// Only the active part is considered, so the form the user works in is minified.
		for (MPart mpart : partService.getParts()) {
			if (mpart != partService.getActivePart() || !(mpart.getObject() instanceof SwtView)) {
				continue;
			}
			SwtView view = (SwtView)mpart.getObject();
			if (!(view.getObject() instanceof HtmlFormView)) {
				continue;
			}
			
			svnetView = (HtmlFormView)view.getObject();
		}
		// Without such a form the action only logs a warning, so no exception reaches the caller
		// and the user sees no dialog.
		if (svnetView != null) {
			svnetView.minify();
		} else {
			LOG.warn("Es ist kein Formular geöffnet das diese Funktion unterstützt!");
		}
	}
}
