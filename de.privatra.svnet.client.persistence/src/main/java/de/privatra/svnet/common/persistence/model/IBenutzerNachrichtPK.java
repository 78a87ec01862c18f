/*
 * Accessor contract for a composite key made of bnr, name and guid.
 */
package de.privatra.svnet.common.persistence.model;

public interface IBenutzerNachrichtPK {
	String getBnr();

	void setBnr(String bnr);

	String getName();

	void setName(String name);

	String getGuid();

	void setGuid(String guid);
}
