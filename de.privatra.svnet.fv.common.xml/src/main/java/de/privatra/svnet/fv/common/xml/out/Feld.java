/*
 * Describes one field of a data block: XML attributes such as stellen, laenge and name, nested
 * auflistung and pruefung lists, and a value set when a record is parsed. Positions and length are
 * kept as text and turned into numbers on demand, with leading zeros stripped. toString pads the
 * value with blanks to the field length, so a block's concatenated fields keep their fixed widths.
 */
package de.privatra.svnet.fv.common.xml.out;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.Arrays;
import java.util.List;

@XStreamAlias("feld")
public class Feld {

    @XStreamAlias("stellen")
    @XStreamAsAttribute
    private String stellen;

    @XStreamAlias("laenge")
    @XStreamAsAttribute
    private String laenge;

    @XStreamAlias("typ")
    @XStreamAsAttribute
    private String typ;

    @XStreamAlias("art")
    @XStreamAsAttribute
    private String art;

    @XStreamAlias("name")
    @XStreamAsAttribute
    private String name;

    @XStreamAlias("kurzbezeichnung")
    @XStreamAsAttribute
    private String kurzbezeichnung;

    @XStreamAlias("pflicht")
    @XStreamAsAttribute
    private String pflicht;

    @XStreamAlias("erweiterterTyp")
    @XStreamAsAttribute
    private String erweiterterTyp;

    @XStreamAlias("svnetInhalt")
    @XStreamAsAttribute
    private String svnetInhalt;

    @XStreamAlias("index")
    @XStreamAsAttribute
    private String index;

    @XStreamAlias("indexBlock")
    @XStreamAsAttribute
    private String indexBlock;

    /**
     * Fields without annotations, value among them, map to child elements of the same name in
     * XStream's default way rather than to attributes.
     */
    private String erlaeuterung;

    private String inhalt;

    private String strukturBezeichnung;

    private String svnetBezeichnung;

    /**
     * Filled by Datenbaustein.parseFromString with the trimmed slice of the record; toString reads
     * it back.
     */
    private String value;

    /**
     * Implicit list: each auflistung child of feld becomes one entry, with no wrapper element.
     */
    @XStreamAlias("auflistung")
    @XStreamImplicit(itemFieldName = "auflistung")
    private List<Auflistung> auflistungen;

    @XStreamAlias("pruefung")
    @XStreamImplicit(itemFieldName = "pruefung")
    private List<Pruefung> pruefungen;

    public String getStellen() {
        return stellen;
    }

    public void setStellen(String stellen) {
        this.stellen = stellen;
    }

    public String getLaenge() {
        return laenge;
    }

    public void setLaenge(String laenge) {
        this.laenge = laenge;
    }

    public String getTyp() {
        return typ;
    }

    public void setTyp(String typ) {
        this.typ = typ;
    }

    public String getArt() {
        return art;
    }

    public void setArt(String art) {
        this.art = art;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKurzbezeichnung() {
        return kurzbezeichnung;
    }

    public void setKurzbezeichnung(String kurzbezeichnung) {
        this.kurzbezeichnung = kurzbezeichnung;
    }

    public String getPflicht() {
        return pflicht;
    }

    public void setPflicht(String pflicht) {
        this.pflicht = pflicht;
    }

    public String getErweiterterTyp() {
        return erweiterterTyp;
    }

    public void setErweiterterTyp(String erweiterterTyp) {
        this.erweiterterTyp = erweiterterTyp;
    }

    public String getSvnetInhalt() {
        return svnetInhalt;
    }

    public void setSvnetInhalt(String svnetInhalt) {
        this.svnetInhalt = svnetInhalt;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getIndexBlock() {
        return indexBlock;
    }

    public void setIndexBlock(String indexBlock) {
        this.indexBlock = indexBlock;
    }

    public String getErlaeuterung() {
        return erlaeuterung;
    }

    public void setErlaeuterung(String erlaeuterung) {
        this.erlaeuterung = erlaeuterung;
    }

    public String getInhalt() {
        return inhalt;
    }

    public void setInhalt(String inhalt) {
        this.inhalt = inhalt;
    }

    public String getStrukturBezeichnung() {
        return strukturBezeichnung;
    }

    public void setStrukturBezeichnung(String strukturBezeichnung) {
        this.strukturBezeichnung = strukturBezeichnung;
    }

    public String getSvnetBezeichnung() {
        return svnetBezeichnung;
    }

    public void setSvnetBezeichnung(String svnetBezeichnung) {
        this.svnetBezeichnung = svnetBezeichnung;
    }

    public List<Pruefung> getPruefungen() {
        return pruefungen;
    }

    public void setPruefungen(List<Pruefung> pruefungen) {
        this.pruefungen = pruefungen;
    }

    /**
     * True whenever the list is non-null, even if it is empty.
     */
    public boolean hasPruefungen() {
        if (pruefungen != null) {
            return true;
        } else {
            return false;
        }
    }

    public List<Auflistung> getAuflistungen() {
        return auflistungen;
    }

    public void setAuflistung(List<Auflistung> auflistung) {
        this.auflistungen = auflistung;
    }

    public boolean hasAuflistungen() {
        if (auflistungen != null) {
            return true;
        } else {
            return false;
        }
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Reads the first number of stellen, e.g. "005-007" gives 5; a value without exactly one dash,
     * such as "5" or "1-2-3", yields -1.
     */
    public int getStelleVon() {
        String[] result = stellen.split("-");
        if (result.length != 2) {
            return -1;
        }
        // The regex drops leading zeros but keeps a final digit, so "000" becomes "0" and still
        // parses.
        return Integer.parseInt(result[0].replaceFirst("^0+(?!$)", "").trim());
    }

    /**
     * Same parsing as getStelleVon for the second number: "005-007" gives 7.
     */
    public int getStelleBis() {
        String[] result = stellen.split("-");
        if (result.length != 2) {
            return -1;
        }
        return Integer.parseInt(result[1].replaceFirst("^0+(?!$)", "").trim());
    }

    /**
     * Length as int, e.g. "010" gives 10; a null laenge throws NullPointerException and a
     * non-numeric one NumberFormatException.
     */
    public int getLaengeInt() {
        return Integer.parseInt(getLaenge().replaceFirst("^0+(?!$)", "").trim());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Number of padding blanks: laenge "010" with value "abc" gives 7, producing "abc"
        // followed by seven blanks. A value longer than the length makes the size negative and
        // throws NegativeArraySizeException, and a null value throws before that.
        final char[] extents = new char[getLaengeInt() - value.length()];
        Arrays.fill(extents, ' ');
        return sb.append(value).append(extents).toString();
    }
}
