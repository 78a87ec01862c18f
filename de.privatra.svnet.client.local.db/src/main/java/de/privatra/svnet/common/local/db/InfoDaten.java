/*
 * JPA entity for the INFODATEN table, one row per info entry with title, text, area, type and
 * status codes, plus a validity window from vonDatum to bisDatum. It is exposed through
 * IInfoDaten, and unknown JSON properties are ignored on read. The named query
 * InfoDaten.getAvailableSince returns the entries whose window contains the :date parameter, both
 * ends inclusive, with the most recent change first.
 */
package de.privatra.svnet.common.local.db;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import de.privatra.svnet.common.persistence.model.IInfoDaten;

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
 * The same :date value is bound on both sides of the window check. For example, with :date at
 * noon, an entry valid from that morning to that evening matches, but one whose bisDatum lies
 * before noon does not. A null vonDatum or bisDatum makes the SQL comparison unknown, so that row
 * never matches.
 */
@Entity
@Table(name = "INFODATEN")
@JsonIgnoreProperties(ignoreUnknown = true)
@NamedQueries({@NamedQuery(name = "InfoDaten.getAvailableSince",
        query = "SELECT i FROM InfoDaten i WHERE i.vonDatum <= :date and :date <= i.bisDatum order by i.aenderungsDatum desc")})
public class InfoDaten implements IInfoDaten {

    // RSN is a string primary key with no generator declared, so callers must set it before
    // persisting.
    @Id
    @Column(name = "RSN")
    private String id;
    // Full timestamp of the last change; getAvailableSince sorts on it in descending order.
    @Column(name = "AENDERUNGSDATUM")
    @Temporal(TemporalType.TIMESTAMP)
    private Date aenderungsDatum;
    @Column(name = "VONDATUM")
    @Temporal(TemporalType.TIMESTAMP)
    private Date vonDatum;
    @Column(name = "BISDATUM")
    @Temporal(TemporalType.TIMESTAMP)
    private Date bisDatum;
    @Column(name = "STATUS")
    private short status;
    @Column(name = "TYP")
    private short typ;
    @Column(name = "BEREICH")
    private String bereich;
    @Column(name = "INFO")
    private String info;
    @Column(name = "TITEL")
    private String titel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getAenderungsDatum() {
        return aenderungsDatum;
    }

    public void setAenderungsDatum(Date aenderungsDatum) {
        this.aenderungsDatum = aenderungsDatum;
    }

    public Date getVonDatum() {
        return vonDatum;
    }

    public void setVonDatum(Date vonDatum) {
        this.vonDatum = vonDatum;
    }

    public Date getBisDatum() {
        return bisDatum;
    }

    public void setBisDatum(Date bisDatum) {
        this.bisDatum = bisDatum;
    }

    public short getStatus() {
        return status;
    }

    public void setStatus(short status) {
        this.status = status;
    }

    public short getTyp() {
        return typ;
    }

    public void setTyp(short typ) {
        this.typ = typ;
    }

    public String getBereich() {
        return bereich;
    }

    public void setBereich(String bereich) {
        this.bereich = bereich;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getTitel() {
        return titel;
    }

    public void setTitel(String titel) {
        this.titel = titel;
    }

}
