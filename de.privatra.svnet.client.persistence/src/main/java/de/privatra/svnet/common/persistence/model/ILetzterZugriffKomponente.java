/*
 * Extends the host/komponente pair with a settable version and read-only geaendertAm and
 * geaendertVon values.
 */
package de.privatra.svnet.common.persistence.model;

import java.util.Date;

public interface ILetzterZugriffKomponente extends ILetzterZugriffKomponentePk {

	String getVersion();

	void setVersion(String version);

	Date getGeaendertAm();

	String getGeaendertVon();
}
