/*
 * Composite key of IUVGT; because gueltigAb is part of it, one bnrUv and GTS number can hold
 * several entries with different start dates.
 */
package de.privatra.svnet.common.persistence.model;

import java.util.Date;

public interface IUVGTPk {

	String getBnrUv();

	void setBnrUv(String bnrUv);

	Date getGueltigAb();

	void setGueltigAb(Date gueltigAb);

	String getGTSBez();

	void setGTSBez(String gtsBez);

	String getGTSNr();

	void setGTSNr(String gtsNr);
}
