/*
 * Holds three strings for a key-value sync: the task type and the names of the key column and the
 * value column. They are exchanged as JSON through plain getters and setters, and nothing in this
 * class validates them.
 */
package de.privatra.svnet.common.rest.request;

/**
 * Rest Request fuer den Abgleich von Schluessel-Wert-Daten
 */
public class SyncRequest {

	/**
	 * The sync task type; keyColumn and valueColumn name the two columns read for it.
	 */
	private String type;
	private String keyColumn;
	private String valueColumn;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getKeyColumn() {
		return keyColumn;
	}

	public void setKeyColumn(String keyColumn) {
		this.keyColumn = keyColumn;
	}

	public String getValueColumn() {
		return valueColumn;
	}

	public void setValueColumn(String valueColumn) {
		this.valueColumn = valueColumn;
	}
}
