package de.privatra.svnet.common.persistence.model;

/**
 * Get/set contract for a contact record with an int llfdnr, a Krankenkasse, a contact person,
 * email, telephone and a postal address; plz is a String, so leading zeros survive.
 */
public interface IKontakt {

	int getLlfdnr();

	void setLlfdnr(int llfdnr);

	String getAnsprechpartner();

	void setAnsprechpartner(String ansprechpartner);

	String getEmail();

	void setEmail(String email);

	String getKrankenkasse();

	void setKrankenkasse(String krankenkasse);

	String getOrt();

	void setOrt(String ort);

	String getPlz();

	void setPlz(String plz);

	String getStrasse();

	void setStrasse(String strasse);

	String getTelefon();

	void setTelefon(String telefon);

}
