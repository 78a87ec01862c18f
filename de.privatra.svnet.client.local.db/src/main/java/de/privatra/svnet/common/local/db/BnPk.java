/*
 * Embeddable composite key for Bn over columns BNR and SORGART; Bn's named queries filter on
 * id.sorgart values such as '01' and '03'.
 */
package de.privatra.svnet.common.local.db;

import de.privatra.svnet.common.persistence.model.IBnPK;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class BnPk implements IBnPK {
	@Column(name = "BNR")
	private String bnr;

	@Column(name = "SORGART")
	private String sorgart;

	public String getBnr() {
		return this.bnr;
	}

	@Override
	public void setBnr(String bnr) {
		this.bnr = bnr;
	}

	public String getSorgart() {
		return this.sorgart;
	}

	@Override
	public void setSorgart(String sorgart) {
		this.sorgart = sorgart;
	}
}
