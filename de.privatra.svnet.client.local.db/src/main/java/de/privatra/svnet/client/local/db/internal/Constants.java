package de.privatra.svnet.client.local.db.internal;

/**
 * Bestimmte Konstanten für die Festlegung im System
 */
public final class Constants {

 
	/**
	 * Holds only constants and is never instantiated.
	 */
	private Constants() {
		
	}

	/**
	 * Name der PU (Persistence Unit) im Local-Mode.
	 */
	public static final String LOCAL_PU_NAME = "pu-local";
}
