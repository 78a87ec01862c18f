/*
 * Holds the translated dialog texts the registration controller injects with @Translation; Eclipse
 * NLS fills each public String field from the resource bundle key of the same name.
 */
package de.privatra.svnet.common.controls.registration.controller;

import org.eclipse.e4.core.services.nls.Message;

@Message
public class PremiumRegistrationMessages {

    public String registrationSuccessHeader;
    public String registrationSuccessMessage;
    public String registrationErrorHeader;
    public String registrationErrorMessage;
    /**
     * The not-success texts serve non-OK responses, while the error texts serve exceptions.
     */
    public String registrationNotSuccessHeader;
    public String registrationNotSuccessMessage;
    public String addressChangeSuccessHeader;
    public String addressChangeSuccessMessage;
    public String invalidDialogTitel;
    public String invalidDialogMessage;
    public String invalidContract;

}
