/*
 * Holds the state of the user detail mask: the current user, the Benutzer being edited, the
 * company, the original e-mail and password hash, and the two password input fields. Only the two
 * password setters fire property change events through AbstractModelObject, so they are the only
 * properties bindings see change. All other setters just assign.
 */
package de.privatra.svnet.common.controls.useradministration.model;

import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.IBenutzer;
import de.privatra.svnet.common.persistence.model.IFirma;

import org.eclipse.core.databinding.observable.value.WritableValue;

public class UserDetailsAdministration extends AbstractModelObject {
	
	private IBenutzer aktuellerBenutzer;
	
	// Edit-Benutzer
	private Benutzer  benutzer;
	
	// Angemeldete Firma
	private IFirma firma;

	/**
	 * Stored separately from benutzer and set only through setOrginalemail; nothing in this class
	 * copies it from the edited user.
	 */
	private String orginalemail;
	
	private String orginalPasswortHash;
	
	/**
	 * Created together with the object and has no setter, so every caller of getValue shares this
	 * one observable holder.
	 */
	private WritableValue<Benutzer> value = new WritableValue<Benutzer>();
	
	/**
	 * The password and its repetition are plain strings here; nothing in this class compares them.
	 */
	private String passwordvalue;
	
	private String passwordrepeatvalue;
	
	public IBenutzer getAktuellerBenutzer() {
		return aktuellerBenutzer;
	}

	public void setAktuellerBenutzer(IBenutzer aktuellerBenutzer) {
		this.aktuellerBenutzer = aktuellerBenutzer;
	}

	public void setBenutzer(Benutzer benutzer) {
		this.benutzer = benutzer;
	}

	public Benutzer getBenutzer() {
		return benutzer;
	}

	public IFirma getFirma() {
		return firma;
	}

	public void setFirma(IFirma firma) {
		this.firma = firma;
	}
	
	public String getOrginalemail() {
		return orginalemail;
	}

	public void setOrginalemail(String orginalemail) {
		this.orginalemail = orginalemail;
	}
	
	public WritableValue<Benutzer> getValue() {
		return value;
	}

	public String getPasswordvalue() {
		return passwordvalue;
	}

	public void setPasswordvalue(String passwordvalue) {
		// The old value is saved before the overwrite so the event can report old and new under
		// the name "passwordvalue". Bindings must use that exact name.
		String oldvalue = this.passwordvalue;
		this.passwordvalue = passwordvalue;
		firePropertyChange("passwordvalue",oldvalue,this.passwordvalue);
	}

	public String getPasswordrepeatvalue() {
		return passwordrepeatvalue;
	}

	public void setPasswordrepeatvalue(String passwordrepeatvalue) {
		String oldvalue = this.passwordrepeatvalue;
		this.passwordrepeatvalue = passwordrepeatvalue;
		firePropertyChange("passwordrepeatvalue",oldvalue,this.passwordrepeatvalue);
	}

	public String getOrginalPasswortHash() {
		return orginalPasswortHash;
	}

	public void setOrginalPasswortHash(String orginalPasswortHash) {
		this.orginalPasswortHash = orginalPasswortHash;
	}
	
}
