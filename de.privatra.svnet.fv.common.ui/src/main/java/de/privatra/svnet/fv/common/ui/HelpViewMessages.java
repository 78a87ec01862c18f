package de.privatra.svnet.fv.common.ui;

import org.eclipse.e4.core.services.nls.Message;

/**
 * Hilfeview
 * 
 */
@Message
public class HelpViewMessages {

    /** Das Label des Parts */
    public String partLabel;

}
