/*
 * Describes one fixed-width data block of a record as loaded from XML, and cuts or builds its
 * text. The block's length is the sum of its fields' lengths. parseFromString checks the input
 * against that total and slices each field's value out by its start position. toString joins the
 * fields' padded values back together. A cursor shared by moveFirst, hasNext and next walks the
 * fields in XML order.
 */
package de.privatra.svnet.fv.common.xml.out;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.security.InvalidParameterException;
import java.util.Iterator;
import java.util.List;

@XStreamAlias("datenbaustein")
public class Datenbaustein implements Iterator<Feld> {

    @XStreamAlias("name")
    @XStreamAsAttribute
    private String name;

    /**
     * Implicit list: feld elements sit directly inside datenbaustein without a wrapper element.
     */
    @XStreamAlias("feld")
    @XStreamImplicit(itemFieldName = "feld")
    private List<Feld> felder;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Feld> getFelder() {
        return felder;
    }

    public void setFelder(List<Feld> felder) {
        this.felder = felder;
    }

    /**
     * Cursor of the iterator methods; next advances it, and moveFirst resets it to 0 so the fields
     * can be walked again.
     */
    int i = 0;

    public void moveFirst() {
        i = 0;
    }

    @Override
    public boolean hasNext() {
        if (felder.size() > i) {
            return true;
        }
        return false;
    }

    @Override
    public Feld next() {
        if (felder.size() == 0) {
            return null;
        }
        return felder.get(i++);
    }

    public int getDatenbausteinLaenge() {
        int result = 0;
        for (Feld feld: getFelder()) {
            result += feld.getLaengeInt();
        }
        return result;
    }

    public void parseFromString(final String datenbaustein) throws Exception {
        if (datenbaustein.length() != getDatenbausteinLaenge()) {
            throw new InvalidParameterException("Datenbausteinlänge ist nicht korrekt.");
        }

        int von, len = 0;
        for (Feld feld: getFelder()) {
            von = feld.getStelleVon();
            len = feld.getLaengeInt();
            // Start is one-based and the end comes from laenge, not from the second stellen
            // number: stellen "005-007" with laenge 3 gives substring(4, 7), the fifth to seventh
            // characters, with surrounding blanks trimmed.
            feld.setValue(datenbaustein.substring(von - 1, von + len - 1).trim());
        }
    }

    public Feld getFeld(String feldName) {
        for (Feld feld : getFelder()) {
            if (feld.getName().equals(feldName)) {
                return feld;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        for (Feld feld: getFelder()) {
            result.append(feld.toString());
        }
        return result.toString();
    }
}
