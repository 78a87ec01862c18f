/*
 * Checked exception for a failed server request, with the usual no-argument, message, and
 * message-plus-cause constructors of Exception.
 */
package de.privatra.svnet.common;

/**
 * Ausnahme fuer eine fehlgeschlagene Anfrage an den Server.
 * <p>
 * It is checked, so every method that passes a failed web request on has to declare it.
 */
public class WebRequestException extends Exception {

	/**
	 * A fixed id keeps serialized instances readable across rebuilds of this class.
	 */
	private static final long serialVersionUID = 6245407936413398127L;

	public WebRequestException() {
		super();
	}

	public WebRequestException(String message) {
		super(message);
	}

	public WebRequestException(String message, Throwable cause) {
		super(message, cause);
	}
}
