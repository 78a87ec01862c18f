/*
 * Sets the main window title from translated texts plus optional key/value entries. setup ensures
 * the window context holds a map under itsgTitleProperties, then renders the title once. DI
 * re-invokes notifiedTranslationChanged when its injected arguments change, and the UI event
 * handler re-renders from the stored window and fields.
 */
package de.privatra.svnet.common.local.l10n;

import de.privatra.application.e4.manager.IWindowInitializer;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.osgi.service.event.Event;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * initialisiert den Haupttitel des Programms
 */
public class WindowTitleSetter implements IWindowInitializer {
	private static final Logger LOG = LoggerFactory.getLogger(WindowTitleSetter.class);
	/**
	 * Stored by notifiedTranslationChanged for the event handler; null until a window arrives.
	 */
	private MWindow window;
	@Inject
	@Optional
	@Translation
	WindowTitleSetterMessages messages;
	@Inject
	@Optional
	@Named("itsgTitleProperties")
	Map<Object, Object> additionalValues;

	@Override
	public void setup(MWindow window) {
		LOG.debug("Titel initialisieren mit '{}'", messages);
		IEclipseContext context = window.getContext();

		// A non-Map value is removed so the next check replaces it with an empty map.
		if (!(context.get("itsgTitleProperties") instanceof Map)) {
			context.remove("itsgTitleProperties");
		}

		if (context.get("itsgTitleProperties") == null) {
			context.set("itsgTitleProperties", new HashMap<Object, Object>());
		}

		notifiedTranslationChanged(window, messages, additionalValues);
	}

	@Inject
	@Optional
	public void notifiedTranslationChanged(MWindow window, @Translation WindowTitleSetterMessages messages,
			Map<Object, Object> additionalValues) {
		if (window == null) {
			LOG.info("Kein Fenster vorhanden. Titel wird nicht gesetzt.");
			return;
		}
		this.window = window;
		if (messages == null) {
			LOG.info("Keine Texte instanziiert. Titel wird nicht gesetzt.");
			return;
		}
		// Each non-null entry goes through titleAdditionalValuePattern as (key, value), joined by
		// the separator in map iteration order; null keys or values become "". With pattern
		// "%s=%s" and separator ", ", {A=1, B=2} could give "A=1, B=2".
		if (additionalValues != null && !additionalValues.isEmpty()) {
			String titleAddons = "";
			for (Map.Entry<Object, Object> entry : additionalValues.entrySet()) {
				if (entry == null) {
					continue;
				}
				if (!titleAddons.isEmpty()) {
					titleAddons = titleAddons + messages.titleAdditionalValueSeparator;
				}
				String key = "";
				if (entry.getKey() != null) {
					key = entry.getKey().toString();
				}
				String value = "";
				if (entry.getValue() != null) {
					value = entry.getValue().toString();
				}
				titleAddons = titleAddons + String.format(messages.titleAdditionalValuePattern, key, value);
			}
			String title = String.format(messages.titleWithAdditionalValues, titleAddons);
			window.setLabel(title);
			return;
		}
		// A null or empty map falls back to the plain title.
		window.setLabel(messages.title);
	}

	@Inject
	@Optional
	public void handleTitlePropertiesChanged(
			@UIEventTopic("de/privatra/svnet/common/controls/title/titlepropertieschanged") Event event) {
		LOG.info("Aktualisierung der Titelleiste. {}", additionalValues);
		// The event payload is unused; the title is rebuilt from the current fields.
		notifiedTranslationChanged(window, messages, additionalValues);
	}
}
