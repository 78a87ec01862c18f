/*
 * Holds the inputs of a VorgangsID request: two boolean flags, the user and the ID string, each
 * set and read through a getter and setter with no checks.
 */
package de.privatra.svnet.fv.uvl.common.request;

import de.privatra.svnet.common.persistence.model.Benutzer;

public class VorgangsIdRequest {

    /**
     * Both flags are primitive booleans, so each reads false until set.
     */
    private boolean kennzeichen;
    private boolean stornokennzeichen;
    private Benutzer benutzer;
    private String vorgangsID;

    public boolean isKennzeichen() {
        return kennzeichen;
    }

    public void setKennzeichen(boolean kennzeichen) {
        this.kennzeichen = kennzeichen;
    }

    public boolean isStornokennzeichen() {
        return stornokennzeichen;
    }

    public void setStornokennzeichen(boolean stornokennzeichen) {
        this.stornokennzeichen = stornokennzeichen;
    }

    public Benutzer getBenutzer() {
        return benutzer;
    }

    public void setBenutzer(Benutzer benutzer) {
        this.benutzer = benutzer;
    }

    public String getVorgangsID() {
        return vorgangsID;
    }

    public void setVorgangsID(String vorgangsID) {
        this.vorgangsID = vorgangsID;
    }

}
