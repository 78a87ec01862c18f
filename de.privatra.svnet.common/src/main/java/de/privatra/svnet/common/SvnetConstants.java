/*
 * Groups the constants for the svnet packages in nested final classes. Their private constructors
 * mean neither class can be instantiated.
 */
package de.privatra.svnet.common;

/**
 * Konstanten fuer ..svnet.*
 */
public final class SvnetConstants {

	private SvnetConstants() {
	}

	/**
	 * Menuepunkte mit eingeschraenktem Zugriff.
	 */
	public static final class RestrictedAccessElements {

		private RestrictedAccessElements() {
		}

		/**
		 * Names (the "name" attribute of the de.privatra.svnet.menu contributions) of the menu
		 * elements that STANDARD_INAKTIV users, and PREMIUMNUTZER users without
		 * Premiumfreischaltung, do not see.
		 * <p>
		 * These are the elements for writing reports: the category of the forms, the drafts and
		 * the data import.
		 */
		public static final String[] ELEMENTE_EINGESCHRAENKTER_ZUGRIFF = new String[] { "meldungen", "jrnl_draft",
				"datenimport_viewEntry" };
	}
}
