/*
 * Selection list dialog for FormularFirma entries. It only passes the parent shell and turns off
 * blocking on open, and inherits everything else from AbstractListDialog.
 */
package de.privatra.svnet.common.local.ui;

import de.privatra.svnet.common.controls.form.AbstractListDialog;
import de.privatra.svnet.common.persistence.model.FormularFirma;

import org.eclipse.swt.widgets.Shell;

public class FirmenAuswahlDialog extends AbstractListDialog<FormularFirma> {

	private static final long serialVersionUID = 2821511259144205884L;
	
	public FirmenAuswahlDialog(Shell parentShell) {
	    super(parentShell);
	    setBlockOnOpen(false);
	}	

}
