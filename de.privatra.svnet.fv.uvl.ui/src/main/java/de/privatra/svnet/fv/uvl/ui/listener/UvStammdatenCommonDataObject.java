/*
 * Holds the request values for one overview query (the Betriebsnummern, Mitgliedsnummer and PIN),
 * together with the Meldejahr, the Storno flag and the list of Ankündigungen that were found.
 * These values can be copied from an UebersichtAnfrage either in the constructor or later through
 * initData. The no-argument constructor leaves every value unset, so it can be filled afterwards.
 */
package de.privatra.svnet.fv.uvl.ui.listener;

import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.UebersichtAnfrage;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class UvStammdatenCommonDataObject {

	private boolean isStorno;
	/**
	 * The PIN is an int, so it reads 0 until it is set.
	 */
	private int pin;
	private String meldejahrFromFormular;
	private String bbnrUv;
	private String mnr;
	private String bbnrLb;
	private String bbnrAs;

	/**
	 * Starts as an empty list, but setUvStammList can replace it with any list, null included.
	 */
	private List<UvStammdatenDataObject> uvStammList = new ArrayList<>();

	public UvStammdatenCommonDataObject() {
		this(null);
	}

	/**
	 * A null UebersichtAnfrage skips initialization instead of failing.
	 */
	public UvStammdatenCommonDataObject(final UebersichtAnfrage uebersichtAnfrage) {
		if (uebersichtAnfrage != null) {
			initData(uebersichtAnfrage);
		}
	}

	/**
	 * Throws a NullPointerException for null. Copies five values only: the Meldejahr, the Storno
	 * flag and the list keep their earlier values.
	 */
	public void initData(final UebersichtAnfrage uebersichtAnfrage) {
		Objects.requireNonNull(uebersichtAnfrage);

		setBbnrUv(uebersichtAnfrage.getBbnrUv());
		setMnr(uebersichtAnfrage.getMnr());
		setPin(uebersichtAnfrage.getPin());
		setBbnrLb(uebersichtAnfrage.getBbnrLb());
		setBbnrAs(uebersichtAnfrage.getBbnrAs());
	}

	/**
	 * @return the bbnrUv
	 */
	public String getBbnrUv() {
		return bbnrUv;
	}

	/**
	 * @param bbnrUv
	 *            the bbnrUv to set
	 */
	public void setBbnrUv(String bbnrUv) {
		this.bbnrUv = bbnrUv;
	}

	/**
	 * @return the mnr
	 */
	public String getMnr() {
		return mnr;
	}

	/**
	 * @param mnr
	 *            the mnr to set
	 */
	public void setMnr(String mnr) {
		this.mnr = mnr;
	}

	/**
	 * @return the pin
	 */
	public int getPin() {
		return pin;
	}

	/**
	 * @param pin
	 *            the pin to set
	 */
	public void setPin(int pin) {
		this.pin = pin;
	}

	/**
	 * @return the bbnrLb
	 */
	public String getBbnrLb() {
		return bbnrLb;
	}

	/**
	 * @param bbnrLb
	 *            the bbnrLb to set
	 */
	public void setBbnrLb(String bbnrLb) {
		this.bbnrLb = bbnrLb;
	}

	/**
	 * @return the bbnrAs
	 */
	public String getBbnrAs() {
		return bbnrAs;
	}

	/**
	 * @param bbnrAs
	 *            the bbnrAs to set
	 */
	public void setBbnrAs(String bbnrAs) {
		this.bbnrAs = bbnrAs;
	}

	public boolean isStorno() {
		return isStorno;
	}

	public void setStorno(boolean isStorno) {
		this.isStorno = isStorno;
	}

	public String getMeldejahrFromFormular() {
		return meldejahrFromFormular;
	}

	public void setMeldejahrFromFormular(String meldejahrFromFormular) {
		this.meldejahrFromFormular = meldejahrFromFormular;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made by the caller also change this
	 * object.
	 */
	public List<UvStammdatenDataObject> getUvStammList() {
		return uvStammList;
	}

	public void setUvStammList(List<UvStammdatenDataObject> uvStammList) {
		this.uvStammList = uvStammList;
	}
}
