/*
 * JPA entity for the MELDUNG table, one row per report record implementing IGesendeteMeldung. Each
 * row holds its type (art), company id, TAN, JSON payload, optional PDF bytes, send and capture
 * timestamps, a storno flag and several nullable descriptive columns. Three named queries use it:
 * NQ_MELDUNG_BY_TYPE filters on art via :type, NQ_GET_ALL reads every row, and NQ_DELETE_ALL
 * empties the table in one bulk statement. The payload is stored in the field daten but read and
 * written through getJsonDaten/setJsonDaten.
 */
package de.privatra.svnet.common.local.db;

import de.privatra.svnet.common.persistence.model.IGesendeteMeldung;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The query names start with lowercase meldung rather than the class name, so lookups must go
 * through these constants. NQ_DELETE_ALL is a JPQL bulk delete: it runs through executeUpdate and
 * bypasses the persistence context, so Meldung instances already loaded stay managed after their
 * rows are gone.
 */
@Entity
@Table(name = "MELDUNG")
@NamedQueries({@NamedQuery(name = Meldung.NQ_MELDUNG_BY_TYPE, query = "SELECT m FROM Meldung m WHERE m.art = :type"),
        @NamedQuery(name = Meldung.NQ_GET_ALL, query = "SELECT m FROM Meldung m"),
        @NamedQuery(name = Meldung.NQ_DELETE_ALL, query = "DELETE FROM Meldung")})
public class Meldung implements IGesendeteMeldung {

    /** query string */
    public static final String NQ_GET_ALL = "meldung.getAll";

    /** query string */
    public static final String NQ_DELETE_ALL = "meldung.deleteAll";

    /** query string */
    public static final String NQ_MELDUNG_BY_TYPE = "meldung.getMeldungenByType";

    /** the name of the column in the sql query */
    public static final String VAR_NAME_TAN = "tan";

    /** the name of the column in the sql query */
    public static final String VAR_NAME_DATEN = "daten";

    // String primary key, at most 100 characters in the mapped column; no generator is declared,
    // so the caller supplies it.
    @Id
    @Column(name = "RSN", length = 100, nullable = false)
    private String id;
    // The field art maps to column TYP and is the value compared with :type in NQ_MELDUNG_BY_TYPE.
    @Column(name = "TYP", length = 50, nullable = false)
    private String art;
    @Column(name = "FIRMA_RSN", length = 100, nullable = false)
    private String firmaId;
    // TAN is a primitive int, so a report whose TAN was never set reads as 0, not null.
    @Column(name = "TAN")
    private int tan;
    // JPQL works on field names here, so queries must say daten (VAR_NAME_DATEN), not jsonDaten,
    // even though the accessors say JsonDaten.
    @Column(name = "DATEN", nullable = false)
    private String daten;
    // The raw PDF bytes are stored in the column. getPdf returns this same array reference, so
    // changing the returned array changes the entity.
    @Column(name = "PDF")
    private byte[] pdf;
    @Column(name = "SENDEDATUM")
    @Temporal(TemporalType.TIMESTAMP)
    private Date sendeDatum;
    @Column(name = "ERFASSUNGSDATUM")
    @Temporal(TemporalType.TIMESTAMP)
    private Date erfassungsDatum;

    // Primitive boolean, false unless set. Its getter is named getStorno, not isStorno.
    @Column(name = "STORNO")
    private boolean storno;

    // This column and the rest below are nullable Strings. They include beginn, ende, meldejahr
    // and abgerechneterMonat, which are kept as text rather than as dates or numbers.
    @Column(name = "KRANKENKASSE", nullable = true)
    private String krankenkasse;
    @Column(name = "MELDEGRUND", nullable = true)
    private String meldegrund;
    @Column(name = "BEGINN", nullable = true)
    private String beginn;
    @Column(name = "ENDE", nullable = true)
    private String ende;
    @Column(name = "VERSICHERTER_NAME", nullable = true)
    private String versicherterName;
    @Column(name = "VERSICHERTER_VORNAME", nullable = true)
    private String versicherterVorname;
    @Column(name = "BESCHAEFTIGUNGSBETRIEB", nullable = true)
    private String beschaeftigungsbetrieb;
    @Column(name = "FORMID", nullable = true)
    private String formId;
    @Column(name = "MELDEJAHR", nullable = true)
    private String meldejahr;
    @Column(name = "ABGERECHNETER_MONAT", nullable = true)
    private String abgerechneterMonat;

    public String getId() {
        return this.id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getArt() {
        return this.art;
    }

    public void setArt(final String art) {
        this.art = art;
    }

    public String getFirmaId() {
        return this.firmaId;
    }

    public void setFirmaId(final String firmaId) {
        this.firmaId = firmaId;
    }

    public int getTan() {
        return this.tan;
    }

    public void setTan(final int tan) {
        this.tan = tan;
    }

    public String getJsonDaten() {
        return this.daten;
    }

    public void setJsonDaten(final String daten) {
        this.daten = daten;
    }

    public Date getErfassungsDatum() {
        return this.erfassungsDatum;
    }

    public void setErfassungsDatum(final Date createDate) {
        this.erfassungsDatum = createDate;
    }

    public byte[] getPdf() {
        return this.pdf;
    }

    public void setPdf(final byte[] pdf) {
        this.pdf = pdf;
    }

    public Date getSendeDatum() {
        return this.sendeDatum;
    }

    public void setSendeDatum(final Date sendeDatum) {
        this.sendeDatum = sendeDatum;
    }

    public boolean getStorno() {
        return this.storno;
    }

    public void setStorno(final boolean storno) {
        this.storno = storno;
    }

    public String getKrankenkasse() {

        return krankenkasse;
    }

    public void setKrankenkasse(final String krankenkasse) {
        this.krankenkasse = krankenkasse;
    }

    public String getMeldegrund() {
        return meldegrund;
    }

    public void setMeldegrund(final String meldegrund) {
        this.meldegrund = meldegrund;
    }

    public String getBeginn() {
        return beginn;
    }

    public void setBeginn(final String beginn) {
        this.beginn = beginn;
    }

    public String getEnde() {
        return ende;
    }

    public void setEnde(final String ende) {
        this.ende = ende;
    }

    // This getter and the next two carry @Override, so they are declared in a supertype. The other
    // accessors carry no such marker.
    @Override
    public String getVersicherterName() {
        return versicherterName;
    }

    public void setVersicherterName(final String name) {
        this.versicherterName = name;
    }

    @Override
    public String getVersicherterVorname() {
        return versicherterVorname;
    }

    public void setVersicherterVorname(final String vorname) {
        this.versicherterVorname = vorname;
    }

    @Override
    public String getBeschaeftigungsbetrieb() {
        return beschaeftigungsbetrieb;
    }

    public void setBeschaeftigungsbetrieb(final String beschaeftigungsbetrieb) {
        this.beschaeftigungsbetrieb = beschaeftigungsbetrieb;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getMeldejahr() {
        return meldejahr;
    }

    public void setMeldejahr(String meldejahr) {
        this.meldejahr = meldejahr;
    }

    public String getAbgerechneterMonat() {
        return abgerechneterMonat;
    }

    public void setAbgerechneterMonat(String abgerechneterMonat) {
        this.abgerechneterMonat = abgerechneterMonat;
    }

    @Override
    public String toString() {
        // Lists every field except pdf, in declaration order. Null values print as null, and daten
        // is printed in full. For example, an empty entity gives Meldung [id=null, art=null, …,
        // tan=0, …, storno=false, …, abgerechneterMonat=null].
        return new StringBuilder("Meldung [id=").append(id).append(", art=").append(art).append(", firmaId=")
                .append(firmaId).append(", tan=").append(tan).append(", daten=").append(daten).append(", sendeDatum=")
                .append(sendeDatum).append(", erfassungsDatum=").append(erfassungsDatum).append(", storno=")
                .append(storno).append(", krankenkasse=").append(krankenkasse).append(", meldegrund=")
                .append(meldegrund).append(", beginn=").append(beginn).append(", ende=").append(ende)
                .append(", versicherterName=").append(versicherterName).append(", versicherterVorname=")
                .append(versicherterVorname).append(", beschaeftigungsbetrieb=").append(beschaeftigungsbetrieb)
                .append(", formId=").append(formId).append(", meldejahr=").append(meldejahr)
                .append(", abgerechneterMonat=").append(abgerechneterMonat).append("]").toString();
    }
}
