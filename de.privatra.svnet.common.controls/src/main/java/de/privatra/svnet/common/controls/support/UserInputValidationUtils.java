package de.privatra.svnet.common.controls.support;

import de.privatra.svnet.common.data.UserInputResult;

import java.util.Arrays;

/**
 * Utils zur Validierung von Benutzereingaben.
 */
public final class UserInputValidationUtils {
    /**
     * Privater Standard-Konstruktor
     */
    private UserInputValidationUtils() {
    }

    /**
     * Gibt die Parameter der ErrorId zurueck. Guranatiert ein nicht {@code null} Array.
     * 
     * @param uir
     *            Result
     * @return Result-Parameter
     */
    public static Object[] getErrParamsNotNull(final UserInputResult uir) {
        // An empty array is returned for a null result and for null parameters, so callers never
        // get null.
        final Object[] array = new Object[0];
        if (uir == null) {
            return array;
        }

        final String[] errParams = uir.getErrParams();

        // Each entry passes through String.valueOf, so a null entry becomes the string "null"
        // rather than null.
        return errParams != null ? Arrays.stream(errParams).map(String::valueOf).toArray() : array;
    }
}
