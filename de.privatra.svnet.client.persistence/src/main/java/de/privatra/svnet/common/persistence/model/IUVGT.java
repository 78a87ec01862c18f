/*
 * ISvEntity with a composite IUVGTPk key and a gueltigBis end date.
 */
package de.privatra.svnet.common.persistence.model;

import java.util.Date;

public interface IUVGT extends ISvEntity {

	IUVGTPk getUvgtPK();

	void setUvgtPK(IUVGTPk uvgkPK);

	Date getGueltigBis();

	void setGueltigBis(Date gueltigBis);

}
