/*
 * Embeddable value with the four columns BNRUV, GUELTIGAB, GTSBEZ and GTSNR that UvGt embeds.
 * UvGt's named queries filter on bnrUv and gueltigAb and sort on gtsNr, while its getKey and
 * getBez return gtsNr and gtsBez.
 */
package de.privatra.svnet.common.local.db;

import de.privatra.svnet.common.persistence.model.IUVGTPk;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class UVGTPk implements IUVGTPk {

    @Column(name = "BNRUV")
    private String bnrUv;

    @Column(name = "GUELTIGAB")
    private Date gueltigAb;

    @Column(name = "GTSBEZ")
    private String gtsBez;

    @Column(name = "GTSNR")
    private String gtsNr;


    /**
     * No-argument constructor required by JPA to create the embedded value when loading rows.
     */
    public UVGTPk() {
        super();
    }


    public String getBnrUv() {
        return bnrUv;
    }


    public void setBnrUv(String bNrUv) {
        bnrUv = bNrUv;
    }


    public Date getGueltigAb() {
        return gueltigAb;
    }


    public void setGueltigAb(Date gueltigAb) {
        this.gueltigAb = gueltigAb;
    }


    /**
     * The GTS accessors read and write gtsBez and gtsNr, the fields behind the queries' sort
     * column and UvGt's key and label.
     */
    public String getGTSBez() {
        return gtsBez;
    }


    public void setGTSBez(String gTSBez) {
        gtsBez = gTSBez;
    }


    public String getGTSNr() {
        return gtsNr;
    }


    public void setGTSNr(String gTSNr) {
        gtsNr = gTSNr;
    }

}
