/*
 * Immutable, serializable entry of the registration status overview, holding a symbol URL, a text,
 * a subline and a grey flag. All values are set once in the constructor and only read afterwards.
 */
package de.privatra.svnet.common.controls.premium.status;

import java.io.Serializable;

/**
 * Ein Eintrag (Spalte) der Registrierungsstatusübersicht: Symbol, Text, Unterzeile und ob der Text
 * ausgegraut dargestellt wird.
 */
public class PremiumRegistrationstatusViewModelEntry implements Serializable {

	/**
	 * Fixed so serialized entries stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/** URL des Symbols */
	private final String imageUrl;

	/** Text des Status */
	private final String message;

	/** Unterzeile, z. B. ein Datum oder eine Frist */
	private final String subMessage;

	/** Flag ob der Text grau angezeigt werden soll */
	private final boolean grey;

	/**
	 * Konstruktor
	 *
	 * @param imageUrl
	 *            URL des Symbols
	 * @param message
	 *            Text des Status
	 * @param subMessage
	 *            Unterzeile
	 * @param grey
	 *            Text ausgrauen
	 */
	public PremiumRegistrationstatusViewModelEntry(final String imageUrl, final String message,
			final String subMessage, final boolean grey) {
		// The fields are final and are not checked, so a null string is stored and returned as
		// given.
		this.imageUrl = imageUrl;
		this.message = message;
		this.subMessage = subMessage;
		this.grey = grey;
	}

	/**
	 * @return the imageUrl
	 */
	public String getImageUrl() {
		return this.imageUrl;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return this.message;
	}

	/**
	 * @return the subMessage
	 */
	public String getSubMessage() {
		return this.subMessage;
	}

	/**
	 * @return the grey
	 */
	public boolean isGrey() {
		// True means the text is drawn greyed out; the value never changes after construction.
		return this.grey;
	}
}
