/*
 * An Eclipse Status that always reports this bundle's id as its plugin id, so callers pass only
 * severity, message and exception.
 */
package de.privatra.svnet.common;

import org.eclipse.core.runtime.Status;

/**
 * Status fuer Probleme innerhalb ..svnet.*, reported under this bundle's id.
 */
public class SvnetStatus extends Status {

	/**
	 * Symbolic name of the bundle that holds this package.
	 */
	private static final String PLUGIN_ID = "de.privatra.svnet.common";

	public SvnetStatus(int severity, String message, Throwable exception) {
		super(severity, PLUGIN_ID, message, exception);
	}
}
