package de.privatra.svnet.fv.dua.ui.controller;

import org.eclipse.e4.core.services.nls.Message;

/**
 * NLS Wrapper für Meldungstexte
 */
@Message
public class DSVVControllerMessages {
    /**
     * Erfolgreich gesendet.
     */
    public String sendSuccess;

    /**
     * Fehler beim senden.
     */
    public String sendError;        
    
    /**
     * Fester Wert für DSVV-KK.
     */
    public String fixedValueDsvvKk;
}
