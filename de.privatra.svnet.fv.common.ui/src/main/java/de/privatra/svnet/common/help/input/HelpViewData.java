/*
 * Carries the two inputs of a help lookup, the Bundle whose resources are searched and the field's
 * help id; HelpService returns no text when either is null or the id is empty.
 */
package de.privatra.svnet.common.help.input;

import org.osgi.framework.Bundle;

/**
 * Eingabe für den HelpService: die Hilfe-Id des Feldes und das Bundle, in dem die Hilfetexte
 * gesucht werden.
 */
public class HelpViewData {

    /** Das Bundle des aktiven Controllers; ohne Controller <code>null</code>. */
    private Bundle bundle;

    /** Die Hilfe-Id des Feldes (oder der Feldname). */
    private String inputId;

    public Bundle getBundle() {
        return this.bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getInputId() {
        return this.inputId;
    }

    public void setInputId(String inputId) {
        this.inputId = inputId;
    }

}
