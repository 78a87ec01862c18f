package de.privatra.svnet.common.controls.controller;

/**
 * Simple POJO to bind the i18n messages from properties to fields.
 */
public class CompanyControllerMessages {
    
    public String saveSuccessTitle;
    
    public String saveSuccess;
    
    /** The deleteheader. */
    public String deleteheader;
    
    /** The deletetext. */
    public String deletetext;
    
    /**
     * Shown after deleting. Confirming this dialog with OK logs the user out.
     */
    public String deleteLogoutMessage;
    
    public String deleteLogoutHeadline;
    
    /** The err leere felder. */
    public String errLeereFelder;
    
    /**
     * Format patterns filled by String.format with the validation parameters.
     */
    public String mldgPLZLength;
    
    public String mldgIncorrectPLZ;
    
    public String mldgMaxFieldLengthExceeded;
    
    
}
