/*
 * Embeddable composite key of two non-null integer columns, LFDNR held in field llfdnr and
 * IBEREICH held in iBereich.
 */
package de.privatra.svnet.common.local.db;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class FachkontaktPK {
	@Column(name = "LFDNR", nullable = false)
	private int llfdnr;

	@Column(name = "IBEREICH", nullable = false)
	private int iBereich;

	public int getLlfdnr() {
		return llfdnr;
	}

	public void setLlfdnr(int llfdnr) {
		this.llfdnr = llfdnr;
	}

	public int getiBereich() {
		return iBereich;
	}

	public void setiBereich(int iBereich) {
		this.iBereich = iBereich;
	}
}
