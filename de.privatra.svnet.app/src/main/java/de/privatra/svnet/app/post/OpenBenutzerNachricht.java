/*
 * Offers printing of the current user message as an action in the action chain. It is tagged for
 * ui, pdf and openbenutzernachricht, provides printbenutzernachrichtaspdf at priority 1000, and
 * hands execution to whichever IPrintPdf the Eclipse context holds.
 */
package de.privatra.svnet.app.post;

import de.privatra.svnet.common.controls.IPrintPdf;
import de.privatra.svnet.common.service.IActionChainService;
import de.privatra.svnet.common.service.IActionFinishedCallback;
import de.privatra.svnet.common.service.IUserRequestedAction;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;

public class OpenBenutzerNachricht implements IUserRequestedAction {

	public String getId() {
		return "de.privatra.svnet.common.controls.listeners.PrintAction";
	}

	public List<String> getActionTags() {
		List<String> list = new ArrayList<String>();
		list.add("ui");
		list.add("pdf");
		list.add("openbenutzernachricht");
		return list;
	}

	public String getProvidedAction() {
		return "printbenutzernachrichtaspdf";
	}

	public int getPriority() {
		return 1000;
	}


	public void executeAction(IActionChainService chainService, IEclipseContext context, IActionFinishedCallback callback) {
			// Assumes an IPrintPdf is present in the context. canExecute is where this is checked,
			// together with isPrintable.
			IPrintPdf printPdf = context.get(IPrintPdf.class);
			printPdf.printCurrent();
	}

	public boolean canExecute(IActionChainService chainService, IEclipseContext context) {
		IPrintPdf printPdf = context.get(IPrintPdf.class); 
		if(printPdf != null && printPdf.isPrintable())
			return true;
		return false;
	}

	
}
