/*
 * Composite key of IRueckMeldung: an int lTransNr plus a short nLfdNr.
 */
package de.privatra.svnet.common.persistence.model;

public interface IRueckMeldungPk {

	int getLTransNr();

	void setLTransNr(int lTransNr);

	short getNLfdNr();

	void setNLfdNr(short nLfdNr);

}
