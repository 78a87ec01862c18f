/*
 * Carries registration status as a list of string lists; the code imposes no meaning on rows or
 * columns.
 */
package de.privatra.svnet.common.rest.response;

import java.util.List;

public class RegistrationViewControllerResponse extends RestResponse
{
    private List<List<String>> registrationStatus;

    public List<List<String>> getRegistrationStatus()
    {
        return registrationStatus;
    }

    public void setRegistrationStatus(List<List<String>> registrationStatus)
    {
        this.registrationStatus = registrationStatus;
    }
   
}
