/*
 * Holds the translated texts of the upload-complete view. The e4 translation service fills each
 * field by its name.
 */
package de.privatra.svnet.common.controls.premium.uploadcomplete;

import org.eclipse.e4.core.services.nls.Message;

/**
 * Externalized Strings für {@link PremiumRegistrationUploadCompleteView}.
 *
 */
@Message
public class PremiumRegistrationUploadCompleteViewMessages {
    public String headline;
    public String icon1;
    public String icon2;
    public String icon3;
    public String line2;
    /**
     * line3 and line4 are used as String.format patterns that take the day count.
     */
    public String line3;
    public String line4;
    public String line5;
    public String button;
}
