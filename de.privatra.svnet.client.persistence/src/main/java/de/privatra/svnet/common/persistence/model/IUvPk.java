/*
 * Composite key of IUV: bnrUv together with the gueltigAb date.
 */
package de.privatra.svnet.common.persistence.model;

import java.util.Date;

public interface IUvPk {

    String getBnrUv();

    void setBnrUv(String bnrUv);

    Date getGueltigAb();

    void setGueltigAb(Date gueltigAb);

}
