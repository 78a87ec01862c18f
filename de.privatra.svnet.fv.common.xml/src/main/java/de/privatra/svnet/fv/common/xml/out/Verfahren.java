/*
 * Root of the loaded description: a named procedure holding data blocks, each made of fields.
 * Lookup methods find blocks, fields and checks by name, and getDatensatzLaenge sums all block
 * widths. parseFromString splits a whole record into blocks by their leading four-character name
 * and hands each slice to that block's parser, so the parsed values end up on the shared Feld
 * objects.
 */
package de.privatra.svnet.fv.common.xml.out;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@XStreamAlias("verfahren")
public class Verfahren {

    /**
     * Width of the identifier that starts each block in a record; also the minimum record length.
     */
    private static final int VERFAHREN_LEN_4 = 4;

    @XStreamAlias("name")
    @XStreamAsAttribute
    private String name;

    @XStreamAlias("datenbaustein")
    @XStreamImplicit(itemFieldName = "datenbaustein")
    private List<Datenbaustein> datenbausteine;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Datenbaustein> getDatenbausteine() {
        return datenbausteine;
    }

    public void setDatenbausteine(List<Datenbaustein> datenbausteine) {
        this.datenbausteine = datenbausteine;
    }

    /**
     * Joins every block's field list in XML order into a new list that holds the same Feld
     * objects.
     */
    public List<Feld> getAlleFelder() {
        List<Feld> result = new ArrayList<Feld>();
        for (Datenbaustein stein: datenbausteine) {
            result.addAll(stein.getFelder());
        }
        return result;
    }

    public List<Feld> getAlleFelderMitPruefung() {
        List<Feld> result = new ArrayList<Feld>();
        for (Datenbaustein stein: datenbausteine) {
            for (Feld feld: stein.getFelder()) {
                if (feld.hasPruefungen()) {
                    result.add(feld);
                }
            }
        }
        return result;
    }

    /**
     * Uses Objects.equals, so a null name matches a block without a name; fields of every block
     * with that name are included.
     */
    public List<Feld> getAlleFelderMitPruefung(final String datenbaustein) {
        List<Feld> result = new ArrayList<Feld>();
        for (Datenbaustein stein: datenbausteine) {
            if (Objects.equals(stein.getName(), datenbaustein)) {
                for (Feld feld: stein.getFelder()) {
                    if (feld.hasPruefungen()) {
                        result.add(feld);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Sucht im Verfahrensbestand ein Feld und gibt alle Pruefungen diesen Feldes zurueck.
     *
     * @param datenbaustein
     * @param feldName
     * @return Liste mit Pruefungen.
     */
    public List<Pruefung> getPruefungen(final String datenbaustein, final String feldName) {
        // Every matching block is scanned, so checks from several fields with the same name are
        // all appended in order.
        List<Pruefung> pruefungen = new ArrayList<Pruefung>();
        for (Datenbaustein stein: datenbausteine) {
            if (stein.getName().equals(datenbaustein)) {
                for (Feld feld: stein.getFelder()) {
                    if (feld.getName().equals(feldName) && feld.hasPruefungen()) {
                        pruefungen.addAll(feld.getPruefungen());
                    }
                }
            }
        }
        return pruefungen;
    }

    public Datenbaustein getDatenbaustein(final String datenbausteinName) {
        for (Datenbaustein stein : datenbausteine) {
            if (stein.getName().equals(datenbausteinName)) {
                return stein;
            }
        }
        return null;
    }

    /**
     * Width of a record that holds each block once; e.g. blocks of 100 and 50 give 150.
     */
    public int getDatensatzLaenge() {
        int result = 0;
        for (Datenbaustein stein: datenbausteine) {
            result += stein.getDatenbausteinLaenge();
        }
        return result;
    }

    /**
     * The block must exist: for an unknown name getDatenbaustein returns null, and the chained
     * call then throws NullPointerException.
     */
    public Feld getFeld(final String datenbausteinName, final String feldName) {
        return getDatenbaustein(datenbausteinName).getFeld(feldName);
    }

    /**
     * Sucht im Verfahrensbestand das erste mit feldName gefundene Feld.
     * @param feldName
     * @return Das erste Feld.
     */
    public Feld getFirstFeld(final String feldName) {
        for (Datenbaustein stein: datenbausteine) {
            for (Feld feld: stein.getFelder()) {
                if (feld.getName().equals(feldName)) {
                    return feld;
                }
            }
        }
        return null;
    }

    public void parseFromString(final String verfahrenString) throws Exception {
        if (verfahrenString.length() < VERFAHREN_LEN_4) {
            throw new InvalidParameterException("Der zu parsende String ist zu kurz.");
        }
        int currentIdx = 0;
        Datenbaustein stein = null;
        // Example: with block AAAA of length 100 and block BBBB of length 50, a record starting
        // "AAAA" is cut at 0 to 100, then "BBBB" is read at index 100 and cut at 100 to 150.
        while (currentIdx < verfahrenString.length()) {
            // Needs at least four characters left and a known identifier; otherwise substring
            // throws StringIndexOutOfBoundsException or the null lookup throws
            // NullPointerException.
            final String kennung = verfahrenString.substring(currentIdx, currentIdx + VERFAHREN_LEN_4);
            stein = getDatenbaustein(kennung);
            // The slice starts at the identifier, so the block's field positions count from its
            // first character and cover the name.
            final String datenbaustein = verfahrenString.substring(currentIdx, currentIdx + stein.getDatenbausteinLaenge());
            stein.parseFromString(datenbaustein);
            currentIdx += stein.getDatenbausteinLaenge();
        }
    }

}
