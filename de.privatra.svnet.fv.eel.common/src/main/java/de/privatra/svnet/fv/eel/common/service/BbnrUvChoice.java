/*
 * Offers two choices, each keyed by a short code, and turns them into ISvEntity objects whose key
 * and label are both the text that a locale-specific resource bundle holds for that code. Lookups
 * can start from the raw code or from the translated text. Each public entry point loads the
 * bundle first and hands it to the private conversion, so a list is built from a single bundle
 * load.
 */
package de.privatra.svnet.fv.eel.common.service;

import de.privatra.svnet.common.persistence.model.ISvEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum BbnrUvChoice {
	ALLGEMEIN("uv"),
	LANDWIRTSCHAFTLICH("lv");

	private static final Logger LOG = LoggerFactory.getLogger(BbnrUvChoice.class);
	private static final String RESOURCENAME = BbnrUvChoice.class.getCanonicalName();
	/**
	 * Raw code that serves both as the resource key and as the value matched by getEnumByValue.
	 */
	private final String choice;

	BbnrUvChoice(String choice) {
		this.choice = choice;
	}

	public ISvEntity convertToSvEntity(Locale locale) {
		final ResourceBundle rb = loadResourceBundle(locale);
		return convertToSvEntity(rb);
	}

	private ISvEntity convertToSvEntity(ResourceBundle rb) {
		// Falls back to an empty string when the bundle is null or lacks the code, so the entity's
		// key and label are both empty.
		String val = "";
		if (rb != null && rb.containsKey(choice)) {
			val = rb.getString(choice);
		}

		// Der übersetzte String dient sowohl als Key als auch als Bezeichnung
		final String sharedVal = val;

		final ISvEntity entity = new ISvEntity() {

			@Override
			public String getKey() {
				return sharedVal;
			}

			@Override
			public String getBez() {
				return sharedVal;
			}
		};
		return entity;
	}

	/**
	 * A null locale (NullPointerException) or a missing bundle (MissingResourceException) is
	 * logged and turns into a null result, which convertToSvEntity tolerates.
	 */
	private static ResourceBundle loadResourceBundle(Locale locale) {
		ResourceBundle rb = null;
		try {
			rb = ResourceBundle.getBundle(RESOURCENAME, locale);
		} catch (final NullPointerException | MissingResourceException ex) {
			LOG.warn("Resource Bundle '{}' für Sprache '{}' konnte nicht geladen werden: {}", RESOURCENAME, locale, ex);
		}
		return rb;
	}

	public static List<ISvEntity> getChoiceList(Locale locale) {
		final List<ISvEntity> list = new ArrayList<>();
		final ResourceBundle rb = loadResourceBundle(locale);
		for (final BbnrUvChoice choice : BbnrUvChoice.values()) {
			final ISvEntity entity = choice.convertToSvEntity(rb);
			list.add(entity);
		}
		return list;
	}

	public static BbnrUvChoice getEnumByValue(String choiceRaw) {
		for (final BbnrUvChoice choice : BbnrUvChoice.values()) {
			// The constant's code is the receiver of equals, so a null argument gives no match and
			// the method returns null.
			if (choice.choice.equals(choiceRaw)) {
				return choice;
			}
		}
		return null;
	}

	public static BbnrUvChoice getEnumByTranslation(String choiceTranslated, Locale locale) {
		final ResourceBundle rb = loadResourceBundle(locale);
		for (final BbnrUvChoice choice : BbnrUvChoice.values()) {
			final ISvEntity entity = choice.convertToSvEntity(rb);
			// Returns the first constant in declaration order whose translated key matches; a null
			// argument matches nothing and gives null.
			if (entity.getKey().equals(choiceTranslated)) {
				return choice;
			}
		}
		return null;
	}
}
