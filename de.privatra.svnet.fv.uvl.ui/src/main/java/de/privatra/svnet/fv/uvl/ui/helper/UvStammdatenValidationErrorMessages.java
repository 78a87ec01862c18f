package de.privatra.svnet.fv.uvl.ui.helper;

import org.eclipse.e4.core.services.nls.Message;

/**
 * The values for the specific error messages which were reported when the
 * communication to the DGUV has failed.
 * 
 * 
 */
@Message
public class UvStammdatenValidationErrorMessages {

    public String title;
    /**
     * Each errorCode field is picked by ValidateResponseHelper for the matching numeric code; any
     * other code has no field.
     */
    public String errorCode400;
    public String errorCode401;
    public String errorCode403;
    public String errorCode404;
    public String errorCode500;
    public String errorCode503;
    public String errorStornoNoAnkuendigungen;
    public String lohnnachweisUnnecessary;
}
