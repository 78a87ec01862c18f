package de.privatra.svnet.fv.common.xml.svnet;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * One field of the SVNet form description; every property is read from an attribute of the feld
 * element.
 */
@XStreamAlias("feld")
public class Feld {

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

	/**
	 * This value becomes the map value in Formular.getSchemaSvnetMap, keyed by name.
	 */
	@XStreamAlias("svnet")
	@XStreamAsAttribute
	private String svnet;

	/**
	 * Boxed so a missing attribute stays null in the stored value, unlike an explicit false.
	 */
	@XStreamAlias("nichtAnzeigen")
	@XStreamAsAttribute
	private Boolean nichtAnzeigen;

	@XStreamAlias("doppelt")
	@XStreamAsAttribute
	private String doppelt;

	public Feld() {

	}

	/**
	 * @return the datenbaustein
	 */
	public String getDatenbaustein() {
		return datenbaustein;
	}

	/**
	 * @param datenbaustein
	 *            the datenbaustein to set
	 */
	public void setDatenbaustein(String datenbaustein) {
		this.datenbaustein = datenbaustein;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the beschriftung
	 */
	public String getBeschriftung() {
		return beschriftung;
	}

	/**
	 * @param beschriftung
	 *            the beschriftung to set
	 */
	public void setBeschriftung(String beschriftung) {
		this.beschriftung = beschriftung;
	}

	/**
	 * @return the beschriftungFormular
	 */
	public String getBeschriftungFormular() {
		return beschriftungFormular;
	}

	/**
	 * @param beschriftungFormular
	 *            the beschriftungFormular to set
	 */
	public void setBeschriftungFormular(String beschriftungFormular) {
		this.beschriftungFormular = beschriftungFormular;
	}

	/**
	 * @return the inhalt
	 */
	public String getInhalt() {
		return inhalt;
	}

	/**
	 * @param inhalt
	 *            the inhalt to set
	 */
	public void setInhalt(String inhalt) {
		this.inhalt = inhalt;
	}

	/**
	 * @return the svnet
	 */
	public String getSvnet() {
		return svnet;
	}

	/**
	 * @param svnet
	 *            the svnet to set
	 */
	public void setSvnet(String svnet) {
		this.svnet = svnet;
	}

	/**
	 * @return the nichtAnzeigen
	 */
	public Boolean getNichtAnzeigen() {
		// A missing attribute reads as false, so this getter never returns null.
		if (nichtAnzeigen == null) {
			return false;
		} else {
			return nichtAnzeigen;
		}
	}

	/**
	 * @param nichtAnzeigen
	 *            the nichtAnzeigen to set
	 */
	public void setNichtAnzeigen(Boolean nichtAnzeigen) {
		this.nichtAnzeigen = nichtAnzeigen;
	}

	/**
	 * @return the doppelt
	 */
	public String getDoppelt() {
		return doppelt;
	}

	/**
	 * @param doppelt
	 *            the doppelt to set
	 */
	public void setDoppelt(String doppelt) {
		this.doppelt = doppelt;
	}

}
