/*
 * Root of an angepasst form document: header attributes, a list of abschnitt elements, an optional
 * meldegruende wrapper and any number of fix elements. SvnetXmlBase walks the abschnitte for block
 * and field lookups and the fixe for getFixFeld. Each list is filled from repeated child elements
 * directly under formular; one left absent stays null, and the lookups iterate it without a check.
 */
package de.privatra.svnet.fv.common.xml.angepasst;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("formular")
public class Formular {

	@XStreamAlias("name")
	@XStreamAsAttribute
	private String name;

	@XStreamAlias("ueberschrift")
	@XStreamAsAttribute
	private String ueberschrift;

	@XStreamAlias("bezeichnung")
	@XStreamAsAttribute
	private String bezeichnung;

	@XStreamAlias("unterUeberschrift")
	@XStreamAsAttribute
	private String unterUeberschrift;

	/**
	 * Kept as a plain string; nothing here parses or compares it.
	 */
	@XStreamAlias("version")
	@XStreamAsAttribute
	private String version;

	@XStreamAlias("abschnitt")
	@XStreamImplicit(itemFieldName = "abschnitt")
	private List<Abschnitt> abschnitte;

	/**
	 * Unlike the lists, this is one nested meldegruende element holding the meldegrund entries.
	 */
	@XStreamAlias("meldegruende")
	private Meldegruende meldegruende;

	/**
	 * Fix entries are searched only by getFixFeld, separately from the fields in the abschnitte.
	 */
	@XStreamAlias("fix")
	@XStreamImplicit(itemFieldName = "fix")
	private List<Fix> fixe;

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getUeberschrift() {
		return ueberschrift;
	}

	public void setUeberschrift(final String ueberschrift) {
		this.ueberschrift = ueberschrift;
	}

	public String getBezeichnung() {
		return bezeichnung;
	}

	public void setBezeichnung(final String bezeichnung) {
		this.bezeichnung = bezeichnung;
	}

	public String getUnterUeberschrift() {
		return unterUeberschrift;
	}

	public void setUnterUeberschrift(final String unterUeberschrift) {
		this.unterUeberschrift = unterUeberschrift;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(final String version) {
		this.version = version;
	}

	public Meldegruende getMeldegruende() {
		return meldegruende;
	}

	public void setMeldegruende(final Meldegruende meldegruende) {
		this.meldegruende = meldegruende;
	}

	public List<Abschnitt> getAbschnitte() {
		return abschnitte;
	}

	public void setAbschnitte(final List<Abschnitt> abschnitte) {
		this.abschnitte = abschnitte;
	}

	public List<Fix> getFixe() {
		return fixe;
	}

	public void setFixe(final List<Fix> fixe) {
		this.fixe = fixe;
	}

}
