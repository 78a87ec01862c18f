/*
 * JPA entity for SYNCMETADATEN, storing one last-change timestamp per typ. Because typ is the
 * primary key, each typ has at most one row. JPA uses the no-argument constructor, and the
 * two-argument one sets both fields at once.
 */
package de.privatra.svnet.common.local.db;

import de.privatra.svnet.common.persistence.model.ISyncMetaDaten;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "SYNCMETADATEN")
public class SyncMetaDaten implements ISyncMetaDaten {

    /**
     * With typ as the key, merging a second entry for the same typ replaces the stored timestamp
     * instead of adding a row.
     */
    @Id
    @Column(name = "TYP")
    private String typ;
    @Column(name = "AENDERUNGSDATUM")
    @Temporal(TemporalType.TIMESTAMP)
    private Date aenderungsDatum;

    public SyncMetaDaten() {
    }

    public SyncMetaDaten(final String typ, final Date aenderungsDatum) {
        super();
        this.typ = typ;
        this.aenderungsDatum = aenderungsDatum;
    }

    @Override
    public String getTyp() {
        return typ;
    }

    public void setTyp(final String typ) {
        this.typ = typ;
    }

    @Override
    public Date getAenderungsDatum() {
        return aenderungsDatum;
    }

    public void setAenderungsDatum(final Date aenderungsDatum) {
        this.aenderungsDatum = aenderungsDatum;
    }
}
