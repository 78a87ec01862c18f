/*
 * Key/value parameter with a change date; by extending ISvEntity it also exposes getKey and
 * getBez.
 */
package de.privatra.svnet.common.persistence.model;

import java.util.Date;

public interface IParam extends ISvEntity {

	String getSchluessel();

	void setSchluessel(String schluessel);

	String getWert();

	void setWert(String wert);

	Date getGeaendertAm();

	void setGeaendertAm(Date geaendert);

}
