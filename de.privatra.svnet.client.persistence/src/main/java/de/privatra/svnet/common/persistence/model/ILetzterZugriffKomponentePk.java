/*
 * Host and komponente string pair that ILetzterZugriffKomponente extends.
 */
package de.privatra.svnet.common.persistence.model;

public interface ILetzterZugriffKomponentePk {

	String getHost();

	void setHost(String host);

	String getKomponente();

	void setKomponente(String komponente);

}
