/*
 * Declares the same schluessel, wert and geaendertAm accessors as IParam over ISvEntity, but as a
 * separate type unrelated to IParam.
 */
package de.privatra.svnet.common.persistence.model;

import java.util.Date;

public interface IParamComplete extends ISvEntity {

	String getSchluessel();

	void setSchluessel(String schluessel);

	String getWert();

	void setWert(String wert);

	Date getGeaendertAm();

	void setGeaendertAm(Date geaendert);

}
