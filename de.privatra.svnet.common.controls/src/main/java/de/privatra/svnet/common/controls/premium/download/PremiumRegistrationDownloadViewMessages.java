/*
 * Message class for the e4 NLS service. Each public String field is filled with the translated
 * text stored under the field's own name. The premium registration download view and its
 * controller read these texts.
 */
package de.privatra.svnet.common.controls.premium.download;

import org.eclipse.e4.core.services.nls.Message;

/**
 * Externalized Strings für {@link PremiumRegistrationDownloadView} und
 * {@link PremiumRegistrationDownloadViewController}.
 *
 */
@Message
public class PremiumRegistrationDownloadViewMessages {
    /**
     * Field names are the keys looked up in the translation bundle. line5 is also the message of the
     * download dialog, downloadText its title and link text.
     */
    public String headline;
    public String icon1;
    public String icon2;
    public String icon3;
    public String line2;
    public String line3;
    public String line4;
    public String line5;
    public String line6;
    public String line7;
    public String line8;
    public String downloadText;
}
