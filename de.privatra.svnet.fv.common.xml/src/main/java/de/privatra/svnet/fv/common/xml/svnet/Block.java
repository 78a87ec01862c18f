package de.privatra.svnet.fv.common.xml.svnet;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("block")
public class Block {

	@XStreamAlias("name")
	@XStreamAsAttribute
	private String name;

	/**
	 * Feld and beschreibung elements sit directly under block; the list stays null when none
	 * occur.
	 */
	@XStreamImplicit(itemFieldName = "feld")
	private List<Feld> felder;

	@XStreamImplicit(itemFieldName = "beschreibung")
	private List<Beschreibung> beschreibungen;

	public Block() {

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
	 * @return the fields
	 */
	public List<Feld> getFelder() {
		return felder;
	}

	/**
	 * @param feld
	 *            the fields to set
	 */
	public void setFelder(List<Feld> feld) {
		this.felder = feld;
	}

	/**
	 * Testet, ob dieser Block Felder enthaelt
	 * 
	 * @return true = ja, Feldliste vorhanden
	 */
	public boolean hasFields() {
		// Only checks that the list exists, so an empty list still counts as having fields.
		if (felder != null) {
			return true;
		}
		
		return false;
	}

	/**
	 * @return the beschreibungen
	 */
	public List<Beschreibung> getBeschreibungen() {
		return beschreibungen;
	}

	/**
	 * @param beschreibungen
	 *            the beschreibungen to set
	 */
	public void setBeschreibungen(List<Beschreibung> beschreibungen) {
		this.beschreibungen = beschreibungen;
	}

}
