/*
 * JPA entity for table UVGT, keyed by the RSN column and embedding a UVGTPk that holds the bnr,
 * start date, GTS number and label, with gueltigBis as the end date. The named queries load the
 * rows for a bnr, optionally limited to a period, and getKey and getBez expose the GTS number and
 * label from the embedded value.
 */
package de.privatra.svnet.common.local.db;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.privatra.svnet.common.persistence.model.IUVGT;
import de.privatra.svnet.common.persistence.model.IUVGTPk;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Jackson skips JSON properties without a matching setter instead of failing.
 */
@Entity
@Table(name = "UVGT")
@JsonIgnoreProperties(ignoreUnknown = true)
@NamedQueries({ //
        // A row matches when :von or :bis lies on or after gueltigAb and on or before gueltigBis,
        // a null gueltigBis counting as open-ended; with :von in January, a row starting in
        // December with no end matches the first clause.
        @NamedQuery(name = "UvGt.getUVGTList", query = "select b from UvGt b where b.uvgtPk.bnrUv = :bnr " +
                "and (b.uvgtPk.gueltigAb <= :von and b.gueltigBis is null " +
                "or b.uvgtPk.gueltigAb <= :von and b.gueltigBis >= :von " +
                "or b.uvgtPk.gueltigAb <= :bis and b.gueltigBis is null " +
                "or b.uvgtPk.gueltigAb <= :bis and b.gueltigBis >= :bis) order by b.uvgtPk.gtsNr"), //
        @NamedQuery(name = "UvGt.getByBnr", query = "select u from UvGt u where u.uvgtPk.bnrUv = :bnr") //
})
public class UvGt implements IUVGT {

    @Id
    @Column(name = "RSN")
    private String id;

    // DATE keeps only the calendar day, so any time of day is dropped when stored.
    @Column(name = "GUELTIGBIS")
    @Temporal(TemporalType.DATE)
    private Date gueltigBis;

    @Embedded
    private UVGTPk uvgtPk;


    public UvGt() {
        super();
    }


    public String getId() {
        return id;
    }


    public void setId(String id) {
        this.id = id;
    }


    // getKey and getBez delegate to uvgtPk and throw NullPointerException while it is unset.
    public String getKey() {
        return uvgtPk.getGTSNr();
    }


    public String getBez() {
        return uvgtPk.getGTSBez();
    }


    public IUVGTPk getUvgtPK() {
        return uvgtPk;
    }


    // Jackson builds a UVGTPk for this interface-typed property; other callers passing another
    // IUVGTPk implementation get a ClassCastException from the cast.
    @JsonDeserialize(as = UVGTPk.class)
    public void setUvgtPK(IUVGTPk uvgtPK) {
        this.uvgtPk = (UVGTPk) uvgtPK;
    }


    /**
     * Gueltigbis-Datum
     */
    public Date getGueltigBis() {
        return gueltigBis;
    }


    public void setGueltigBis(Date gueltigBis) {
        this.gueltigBis = gueltigBis;
    }

}
