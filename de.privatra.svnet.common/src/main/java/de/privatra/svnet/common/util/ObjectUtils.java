/*
 * Null checks over varargs; the helper looks only at the first argument.
 */
package de.privatra.svnet.common.util;

/**
 * Utility class for objects.
 *
 */
public final class ObjectUtils {

	private ObjectUtils() {
	}

	/**
	 * Checks if the first of the given objects is not null.
	 *
	 * @param objects
	 *            List of objects to check
	 * @return True if the object at position number one is not null
	 */
	public static boolean haveObjectsOneEntryNotNull(final Object... objects) {
		// Returns false for a null array, no arguments, or a null first element; (null, "x") gives
		// false.
		return (objects != null && objects.length > 0 && objects[0] != null);
	}
}
