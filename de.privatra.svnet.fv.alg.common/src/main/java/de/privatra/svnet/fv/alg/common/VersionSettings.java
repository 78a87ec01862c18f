package de.privatra.svnet.fv.alg.common;

/**
 * This class is a holder class for settings and methods to get
 * current version of the application.
 */
public class VersionSettings {
	/**
	 * This method returns the current version of the application.
	 * @return	string with version information
	 */
	public static String getVersion() {
		// The full package name is required because the simple name VersionSettings refers to this
		// class itself.
		return de.privatra.svnet.fv.common.VersionSettings.getVersion(VersionSettings.class.getClassLoader());
	}

	/** Hide default constructor. */
	private VersionSettings() {
		super();
	}
}
