package de.privatra.svnet.fv.dua.ui.controller;

import org.eclipse.e4.core.services.nls.Message;

/**
 * NLS Wrapper für Meldungstexte
 */
@Message
public class DUAControllerMessages {

    /**
     * DUAControllerMessages constructor.
     */
    public DUAControllerMessages() {
    }

    /**
     * Erfolgreich gesendet.
     */
    public String sendSuccess;

    /**
     * Fehler beim senden.
     */
    public String sendError;

    /**
     * StornoMeldung 2015.
     */
    public String uvStorno2015Title;

    /**
     * StornoMeldung 2015.
     */
    public String uvStorno2015Text;

    /**
     * Mehrfach-Meldungen.
     */
    public String dialogDuaBeaDopplungTitle;

    /**
     * Mehrfach-Meldungen.
     */
    public String dialogDuaBeaDopplungText;

    /**
     * Wechsel von Beschäftigung.
     */
    public String dialogWechselBeschTitle;

    /**
     * Wechsel von Beschäftigung.
     */
    public String dialogWechselVonBeschText;

    /**
     * Wechsel zu Beschäftigung.
     */
    public String dialogWechselZuBeschText;
}
