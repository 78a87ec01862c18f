/*
 * A JFace wizard base that asks for no progress monitor and, once its pages are built, removes the
 * dialog's progress area; finishing always succeeds without doing anything.
 */
package de.privatra.svnet.common.controls.wizards;

import org.eclipse.jface.dialogs.ProgressIndicator;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Eine Wizard-Implementation welche keine Progessbar nutzt um den Progress darzustellen.
 */
public class ProgressBarLessWizard extends Wizard {

	public ProgressBarLessWizard() {
		super();
		setNeedsProgressMonitor(false);
	}

	@Override
	public boolean performFinish() {
		return true;
	}

	// Workaround um den Progess-Bereich auszublenden
	@Override
	public void createPageControls(Composite pageContainer) {
		super.createPageControls(pageContainer);
		// Scans the siblings of the page container and disposes any composite that has a
		// ProgressIndicator as a direct child; deeper nesting is not searched.
		Control[] childs = pageContainer.getParent().getChildren();
		for (int i = childs.length - 1; i >= 0; i--) {
			if (childs[i] instanceof Composite) {
				boolean hasProgressBar = false;
				Control[] subChilds = ((Composite) childs[i]).getChildren();
				for (int iSub = subChilds.length - 1; iSub >= 0; iSub--) {
					if (subChilds[iSub] instanceof ProgressIndicator) {
						hasProgressBar = true;
					}
				}
				if (hasProgressBar) {
					childs[i].dispose();
				}
			}
		}
	}

}
