/*
 * Accessor contract for a two-part key of bnr and sorgart.
 */
package de.privatra.svnet.common.persistence.model;

public interface IBnPK {
	String getBnr();

	void setBnr(final String bnr);

	String getSorgart();

	void setSorgart(final String sorgart);
}
