package de.privatra.svnet.common.controls;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Event;

/**
 * Listener, der den Part bei einer Textaenderung auf 'Dirty' setzt und
 * ein Statusaenderungs-Event mit der betroffenen View versendet.
 */
public class DirtyListener implements ModifyListener {

	private static final long serialVersionUID = 8032952067087531683L;

	private int timeChanged;
	
	private MPart part;
	
	private IEventBroker eventBroker;
	
	public DirtyListener(MPart part, IEventBroker eventBroker) {
		this.part = part;
		this.eventBroker = eventBroker;
	}

	@Override
	public void modifyText(ModifyEvent e) {
		// The first event only stores its timestamp and never marks the part dirty. If that
		// timestamp is 0, the next event is treated as the first again.
		if (timeChanged == 0) {
			timeChanged = e.time;
		}
		else {
			// Nur Aenderungen mit einem anderen Zeitstempel als dem ersten Ereignis zaehlen
			if (timeChanged != e.time) {
				part.setDirty(true);
				// Die View, die auf dirty gesetzt wurde, wird im Event mitgegeben
				Event event = new Event();
				Object view = part.getObject();
				if (view instanceof SwtView) {
					event.data = ((SwtView)view).getObject();
				}
				eventBroker.send("de/privatra/svnet/common/controls/view/statechanged", event);
			}
		}
	}
}
