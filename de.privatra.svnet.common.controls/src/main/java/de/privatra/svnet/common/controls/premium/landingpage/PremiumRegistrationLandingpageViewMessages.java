/*
 * Holds the translated texts for the landing page; the Eclipse NLS service fills each public field
 * from the message key of the same name, and the controller receives an instance through
 * @Translation. The controller reads the dialog headlines and the overtake and address-change
 * texts.
 */
package de.privatra.svnet.common.controls.premium.landingpage;

import org.eclipse.e4.core.services.nls.Message;

@Message
public class PremiumRegistrationLandingpageViewMessages
{

    public String headline;
    public String icon1;
    public String icon2;
    public String icon3;
    public String line2;
    public String line3;
    public String line4;
    public String line5;
    public String line7;
    public String mark1;
    public String mark2;
    public String mark3;

    public String messageHeadline;
    public String overtakeHeadline;
    public String overtake;

    public String changeAddress;
    public String changeAddressHeadline;

    public String step1;
    public String step2;
    public String step3;

    public String premiumaktionText;
    public String premiumaktionZusatzzeit1;
    public String premiumaktionZusatzzeit2;
    public String aktionHeadline;
}
