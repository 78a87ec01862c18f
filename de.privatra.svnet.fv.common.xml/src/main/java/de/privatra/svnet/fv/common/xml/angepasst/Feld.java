/*
 * XStream mapping of a feld element whose five values are all read from attributes. SvnetXmlBase
 * pairs fields of the different models by datenbaustein together with name, so both must be
 * present and match exactly, including case, wherever the field is referenced.
 */
package de.privatra.svnet.fv.common.xml.angepasst;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("feld")
public class Feld {

	/**
	 * Half of the lookup key; the SvnetXmlBase scans call equals on it, so a feld without it makes
	 * them throw.
	 */
	@XStreamAlias("datenbaustein")
	@XStreamAsAttribute
	private String datenbaustein;

	@XStreamAlias("name")
	@XStreamAsAttribute
	private String name;

	@XStreamAlias("beschriftung")
	@XStreamAsAttribute
	private String beschriftung;

	@XStreamAlias("beschriftungFormular")
	@XStreamAsAttribute
	private String beschriftungFormular;

	@XStreamAlias("inhalt")
	@XStreamAsAttribute
	private String inhalt;

	public String getDatenbaustein() {
		return datenbaustein;
	}

	public void setDatenbaustein(final String datenbaustein) {
		this.datenbaustein = datenbaustein;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getBeschriftung() {
		return beschriftung;
	}

	public void setBeschriftung(final String beschriftung) {
		this.beschriftung = beschriftung;
	}

	public String getBeschriftungFormular() {
		return beschriftungFormular;
	}

	public void setBeschriftungFormular(final String beschriftungFormular) {
		this.beschriftungFormular = beschriftungFormular;
	}

	public String getInhalt() {
		return inhalt;
	}

	public void setInhalt(final String inhalt) {
		this.inhalt = inhalt;
	}

}
