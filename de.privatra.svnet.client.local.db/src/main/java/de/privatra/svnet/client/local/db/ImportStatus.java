/*
 * Mutable result of an import. It holds two counters, each raised by one or set outright, a
 * success flag, and a growing list of error messages.
 */
package de.privatra.svnet.client.local.db;

import java.util.ArrayList;
import java.util.List;

/**
 * Ergebnis eines Imports: Anzahl importierter und fehlerhafter Datensaetze sowie die
 * gesammelten Fehlermeldungen.
 */
public class ImportStatus {

	private int importCount;

	private int errorCount;

	private boolean success;

	/**
	 * Final, and getErrorMessages returns this list itself, so a caller adding to the returned
	 * list changes this status. Nothing here ever clears it.
	 */
	private final List<String> errorMessages = new ArrayList<String>();

	public int getImportCount() {
		return importCount;
	}

	public void setImportCount(int importCount) {
		this.importCount = importCount;
	}

	public void incrementImportCount() {
		importCount++;
	}

	public int getErrorCount() {
		return errorCount;
	}

	public void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
	}

	public void incrementErrorCount() {
		errorCount++;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<String> getErrorMessages() {
		return errorMessages;
	}

	public void addErrorMessage(String errorMessage) {
		errorMessages.add(errorMessage);
	}

	public void addAllErrorMessages(List<String> messages) {
		errorMessages.addAll(messages);
	}
}
