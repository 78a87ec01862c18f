/*
 * Maps a row of tblVorgangsID to a JPA entity keyed by a caller-supplied string, carrying a
 * company number, a name, creation and last-mail timestamps and two boolean flags. Named queries
 * find rows by key, by company number plus name, or by either flag being true. Access goes through
 * the IVorgangsID accessors. equals and hashCode are not overridden, so two instances are equal
 * only when they are the same object.
 */
package de.privatra.svnet.common.persistence.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * The persistent class for the tblVorgangsID database table.
 */
@Entity
@Table(name = "tblVorgangsID")
@NamedQueries({
        // The JPQL refers to the field vorgangsId, not the accessor spelling VorgangsID; this
        // works because annotations on fields select field access.
        @NamedQuery(name = "VorgangsID.findById", query = "SELECT v FROM VorgangsID v WHERE v.vorgangsId = :vorgangsId"),
        @NamedQuery(name = "VorgangsID.findByUser", query = "SELECT v FROM VorgangsID v WHERE v.bnrFirma = :bnrFirma AND v.name = :name"),
        @NamedQuery(name = "VorgangsID.getSentLohnnachweise", query = "SELECT v FROM VorgangsID v WHERE v.kennzeichen = true"),
        @NamedQuery(name = "VorgangsID.getStornos", query = "SELECT v FROM VorgangsID v WHERE v.stornokennzeichen = true")
})
public class VorgangsID implements Serializable, IVorgangsID {

    private static final long serialVersionUID = 1L;

    // No generator is declared, so the caller must set a unique id before persisting.
    @Id
    @Column(name = "sVorgangsID", unique = true, nullable = false)
    private String vorgangsId;

    // cBNR, sName and ErstelltAm are declared non-null in the mapping, so set them before
    // persisting; LetzteEmailGesendetAm may stay null.
    @Column(name = "cBNR", nullable = false)
    private String bnrFirma;

    @Column(name = "sName", nullable = false)
    private String name;

    @Column(name = "ErstelltAm", nullable = false)
    private Date erstelltAm;

    @Column(name = "LetzteEmailGesendetAm")
    private Date letzteEmailGesendetAm;

    // A primitive flag defaults to false, so a new row stays out of getSentLohnnachweise until
    // setKennzeichen(true) is called.
    @Column(name = "Kennzeichen")
    private boolean kennzeichen;

    @Column(name = "Stornokennzeichen")
    private boolean stornokennzeichen;

    @Override
    public String getVorgangsID() {
        return vorgangsId;
    }

    @Override
    public void setVorgangsID(final String vorgangsId) {
        this.vorgangsId = vorgangsId;
    }

    @Override
    public String getBnrFirma() {
        return bnrFirma;
    }

    @Override
    public void setBnrFirma(final String bnr) {
        this.bnrFirma = bnr;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public Date getErstelltAm() {
        return erstelltAm;
    }

    @Override
    public void setErstelltAm(final Date erstelltAm) {
        this.erstelltAm = erstelltAm;
    }

    @Override
    public Date getLetzteEmailGesendetAm() {
        return letzteEmailGesendetAm;
    }

    @Override
    public void setLetzteEmailGesendetAm(final Date letzteEmailGesendetAm) {
        this.letzteEmailGesendetAm = letzteEmailGesendetAm;
    }

    @Override
    public boolean getKennzeichen() {
        return kennzeichen;
    }

    @Override
    public void setKennzeichen(final boolean kennzeichen) {
        this.kennzeichen = kennzeichen;
    }

    @Override
    public boolean getStornokennzeichen() {
        return stornokennzeichen;
    }

    @Override
    public void setStornokennzeichen(final boolean stornokennzeichen) {
        this.stornokennzeichen = stornokennzeichen;
    }

}
