package de.privatra.svnet.fv.common.ui.data;

import de.privatra.svnet.common.persistence.model.FirmaFvErweiterung;
import de.privatra.svnet.common.persistence.model.FormularFirma;
import de.privatra.svnet.common.persistence.model.Mitarbeiter;
import de.privatra.svnet.common.persistence.model.MitarbeiterFvErweiterung;

import java.util.List;

/**
 * Model der Daten für das Formular.
 */
public class FormData {
	/**
	 * Plain holder for the form data. All four fields start as null, and nothing here checks what
	 * is set.
	 */
	private FormularFirma firma;
	private FirmaFvErweiterung firmaErweiterung;
	private Mitarbeiter mitarbeiter;
	/**
	 * The list is stored and returned by reference. Changes made through the getter's result
	 * therefore show up in this object.
	 */
	private List<MitarbeiterFvErweiterung> mitarbeiterErweiterung;
	
	/**
	 * @return returns the firma
	 */
	public FormularFirma getFirma() {
		return firma;
	}
	
	/**
	 * @param firma sets the firma
	 */
	public void setFirma(FormularFirma firma) {
		this.firma = firma;
	}
	
	/**
	 * @return returns the firmaErweiterung
	 */
	public FirmaFvErweiterung getFirmaErweiterung() {
		return firmaErweiterung;
	}
	
	/**
	 * @param firmaErweiterung sets the firmaErweiterung
	 */
	public void setFirmaErweiterung(FirmaFvErweiterung firmaErweiterung) {
		this.firmaErweiterung = firmaErweiterung;
	}
	
	/**
	 * @return returns the mitarbeiter
	 */
	public Mitarbeiter getMitarbeiter() {
		return mitarbeiter;
	}
	
	/**
	 * @param mitarbeiter sets the mitarbeiter
	 */
	public void setMitarbeiter(Mitarbeiter mitarbeiter) {
		this.mitarbeiter = mitarbeiter;
	}
	
	/**
	 * @return returns the mitarbeiterErweiterung
	 */
	public List<MitarbeiterFvErweiterung> getMitarbeiterErweiterung() {
		return mitarbeiterErweiterung;
	}
	
	/**
	 * @param mitarbeiterErweiterung sets the mitarbeiterErweiterung
	 */
	public void setMitarbeiterErweiterung(
			List<MitarbeiterFvErweiterung> mitarbeiterErweiterung) {
		this.mitarbeiterErweiterung = mitarbeiterErweiterung;
	}
}
