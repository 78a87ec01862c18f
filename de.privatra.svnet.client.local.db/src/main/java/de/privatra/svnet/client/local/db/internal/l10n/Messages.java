/*
 * Holds localized database and migration message texts in static strings that Eclipse NLS fills
 * from a properties bundle.
 */
package de.privatra.svnet.client.local.db.internal.l10n;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "de.privatra.svnet.client.local.db.internal.l10n.Messages"; //$NON-NLS-1$
	
	public static String dbAccessErrorMessage;
	public static String dbmigrationMetaMissing;
	public static String dbmigrationFormTypeError;
	public static String dbmigrationMigrationInactive;
	public static String dbmigrationFormIdMissing;
	public static String dbmigrationNoTan;
	public static String dbmigrationDateError;
	public static String dbmigrationUnknownError;
	
	static {
		// Runs once when the class loads and sets each public static String field from the bundle
		// entry with the same key.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

}
