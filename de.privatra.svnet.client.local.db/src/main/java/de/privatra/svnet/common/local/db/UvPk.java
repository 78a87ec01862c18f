/*
 * Embeddable pair of the BNRUV text column and the GUELTIGAB start date, exposed through IUvPk.
 * GUELTIGAB is mapped as DATE, so only the calendar day is persisted and any time of day is lost.
 */
package de.privatra.svnet.common.local.db;

import de.privatra.svnet.common.persistence.model.IUvPk;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Embeddable
public class UvPk implements IUvPk {

    @Column(name = "BNRUV")
    private String bnrUv;

    @Column(name = "GUELTIGAB")
    @Temporal(TemporalType.DATE)
    private Date gueltigAb;


    /**
     * No-argument constructor required by JPA to create the embedded value.
     */
    public UvPk() {
        super();
    }


    @Override
    public String getBnrUv() {
        return bnrUv;
    }


    public void setBnrUv(String bnrUv) {
        this.bnrUv = bnrUv;
    }


    public Date getGueltigAb() {
        return gueltigAb;
    }


    public void setGueltigAb(Date gueltigAb) {
        this.gueltigAb = gueltigAb;
    }

}
