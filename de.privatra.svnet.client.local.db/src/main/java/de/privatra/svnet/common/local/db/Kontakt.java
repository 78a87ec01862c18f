/*
 * JPA entity for the KONTAKT table, holding contact records keyed by a running integer number.
 * Each record has ansprechpartner, email and krankenkasse, all non-null columns, plus an optional
 * address and phone. Two named queries read it: KONTAKT_GET_ALL lists every contact ordered by
 * krankenkasse then plz. KONTAKT_FILTER_BY_DEPARTMENT keeps only contacts linked through
 * Fachkontakt to a Fachbereich whose bez equals :depName, ordered by plz then krankenkasse.
 * Unknown JSON properties are ignored on read, and toString renders every field.
 */
package de.privatra.svnet.common.local.db;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import de.privatra.svnet.common.persistence.model.IKontakt;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * The department filter runs in two steps. First, Fachbereich ids with the given bez are matched
 * against Fachkontakt.id.iBereich. Then the matching Fachkontakt.id.llfdnr values select the
 * contacts. IN only tests membership, so a contact linked to several matching Fachkontakt rows
 * still appears once.
 */
@Entity
@Table(name = "KONTAKT")
@JsonIgnoreProperties(ignoreUnknown = true)
@NamedQueries({@NamedQuery(name = Kontakt.KONTAKT_GET_ALL, query = "select k from Kontakt k order by k.krankenkasse, k.plz"),
        @NamedQuery(name = Kontakt.KONTAKT_FILTER_BY_DEPARTMENT, query = "SELECT t FROM Kontakt t WHERE t.llfdnr "
                + "IN (SELECT fk.id.llfdnr FROM Fachkontakt fk  WHERE fk.id.iBereich "
                + "IN (SELECT fb.id FROM Fachbereich fb WHERE fb.bez = :depName)) ORDER BY t.plz, t.krankenkasse")})
public class Kontakt implements IKontakt {
    /** the kontakts query name */
    public static final String KONTAKT_GET_ALL = "Kontakt.getAll";

    /** the filter kontakts by department query name */
    public static final String KONTAKT_FILTER_BY_DEPARTMENT = "Kontakt.getAllFiltered";

    // LFDNR is an integer primary key with no generation strategy, so callers assign it. Because
    // the field is a primitive int, an unset value is 0.
    @Id
    @Column(name = "LFDNR", nullable = false)
    private int llfdnr;
    // nullable = false here and on the next two columns is mapping metadata for the schema; the
    // setters themselves accept null without checking.
    @Column(name = "ANSPRECHPARTNER", nullable = false)
    private String ansprechpartner;
    @Column(name = "EMAIL", nullable = false)
    private String email;
    @Column(name = "KRANKENKASSE", nullable = false)
    private String krankenkasse;
    // The address and phone columns may be null. In that case toString prints the text null inside
    // the quotes.
    @Column(name = "ORT")
    private String ort;
    @Column(name = "PLZ")
    private String plz;
    @Column(name = "STRASSE")
    private String strasse;
    @Column(name = "TELEFON")
    private String telefon;

    /**
     * @return lfdnr
     */
    public int getLlfdnr() {
        return llfdnr;
    }

    /**
     * @param llfdnr
     */
    public void setLlfdnr(int llfdnr) {
        this.llfdnr = llfdnr;
    }

    /**
     * @return ansprechpartner
     */
    public String getAnsprechpartner() {
        return ansprechpartner;
    }

    /**
     * @param ansprechpartner
     */
    public void setAnsprechpartner(String ansprechpartner) {
        this.ansprechpartner = ansprechpartner;
    }

    /**
     * @return email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @param email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @return krankenkasse
     */
    public String getKrankenkasse() {
        return krankenkasse;
    }

    /**
     * @param krankenkasse
     */
    public void setKrankenkasse(String krankenkasse) {
        this.krankenkasse = krankenkasse;
    }

    /**
     * @return ort
     */
    public String getOrt() {
        return ort;
    }

    /**
     * @param ort
     */
    public void setOrt(String ort) {
        this.ort = ort;
    }

    /**
     * @return Postleitzahl
     */
    public String getPlz() {
        return plz;
    }

    /**
     * @param plz
     */
    public void setPlz(String plz) {
        this.plz = plz;
    }

    /**
     * @return strasse
     */
    public String getStrasse() {
        return strasse;
    }

    /**
     * @param strasse
     */
    public void setStrasse(String strasse) {
        this.strasse = strasse;
    }

    /**
     * @return telefonnummer
     */
    public String getTelefon() {
        return telefon;
    }

    /**
     * @param telefon
     */
    public void setTelefon(String telefon) {
        this.telefon = telefon;
    }

    @Override
    public String toString() {
        // Every value is wrapped in single quotes, with fields in declaration order. For example,
        // lfdnr 7 with no phone gives Kontakt[lfdnr='7', …, Telefon='null'].
        StringBuilder sb = new StringBuilder();
        sb.append("Kontakt[lfdnr='");
        sb.append(getLlfdnr());
        sb.append("', Ansprechpartner='");
        sb.append(getAnsprechpartner());
        sb.append("', Email='");
        sb.append(getEmail());
        sb.append("', Krankenkasse='");
        sb.append(getKrankenkasse());
        sb.append("', Ort='");
        sb.append(getOrt());
        sb.append("', PLZ='");
        sb.append(getPlz());
        sb.append("', Strasse='");
        sb.append(getStrasse());
        sb.append("', Telefon='");
        sb.append(getTelefon());
        sb.append("']");

        return sb.toString();
    }
}
