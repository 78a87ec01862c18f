/*
 * Mutable holder for a solution suggestion tied to an error: an id, an error id, the suggestion
 * text, a version string and the error text. It is read through the IExceptionLoesungsVorschlag
 * getters and filled through matching setters. The copy constructor reads each getter of any
 * implementation into a new instance.
 */
package de.privatra.svnet.common.model;

import de.privatra.svnet.common.persistence.model.IExceptionLoesungsVorschlag;

public class ExceptionLoesungsVorschlag implements IExceptionLoesungsVorschlag {

	/**
	 * Primitive, so an instance from the default constructor reports id 0 until it is set.
	 */
	private long loesungsvorschlagId;
	private String fehlerId;
	private String loesungsvorschlag;
	private String behobenInVersion;
	private String fehlerText;

	/**
	 * Default Konstruktor.
	 */
	public ExceptionLoesungsVorschlag() { }

	/**
	 * Copy Konstruktor.
	 * 
	 * @param elv zu kopierendes ExceptionLoesungsVorschlag
	 */
	public ExceptionLoesungsVorschlag(final IExceptionLoesungsVorschlag elv) {
		// Copies field by field; strings are shared references, and a null argument fails with a
		// NullPointerException at the first getter.
		this();

		this.setLoesungsvorschlag(elv.getLoesungsvorschlag());
		this.setLoesungsvorschlagId(elv.getLoesungsvorschlagId());
		this.setBehobenInVersion(elv.getBehobenInVersion());
		this.setFehlerId(elv.getFehlerId());
		this.setFehlerText(elv.getFehlerText());
	}

	@Override
	public long getLoesungsvorschlagId() {
		return loesungsvorschlagId;
	}

	public void setLoesungsvorschlagId(final long loesungsvorschlagId) {
		this.loesungsvorschlagId = loesungsvorschlagId;
	}

	@Override
	public String getFehlerId() {
		return fehlerId;
	}

	public void setFehlerId(final String fehlerId) {
		this.fehlerId = fehlerId;
	}

	@Override
	public String getLoesungsvorschlag() {
		return loesungsvorschlag;
	}

	public void setLoesungsvorschlag(final String loesungsvorschlag) {
		this.loesungsvorschlag = loesungsvorschlag;
	}

	@Override
	public String getBehobenInVersion() {
		return behobenInVersion;
	}

	public void setBehobenInVersion(final String behobenInVersion) {
		this.behobenInVersion = behobenInVersion;
	}

	@Override
	public String getFehlerText() {
		return fehlerText;
	}

	public void setFehlerText(final String fehlerText) {
		this.fehlerText = fehlerText;
	}

}
