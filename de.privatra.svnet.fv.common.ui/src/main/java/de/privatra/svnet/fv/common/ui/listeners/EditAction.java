package de.privatra.svnet.fv.common.ui.listeners;

import de.privatra.svnet.common.controls.SwtView;
import de.privatra.svnet.fv.common.ui.HtmlFormView;

import javax.inject.Inject;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Action zum Umschalten in den Bearbeitungsmodus im
 * Formular
 */
public class EditAction extends SelectionAdapter {
	
	private static final long serialVersionUID = 2072226763623216139L;
	
	@Inject
	private EPartService partService;
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		// Enables the HtmlFormView of the active part only. Parts whose object is not an
		// SwtView wrapping an HtmlFormView are skipped.
		for (MPart mpart : partService.getParts()) {
			if (mpart != partService.getActivePart() || !(mpart.getObject() instanceof SwtView)) {
				continue;
			}
			SwtView view = (SwtView)mpart.getObject();
			if (!(view.getObject() instanceof HtmlFormView)) {
				continue;
			}
			
			HtmlFormView svnetView = (HtmlFormView)view.getObject();
			svnetView.setEnabled(true);
		}
	}
}
