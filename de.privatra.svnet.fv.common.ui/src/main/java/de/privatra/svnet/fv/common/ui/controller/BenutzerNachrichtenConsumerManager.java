package de.privatra.svnet.fv.common.ui.controller;

import de.privatra.svnet.common.persistence.model.IBenutzerNachricht;
import de.privatra.svnet.fv.common.ui.IBenutzerNachrichtConsumer;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;

/**
 * Verwaltet die Implementierungen der Interfaces {@link IBenutzerNachrichtConsumer}.
 */
public class BenutzerNachrichtenConsumerManager {

	/**
	 * Registration order is kept, and the same consumer can be registered more than once.
	 */
	private List<IBenutzerNachrichtConsumer> listConsumers;

	@Inject
	@Optional
	IEclipseContext context;

	public BenutzerNachrichtenConsumerManager() {
		listConsumers = new ArrayList<>();
	}

	/**
	 * @return Liste aller registrierten {@link IBenutzerNachrichtConsumer}-Interface-Implementierungen
	 */
	public List<IBenutzerNachrichtConsumer> getConsumers() {
		// Returns a copy, so callers can change the list without touching the registry.
		return new ArrayList<IBenutzerNachrichtConsumer>(listConsumers);
	}

	/**
	 * @return Liste aller Implementierungen, die die Benutzernachricht
	 *         definitiv anzeigen können
	 */
	public List<IBenutzerNachrichtConsumer> getPossibleConsumers(IBenutzerNachricht usrMsg) {
		// Filtering works on that copy, so the registered consumers stay as they are.
		List<IBenutzerNachrichtConsumer> list = getConsumers();
		// rueckwaerts iterieren, damit beim Entfernen keine Indizes verschoben werden
		for (int idx = list.size() - 1; idx >= 0; idx--) {
			IBenutzerNachrichtConsumer consumer = list.get(idx);
			// The context is optionally injected, so canConsume may receive null.
			if (!consumer.canConsume(usrMsg, context)) {
				list.remove(idx);
			}
		}
		return list;
	}

	public void registerConsumer(IBenutzerNachrichtConsumer consumer) {
		this.listConsumers.add(consumer);
	}

	public void unregisterConsumer(IBenutzerNachrichtConsumer consumer) {
		// Removes only the first occurrence of a consumer that was registered twice.
		this.listConsumers.remove(consumer);
	}

}
