/*
 * Mutable holder for one connection entry of the debug configuration. It is filled through setters
 * and shown by its title. Only the properties map and the title can be read back.
 */
package de.privatra.svnet.common.debug;

import java.util.HashMap;
import java.util.Map;

/**
 * Eine Verbindungskonfiguration aus der XML-Debug-Konfiguration.
 */
public class DebugConfigServiceData {

	/**
	 * Key-value pairs of the connection, user and pwd entries; never null.
	 */
	private Map<String, String> properties = new HashMap<>();
	/**
	 * id, color, both hosts and repository can only be set here; no getter returns them.
	 */
	private String id;
	private String color;
	private String titel;
	private String httphost;
	private String httpshost;
	private String repository;

	public Map<String, String> getProperties() {
		// Returns the live map, so callers add entries to it directly; there is no setter for it.
		return properties;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getTitel() {
		return titel;
	}

	public void setTitel(String titel) {
		this.titel = titel;
	}

	public void setHttphost(String httphost) {
		this.httphost = httphost;
	}

	public void setHttpshost(String httpshost) {
		this.httpshost = httpshost;
	}

	public void setRepository(String repository) {
		this.repository = repository;
	}

	/**
	 * The title is the text shown for this entry in the login profile selection.
	 */
	@Override
	public String toString() {
		// Returns null when no title was set.
		return titel;
	}
}
