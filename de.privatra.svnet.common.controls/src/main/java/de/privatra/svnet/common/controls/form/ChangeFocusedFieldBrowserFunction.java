/*
 * Bridges a JavaScript callback that reports a newly focused form field into the Eclipse 4
 * workbench. The first argument is turned into text and parsed as JSON into an ActiveControlInfo.
 * That object is stored in the active leaf context and sent synchronously on the event broker,
 * both under the key activePartActiveField. The optionally injected part, when present, is
 * activated before this.
 */
package de.privatra.svnet.common.controls.form;

import de.privatra.svnet.common.model.ActiveControlInfo;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChangeFocusedFieldBrowserFunction implements IAdditionalBrowserFunction {
    
	private static final Logger LOG = LoggerFactory.getLogger(ChangeFocusedFieldBrowserFunction.class);
	
	@Inject private IEclipseContext context;
	@Inject @Optional @Named("itsgSelectedContentPart") private MPart mpart;

	@Inject private EPartService partService;
	@Inject private IEventBroker eventBroker;
	
	@Override
	public Object function(Object[] arguments) {
		// A missing or null first argument does nothing, and any further arguments are ignored.
		if (arguments.length >= 1 && arguments[0] != null) {
		    String json = arguments[0].toString();
		    
		    LOG.debug("Neu ausgewähltes Feld. JSON: {} im Context: {}", json, context);
		    
		    if (mpart != null) {
		    	partService.activate(mpart);
		    }
		    
			ActiveControlInfo aci = ActiveControlInfo.createFromJSON(json);
			context.getActiveLeaf().set("activePartActiveField", aci);
			eventBroker.send("activePartActiveField", aci);
			return null;
		} else {
			return null;
		}
	}
	

}
