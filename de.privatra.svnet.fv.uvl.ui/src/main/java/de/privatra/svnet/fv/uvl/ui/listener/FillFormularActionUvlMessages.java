package de.privatra.svnet.fv.uvl.ui.listener;

import org.eclipse.e4.core.services.nls.Message;

/**
 * The values for the specific strings that need translations depending on the
 * language
 * 
 */
@Message
public class FillFormularActionUvlMessages {

    public String fillFormularUvlDialogHeader;
    
    public String fillFormularUvlMessage;
    
}
