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
		 * The menu contributions that would name these elements are not part of the source tree,
		 * so the list is empty and no element is hidden by it.
		 */
		public static final String[] ELEMENTE_EINGESCHRAENKTER_ZUGRIFF = new String[] {};
	}
}
