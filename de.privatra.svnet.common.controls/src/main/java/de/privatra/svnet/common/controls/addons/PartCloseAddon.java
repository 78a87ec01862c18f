/*
 * Subscribes to changes of the workbench elements' to-be-rendered flag when constructed. When a
 * part whose element id is "contentPartStack" is set not to be rendered, it sends that part
 * synchronously on a view-closed topic. The handler is unsubscribed on destruction.
 */
package de.privatra.svnet.common.controls.addons;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

public class PartCloseAddon {
	
	@Inject
	private IEventBroker eventBroker;
	
	private EventHandler eventHandler = new EventHandler() {
		@Override
		public void handleEvent(Event event) {
			Object part = event.getProperty(UIEvents.EventTags.ELEMENT);
			// NEW_VALUE holds the new to-be-rendered flag, so false means the element is being
			// hidden.
			boolean toBeRendered = (Boolean) event.getProperty(UIEvents.EventTags.NEW_VALUE);
			if (part instanceof MPart) {
				MPart viewPart = (MPart) part;
				if(!toBeRendered && viewPart.getElementId().equals("contentPartStack")) {
					eventBroker.send("de/privatra/svnet/common/controls/view/closed", part);
				}
			}
		}
	};

	@PostConstruct
	public void execute() {
		eventBroker.subscribe(UIEvents.UIElement.TOPIC_TOBERENDERED, eventHandler);
	}

	@PreDestroy
	public void preDestroy() {
		eventBroker.unsubscribe(eventHandler);
	}
}
