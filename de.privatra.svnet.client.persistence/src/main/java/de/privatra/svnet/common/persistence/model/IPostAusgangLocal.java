/*
 * Outgoing item made of a long id, a verfahren string and a JSON payload reached through getjSon
 * and setjSon.
 */
package de.privatra.svnet.common.persistence.model;

public interface IPostAusgangLocal {

	long getId();

	void setId(long id);

	String getVerfahren();

	void setVerfahren(String verfahren);

	String getjSon();

	void setjSon(String jSon);

}
