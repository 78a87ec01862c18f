/*
 * Accessor contract for a Loesungsvorschlag text keyed by a primitive long id and linked to a
 * fehlerId, with a fehlerText and a behobenInVersion string.
 */
package de.privatra.svnet.common.persistence.model;

public interface IExceptionLoesungsVorschlag {
	long getLoesungsvorschlagId();

	void setLoesungsvorschlagId(final long loesungsvorschlagId);

	String getFehlerId();

	void setFehlerId(final String fehlerId);

	String getLoesungsvorschlag();

	void setLoesungsvorschlag(final String loesungsvorschlag);

	String getBehobenInVersion();

	void setBehobenInVersion(final String behobenInVersion);

	String getFehlerText();

	void setFehlerText(final String fehlerText);
}
