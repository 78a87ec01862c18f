/*
 * Persists a form draft in table ENTWUERFE: the full form content as JSON text plus separate
 * columns for selected values such as art, employer, health insurer, reason, period and the
 * insured person's names. It implements IMeldung and Serializable. Named query allEntwuerfe loads
 * every draft.
 */
package de.privatra.svnet.common.local.db;

import de.privatra.svnet.common.persistence.model.IMeldung;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

@Entity
@Table(name = "ENTWUERFE")
@NamedQueries({
		// Has no WHERE or ORDER BY, so every row comes back and the order is left to the database.
		@NamedQuery(name = "allEntwuerfe", query = "SELECT e FROM Entwurf e")
})
public class Entwurf implements Serializable, IMeldung {

	// Changing this value makes previously serialized drafts fail to deserialize.
	private static final long serialVersionUID = 4045628146111705003L;
	
	// The values equal the Java field names (for example versicherterName, not the column NAME),
	// so renaming a field without updating its constant breaks that match.
	public static final String ATTRIBUTE_ID_ART = "art"; 
	public static final String ATTRIBUTE_ID_BESCHAEFTIGUNGSBETRIEB = "beschaeftigungsbetrieb";
	public static final String ATTRIBUTE_ID_KRANKENKASSE = "krankenkasse";
	public static final String ATTRIBUTE_ID_MELDEGRUND = "meldegrund";
	public static final String ATTRIBUTE_ID_NAME = "versicherterName";
	public static final String ATTRIBUTE_ID_VORNAME = "versicherterVorname";
	public static final String ATTRIBUTE_ID_MELDEJAHR = "meldejahr";

	// Matches the abgerechneterMonat field, whose column is limited to 10 characters.
	public static final String ATTRIBUTE_ID_ABGERECHNETERMONAT = "abgerechneterMonat";

	// String key of at most 100 characters, never null; with no generator declared, it must be set
	// before persisting.
	@Id
	@Column(name = "ENTWURFID", length = 100, nullable=false)
	private String key;

	@Column(name = "FORMID")
	private String formId;

	// Form data as JSON text; the value columns are set separately, so nothing here keeps them in
	// step with it.
	@Column(name = "JSONDATEN")
	private String jsonDaten;

	@Column(name = "ART")
	private String art;
	
	@Column(name = "BESCHAEFTIGUNGSBETRIEB")
	private String beschaeftigungsbetrieb;

	@Column(name = "KRANKENKASSE")
	private String krankenkasse;

	@Column(name = "AENDERUNGSDATUM")
	private Date aenderungsdatum;

	@Column(name = "ENTWURFSGRUND")
	private String entwurfsgrund;

	// Field storno maps to column STORNIERUNG, so JPQL must use storno while native SQL uses the
	// column name.
	@Column(name = "STORNIERUNG")
	private boolean storno;

	@Column(name = "MELDEGRUND")
	private String meldegrund;

	@Column(name = "BEGINN")
	private String beginn;

	@Column(name = "ENDE")
	private String ende;

	// versicherterName and versicherterVorname map to columns NAME and VORNAME, so JPQL and native
	// SQL refer to them differently.
	@Column(name = "NAME")
	private String versicherterName;

	@Column(name = "VORNAME")
	private String versicherterVorname;

	@Column(name = "MELDEJAHR")
	private String meldejahr;

	@Column(name = "ABGERECHNETERMONAT", length = 10)
	private String abgerechneterMonat;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public Date getAenderungsdatum() {
		return aenderungsdatum;
	}

	public void setAenderungsdatum(Date date) {
		this.aenderungsdatum = date;
	}

	public String getEntwurfsgrund() {
		return entwurfsgrund;
	}

	public void setEntwurfsgrund(String entwurfsgrund) {
		this.entwurfsgrund = entwurfsgrund;
	}

	public String getJsonDaten() {
		return jsonDaten;
	}

	public void setJsonDaten(String jsonDaten) {
		this.jsonDaten = jsonDaten;
	}

	public String getMeldegrund() {
		return meldegrund;
	}

	public void setMeldegrund(String meldegrund) {
		this.meldegrund = meldegrund;
	}

	public String getArt() {
		return art;
	}

	public void setArt(String art) {
		this.art = art;
	}

	public String getKrankenkasse() {
		return krankenkasse;
	}

	public void setKrankenkasse(String krankenkasse) {
		this.krankenkasse = krankenkasse;
	}

	public boolean getStorno() {
		return storno;
	}

	public void setStorno(boolean storno) {
		this.storno = storno;
	}
	
	@Override
	public String getBeschaeftigungsbetrieb() {
		return beschaeftigungsbetrieb;
	}

	public void setBeschaeftigungsbetrieb(String beschaeftigungsbetrieb) {
		this.beschaeftigungsbetrieb = beschaeftigungsbetrieb;
	}

	public String getBeginn() {
		return beginn;
	}

	public void setBeginn(String beginn) {
		this.beginn = beginn;
	}

	public String getEnde() {
		return ende;
	}

	public void setEnde(String ende) {
		this.ende = ende;
	}

	@Override
	public String getVersicherterName() {
		return versicherterName;
	}

	public void setVersicherterName(String name) {
		this.versicherterName = name;
	}

	@Override
	public String getVersicherterVorname() {
		return versicherterVorname;
	}

	public void setVersicherterVorname(String vorname) {
		this.versicherterVorname = vorname;
	}

	public String getMeldejahr() {
		return meldejahr;
	}

	public void setMeldejahr(String meldejahr) {
		this.meldejahr = meldejahr;
	}

	public String getAbgerechneterMonat() {
		return abgerechneterMonat;
	}

	public void setAbgerechneterMonat(String abgerechneterMonat) {
		this.abgerechneterMonat = abgerechneterMonat;
	}	
}
