/*
 * Accessor contract for a company record keyed by a string id, with bnr, three name lines, address
 * fields and a capture date; Firma implements it.
 */
package de.privatra.svnet.common.persistence.model;

import java.util.Date;

public interface IFirma {

	String getId();

	void setId(String id);

	String getBnr();

	void setBnr(String bnr);

	String getName1();

	void setName1(String name1);

	String getName2();

	void setName2(String name2);

	String getName3();

	void setName3(String name3);

	String getHausnr();

	void setHausnr(String hausnr);

	String getOrt();

	void setOrt(String ort);

	String getPlz();

	void setPlz(String plz);

	String getStrasse();

	void setStrasse(String strasse);

	/**
	 * Only the capture date belongs to this contract; Firma's aenderungsDatum does not.
	 */
	Date getErfassungsDatum();

	void setErfassungsDatum(Date erfassungsDatum);
}
