package de.privatra.svnet.common.local.actions;

import org.eclipse.swt.events.SelectionEvent;

/**
 * Öffnet das selektierte Formular wie {@link CopyFormAction}, jedoch als
 * ReadOnly-View.
 * 
 */
public class OpenFormAction extends CopyFormAction {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		// The flag must be set before delegating, so the copied form opens read-only.
		super.formReadOnly = true;
		super.widgetSelected(e);
	}

}
