package de.privatra.svnet.app.views;

import org.eclipse.e4.core.services.nls.Message;

/**
 * Lokalisierte Nachrichten für die Klasse {@link StatusToolControl}. Der im
 * Klassenanhang verwendete Name zu der Datei, die die Übersetzungen hält, ist der
 * Name dieses Nachrichtencontainers.
 */
@Message
public class StatusToolControlMessages {

	/**
	 * Field names are the keys looked up in the translation files.
	 */
	public String titleTestmodus;
	public String titleBackend;
	public String titleDbHost;
	public String titleRepository;
	
	/** Trennzeichen zwischen den Eigenschaften */
	public String propertySeparator;
	/**
	 * Used with String.format and two arguments: the title, then the value.
	 */
	public String keyValuePattern;
	public String textRequestStatusFailed;
}
