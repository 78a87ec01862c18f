/*
 * JPA entity for table MELDUNG_VORLAGE, storing a text payload in DATEN together with a type
 * string, a firm id kept as a plain number column without a relation mapping, and a capture
 * timestamp.
 */
package de.privatra.svnet.common.local.db;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "MELDUNG_VORLAGE")
public class Vorlage {

    /**
     * IDENTITY lets the database assign RSN on insert; since id is a primitive long, a new object
     * reads 0 until it is persisted and flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "RSN")
    private long id;

    @Column(name = "TYP")
    private String typ;

    /**
     * Primitive long, so an object whose firm id was never set carries 0.
     */
    @Column(name = "FIRMAID")
    private long firmaId;

    /**
     * The payload is kept as one string; its format is not checked or parsed by this class.
     */
    @Column(name = "DATEN")
    private String daten;

    /**
     * TIMESTAMP keeps both date and time of day, unlike the DATE columns in UvPk and UvGt.
     */
    @Column(name = "ERFASSUNGSDATUM")
    @Temporal(TemporalType.TIMESTAMP)
    private Date erfassungsDatum;


    public long getId() {
        return id;
    }


    public void setId(long id) {
        this.id = id;
    }


    public String getTyp() {
        return typ;
    }


    public void setTyp(String typ) {
        this.typ = typ;
    }


    public long getFirmaId() {
        return firmaId;
    }


    public void setFirmaId(long firmaId) {
        this.firmaId = firmaId;
    }


    public String getDaten() {
        return daten;
    }


    public void setDaten(String daten) {
        this.daten = daten;
    }


    public Date getErfassungsDatum() {
        return erfassungsDatum;
    }


    public void setErfassungsDatum(Date erfassungsDatum) {
        this.erfassungsDatum = erfassungsDatum;
    }

}
