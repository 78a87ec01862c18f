/*
 * Fills the active form with data that a subclass fetches. widgetSelected hands retrieveData a
 * callback Listener, and when the subclass fires it, handleRetrieved serializes the event's data
 * to JSON and passes it to the controller's fillForm. Nothing is fetched unless the injected
 * controller is an AbstractFormController, so a null controller, which optional injection allows,
 * also stops here.
 */
package de.privatra.svnet.fv.common.ui.listeners;

import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.controller.IBaseController;
import de.privatra.svnet.fv.common.ui.controller.AbstractFormController;
import de.privatra.svnet.fv.common.ui.controller.IFormController;

import java.io.IOException;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.Active;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Action um Formulare programmatisch zu befüllen.
 * 
 */
public abstract class AbstractFillFormularAction extends SelectionAdapter {
	
	private static final Logger LOG = LoggerFactory.getLogger(AbstractFillFormularAction.class);
	
	private static final long serialVersionUID = 1L;
	
	/** Controller */
	@Inject
	@Optional
	@Active
	protected transient IBaseController controller;
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		if (!(controller instanceof AbstractFormController)) {
			return;
		}
		
		/**
		 * <p>
		 * Callback-Listener, der nach Fertigstellen der Datenabfrage ausgeführt wird.
		 * </p>
		 * <p>
		 * Übernimmt die Daten in das Formular.
		 * </p>
		 */
		Listener workDoneHandler = new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				handleRetrieved(event);
			}
		};
		retrieveData(workDoneHandler);
	}
	
	protected String createJsonData(Object data) {
		
		// Fallback result: if serialization throws IOException, the error is logged and the form
		// is filled from an empty JSON object.
		String jsonData = "{}";
		
		try {
			jsonData = JSonMapper.serialize(data);
		} catch (IOException ioe) {
			LOG.error("Could not serialize data!", ioe);
		}
		
		return jsonData;
	}
	
	protected void handleRetrieved(Event event) {
		// An event whose doit flag is false leaves the form unchanged.
		if (!event.doit) {
			return;
		}
		
		// Reads the field once, so the type check and the cast below see the same controller.
		IBaseController current = controller;
		if (!(current instanceof IFormController)) {
			return;
		}
		
		String jsonData = createJsonData(event.data);
		((IFormController)current).fillForm(jsonData);
	}
	
	protected abstract void retrieveData(Listener workDoneHandler);
	
	
}
