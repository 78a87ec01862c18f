/*
 * Holds data from an Ankuendigung and its Veranlagungen in a form Jackson can turn into JSON. The
 * constructor copies the year, process ID, sequence number and transmission path, and derives the
 * Lohnnachweis flag from the path. setVeranlagungen then builds the UvDaten list. The fields
 * marked @JsonIgnore hold state flags kept apart from the serialised data.
 */
package de.privatra.svnet.fv.uvl.ui.listener;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;

import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.Ankuendigung;
import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.Veranlagung;
import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.Veranlagungen;

import java.util.ArrayList;
import java.util.List;

public class UvStammdatenDataObject {

    /**
     * Nothing in this class sets this flag except its setter, so it stays false until a caller
     * sets it.
     */
    @JsonIgnore
    private boolean validDataIncluded;

    @JsonIgnore
    private boolean isLohnnachweisOpen;

    @JsonIgnore
    private boolean isStorno;

    private int uebermittlungsweg;

    private String meldejahr;

    private String vorgangsID;

    private String laufendeNummer;

    private String beitragsmassstab;

    private List<UvDaten> uvDaten;

    public UvStammdatenDataObject() {
        // Passing null makes the other constructor return at once, so every field keeps its
        // default: 0, null or false.
        this(null);
    }

    public UvStammdatenDataObject(final Ankuendigung ankuendigung) {
        // Without an Ankuendigung there is nothing to copy, and the object stays empty.
        if (ankuendigung == null) {
            return;
        }

        // The year is stored as text, so a year of 2023 becomes "2023".
        setMeldejahr(String.valueOf(ankuendigung.getJahr().getYear()));
        setVorgangsID(ankuendigung.getVorgangsId());
        setLaufendeNummer(String.valueOf(ankuendigung.getLaufendeNummer()));
        setUebermittlungsweg(ankuendigung.getUebermittlungsweg());

        // Only path value 5 opens the Lohnnachweis; any other value leaves the flag false.
        if (getUebermittlungsweg() == 5) {
            isLohnnachweisOpen = true;
        }
    }

    public boolean isValidDataIncluded() {
        return validDataIncluded;
    }

    public void setValidDataIncluded(final boolean validDataIncluded) {
        this.validDataIncluded = validDataIncluded;
    }

    public boolean isLohnnachweisOpen() {
        return isLohnnachweisOpen;
    }

    @JsonIgnore
    public void setLohnnachweisOpen(final boolean isLohnnachweisOpen) {
        this.isLohnnachweisOpen = isLohnnachweisOpen;
    }

    public boolean isStorno() {
        return isStorno;
    }

    @JsonIgnore
    public void setStorno(final boolean isStorno) {
        this.isStorno = isStorno;
    }

    public int getUebermittlungsweg() {
        return uebermittlungsweg;
    }

    public void setUebermittlungsweg(final int uebermittlungsweg) {
        this.uebermittlungsweg = uebermittlungsweg;
    }

    public String getMeldejahr() {
        return meldejahr;
    }

    public void setMeldejahr(final String meldejahr) {
        this.meldejahr = meldejahr;
    }

    public String getVorgangsID() {
        return vorgangsID;
    }

    public void setVorgangsID(final String vorgangsID) {
        this.vorgangsID = vorgangsID;
    }

    public String getLaufendeNummer() {
        return laufendeNummer;
    }

    public void setLaufendeNummer(final String laufendeNummer) {
        this.laufendeNummer = laufendeNummer;
    }

    public String getBeitragsmassstab() {
        return beitragsmassstab;
    }

    public void setBeitragsmassstab(final String beitragsmassstab) {
        this.beitragsmassstab = beitragsmassstab;
    }

    /**
     * The list is written under the JSON name "UvDaten" rather than the name Jackson would take
     * from the getter.
     */
    @JsonGetter("UvDaten")
    public List<UvDaten> getUvDaten() {
        return uvDaten;
    }

    public void setUvDaten(final List<UvDaten> uvDaten) {
        this.uvDaten = uvDaten;
    }

    @JsonIgnore
    public void setVeranlagungen(final Veranlagungen veranlagungen) {
        // If the argument is null, or holds a null or empty list, the method leaves any earlier
        // uvDaten untouched instead of clearing it.
        if (veranlagungen != null) {
            final List<Veranlagung> veranlagungList = veranlagungen.getVeranlagung();
            if (veranlagungList != null && !veranlagungList.isEmpty()) {
                final List<UvDaten> uvDatenList = new ArrayList<>();
                // Each Veranlagung gives one UvDaten in the same order, so three Veranlagungen
                // give three entries, and each copies only the two Gefahrtarifstelle values.
                veranlagungList.forEach((s) -> {
                    final UvDaten uvData = new UvDaten();
                    uvDatenList.add(uvData);

                    uvData.setBetriebsnummerGefahrtarifstelle(s.getBbnrGts());
                    uvData.setGefahrtarifstelle(s.getGtStelle());
                });
                // The new list replaces the old one as a whole and is never merged with it.
                setUvDaten(uvDatenList);
            }
        }
    }
}
