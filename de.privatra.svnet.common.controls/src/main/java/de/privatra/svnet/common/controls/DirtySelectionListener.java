/*
 * Marks the part dirty and sends a state-changed event on every selection, including the first,
 * unlike the modify listener, which ignores its first event.
 */
package de.privatra.svnet.common.controls;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener, der den Part bei einer Auswahl auf 'Dirty' setzt und
 * ein Statusaenderungs-Event versendet.
 */
public class DirtySelectionListener extends SelectionAdapter {

	private static final long serialVersionUID = -5871655922768615786L;

	private MPart part;
	private IEventBroker eventBroker;

	public DirtySelectionListener(MPart part, IEventBroker eventBroker) {
		this.part = part;
		this.eventBroker = eventBroker;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		part.setDirty(true);
		// send delivers synchronously, and the event carries null data, so it names no view.
		eventBroker.send("de/privatra/svnet/common/controls/view/statechanged", null);
	}
}
