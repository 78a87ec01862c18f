package de.privatra.svnet.fv.common.ui.listeners;

import de.privatra.svnet.common.persistence.model.IFirma;

/**
 * Datenobjekt mit den bekannten Benutzerdaten zum Befüllen von Formularen.
 * 
 */
class FillUserDataObject {
	
	/** Firmendaten */
	private Firma firma;
	
	/**
	 * Konstruktor
	 */
	public FillUserDataObject() {
		this.firma = new Firma();
	}
	
	/**
	 * Konstruktor mit Start-Objekt
	 * 
	 * @param srcFirma
	 *            Ist das Firmenobjekt mit dessen Werten die Felder gefüllt werden
	 */
	public FillUserDataObject(IFirma srcFirma) {
		// firma is set in both constructors and is never null. With a null source its fields
		// simply stay null.
		this.firma = new Firma();
		if (srcFirma != null) {
			Firma firmaInstance = getFirma();
			// Values are copied as the IFirma returns them, without checks or trimming.
			firmaInstance.setFirmaBetriebsnummer(srcFirma.getBnr());
			firmaInstance.setFirmaName1(srcFirma.getName1());
			firmaInstance.setFirmaStrasse(srcFirma.getStrasse());
			firmaInstance.setFirmaHausNr(srcFirma.getHausnr());
			firmaInstance.setFirmaPostleitzahl(srcFirma.getPlz());
			firmaInstance.setFirmaOrt(srcFirma.getOrt());
		}
	}
	
	/**
	 * @return Firmendaten des Benutzerkontos
	 */
	public Firma getFirma() {
		return this.firma;
	}
	
}
