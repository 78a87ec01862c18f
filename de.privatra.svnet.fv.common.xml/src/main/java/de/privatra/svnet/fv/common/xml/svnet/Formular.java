package de.privatra.svnet.fv.common.xml.svnet;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

	@XStreamAlias("version")
	@XStreamAsAttribute
	private String version;

	/**
	 * Abschnitt elements sit directly under formular, with no wrapping list element.
	 */
	@XStreamAlias("abschnitt")
	@XStreamImplicit(itemFieldName = "abschnitt")
	private List<Abschnitt> abschnitte;

	public Formular() {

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
	 * @return the ueberschrift
	 */
	public String getUeberschrift() {
		return ueberschrift;
	}

	/**
	 * @param ueberschrift
	 *            the ueberschrift to set
	 */
	public void setUeberschrift(String ueberschrift) {
		this.ueberschrift = ueberschrift;
	}

	/**
	 * @return the bezeichnung
	 */
	public String getBezeichnung() {
		return bezeichnung;
	}

	/**
	 * @param bezeichnung
	 *            the bezeichnung to set
	 */
	public void setBezeichnung(String bezeichnung) {
		this.bezeichnung = bezeichnung;
	}

	/**
	 * @return the unterUeberschrift
	 */
	public String getUnterUeberschrift() {
		return unterUeberschrift;
	}

	/**
	 * @param unterUeberschrift
	 *            the unterUeberschrift to set
	 */
	public void setUnterUeberschrift(String unterUeberschrift) {
		this.unterUeberschrift = unterUeberschrift;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version
	 *            the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @return the abschnitte
	 */
	public List<Abschnitt> getAbschnitte() {
		return abschnitte;
	}

	/**
	 * @param abschnitte
	 *            the abschnitte to set
	 */
	public void setAbschnitte(List<Abschnitt> abschnitte) {
		this.abschnitte = abschnitte;
	}

	/**
	 * HashMap aller Felder innerhalb eines Formulars mit der
	 * SVNet-Bedeutung
	 * 
	 * @return Feldname auf SVNet-Bedeutung
	 */
	public Map<String, String> getSchemaSvnetMap() {
		// Walks every section, block and field in order. A field whose name repeats overwrites the
		// earlier entry, and null names or svnet values are stored as they are. A null section or
		// block list throws; a block without feld elements is skipped.
		Map<String, String> map = new HashMap<String, String>();
		for (Abschnitt ab : abschnitte) {
			for (Block b : ab.getBloecke()) {
				if (b.getFelder() == null) {
					continue;
				}
				for (Feld f : b.getFelder()) {
					map.put(f.getName(), f.getSvnet());
				}
			}
		}
		return map;
	}

}
