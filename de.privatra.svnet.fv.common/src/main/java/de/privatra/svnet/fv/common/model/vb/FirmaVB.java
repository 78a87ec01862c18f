package de.privatra.svnet.fv.common.model.vb;

/**
 * Company record that toString writes as 26 pipe-terminated fields, with the version marker first.
 * The public and package-private fields can be set without the setters.
 */
public class FirmaVB extends FieldsVB {

	/**
	 * Written as the first field of every record. setVersion overwrites it, and null becomes an
	 * empty field.
	 */
	String version = "!#VeR->!4!>-ReV#!";

	/**
	 * Public fields. A null value written here still becomes an empty field, because toString
	 * passes each value through nz.
	 */
	public String strBNR = "";
	String strStNr = "";
	String strZeichen = "";
	public String strName1 = "";
	public String strName2 = "";
	public String strName3 = "";
	public String strStrasse = "";
	public String strHausNr = "";
	String strAdrZusatz = "";
	String strLand = "";
	public String strPLZ = "";
	public String strOrt = "";
	String strPostFPLZ = "";
	String strPostFNum = "";
	String strWestOst = "";
	String strEuroDatum = "";
	String strBank = "";
	String strBLZ = "";
	String strKontoNr = "";

	/**
	 * Declared last, but toString writes these six fields before strWestOst. Only toString sets
	 * the output order.
	 */
	String strPostFLand = "";
	String strPostFOrt = "";
	String strTelefon = "";
	String strEMail1 = "";
	String strEMail2 = "";
	String strEMail3 = "";

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @return the strBNR
	 */
	public String getStrBNR() {
		return strBNR;
	}

	/**
	 * @param strBNR the strBNR to set
	 */
	public void setStrBNR(String strBNR) {
		this.strBNR = strBNR;
	}

	/**
	 * @return the strStNr
	 */
	public String getStrStNr() {
		return strStNr;
	}

	/**
	 * @param strStNr the strStNr to set
	 */
	public void setStrStNr(String strStNr) {
		this.strStNr = strStNr;
	}

	/**
	 * @return the strZeichen
	 */
	public String getStrZeichen() {
		return strZeichen;
	}

	/**
	 * @param strZeichen the strZeichen to set
	 */
	public void setStrZeichen(String strZeichen) {
		this.strZeichen = strZeichen;
	}

	/**
	 * @return the strName1
	 */
	public String getStrName1() {
		return strName1;
	}

	/**
	 * @param strName1 the strName1 to set
	 */
	public void setStrName1(String strName1) {
		this.strName1 = strName1;
	}

	/**
	 * @return the strName2
	 */
	public String getStrName2() {
		return strName2;
	}

	/**
	 * @param strName2 the strName2 to set
	 */
	public void setStrName2(String strName2) {
		this.strName2 = strName2;
	}

	/**
	 * @return the strName3
	 */
	public String getStrName3() {
		return strName3;
	}

	/**
	 * @param strName3 the strName3 to set
	 */
	public void setStrName3(String strName3) {
		this.strName3 = strName3;
	}

	/**
	 * @return the strStrasse
	 */
	public String getStrStrasse() {
		return strStrasse;
	}

	/**
	 * @param strStrasse the strStrasse to set
	 */
	public void setStrStrasse(String strStrasse) {
		this.strStrasse = strStrasse;
	}

	/**
	 * @return the strHausNr
	 */
	public String getStrHausNr() {
		return strHausNr;
	}

	/**
	 * @param strHausNr the strHausNr to set
	 */
	public void setStrHausNr(String strHausNr) {
		this.strHausNr = strHausNr;
	}

	/**
	 * @return the strAdrZusatz
	 */
	public String getStrAdrZusatz() {
		return strAdrZusatz;
	}

	/**
	 * @param strAdrZusatz the strAdrZusatz to set
	 */
	public void setStrAdrZusatz(String strAdrZusatz) {
		this.strAdrZusatz = strAdrZusatz;
	}

	/**
	 * @return the strLand
	 */
	public String getStrLand() {
		return strLand;
	}

	/**
	 * @param strLand the strLand to set
	 */
	public void setStrLand(String strLand) {
		this.strLand = strLand;
	}

	/**
	 * @return the strPLZ
	 */
	public String getStrPLZ() {
		return strPLZ;
	}

	/**
	 * @param strPLZ the strPLZ to set
	 */
	public void setStrPLZ(String strPLZ) {
		this.strPLZ = strPLZ;
	}

	/**
	 * @return the strOrt
	 */
	public String getStrOrt() {
		return strOrt;
	}

	/**
	 * @param strOrt the strOrt to set
	 */
	public void setStrOrt(String strOrt) {
		this.strOrt = strOrt;
	}

	/**
	 * @return the strPostFPLZ
	 */
	public String getStrPostFPLZ() {
		return strPostFPLZ;
	}

	/**
	 * @param strPostFPLZ the strPostFPLZ to set
	 */
	public void setStrPostFPLZ(String strPostFPLZ) {
		this.strPostFPLZ = strPostFPLZ;
	}

	/**
	 * @return the strPostFNum
	 */
	public String getStrPostFNum() {
		return strPostFNum;
	}

	/**
	 * @param strPostFNum the strPostFNum to set
	 */
	public void setStrPostFNum(String strPostFNum) {
		this.strPostFNum = strPostFNum;
	}

	/**
	 * @return the strWestOst
	 */
	public String getStrWestOst() {
		return strWestOst;
	}

	/**
	 * @param strWestOst the strWestOst to set
	 */
	public void setStrWestOst(String strWestOst) {
		this.strWestOst = strWestOst;
	}

	/**
	 * @return the strEuroDatum
	 */
	public String getStrEuroDatum() {
		return strEuroDatum;
	}

	/**
	 * @param strEuroDatum the strEuroDatum to set
	 */
	public void setStrEuroDatum(String strEuroDatum) {
		this.strEuroDatum = strEuroDatum;
	}

	/**
	 * @return the strBank
	 */
	public String getStrBank() {
		return strBank;
	}

	/**
	 * @param strBank the strBank to set
	 */
	public void setStrBank(String strBank) {
		this.strBank = strBank;
	}

	/**
	 * @return the strBLZ
	 */
	public String getStrBLZ() {
		return strBLZ;
	}

	/**
	 * @param strBLZ the strBLZ to set
	 */
	public void setStrBLZ(String strBLZ) {
		this.strBLZ = strBLZ;
	}

	/**
	 * @return the strKontoNr
	 */
	public String getStrKontoNr() {
		return strKontoNr;
	}

	/**
	 * @param strKontoNr the strKontoNr to set
	 */
	public void setStrKontoNr(String strKontoNr) {
		this.strKontoNr = strKontoNr;
	}

	/**
	 * @return the strPostFLand
	 */
	public String getStrPostFLand() {
		return strPostFLand;
	}

	/**
	 * @param strPostFLand the strPostFLand to set
	 */
	public void setStrPostFLand(String strPostFLand) {
		this.strPostFLand = strPostFLand;
	}

	/**
	 * @return the strPostFOrt
	 */
	public String getStrPostFOrt() {
		return strPostFOrt;
	}

	/**
	 * @param strPostFOrt the strPostFOrt to set
	 */
	public void setStrPostFOrt(String strPostFOrt) {
		this.strPostFOrt = strPostFOrt;
	}

	/**
	 * @return the strTelefon
	 */
	public String getStrTelefon() {
		return strTelefon;
	}

	/**
	 * @param strTelefon the strTelefon to set
	 */
	public void setStrTelefon(String strTelefon) {
		this.strTelefon = strTelefon;
	}

	/**
	 * @return the strEMail1
	 */
	public String getStrEMail1() {
		return strEMail1;
	}

	/**
	 * @param strEMail1 the strEMail1 to set
	 */
	public void setStrEMail1(String strEMail1) {
		this.strEMail1 = strEMail1;
	}

	/**
	 * @return the strEMail2
	 */
	public String getStrEMail2() {
		return strEMail2;
	}

	/**
	 * @param strEMail2 the strEMail2 to set
	 */
	public void setStrEMail2(String strEMail2) {
		this.strEMail2 = strEMail2;
	}

	/**
	 * @return the strEMail3
	 */
	public String getStrEMail3() {
		return strEMail3;
	}

	/**
	 * @param strEMail3 the strEMail3 to set
	 */
	public void setStrEMail3(String strEMail3) {
		this.strEMail3 = strEMail3;
	}

	/**
	 * The order of calls below is the record layout. Moving, adding or removing a call shifts
	 * every later field for whoever reads the string. Example: with only strBNR set to "123", the
	 * result is the marker, then "|123|", then 24 more separators for the empty fields.
	 */
	public String toString() {
		// Clears the buffer so that repeated calls return the same string instead of a growing
		// one.
		this.buildNewResultString();

		addFieldToResultString(this.nz(this.getVersion()));
		addFieldToResultString(this.nz(this.getStrBNR()));
		addFieldToResultString(this.nz(this.getStrStNr()));
		addFieldToResultString(this.nz(this.getStrZeichen()));
		addFieldToResultString(this.nz(this.getStrName1()));
		addFieldToResultString(this.nz(this.getStrName2()));
		addFieldToResultString(this.nz(this.getStrName3()));
		addFieldToResultString(this.nz(this.getStrStrasse()));
		addFieldToResultString(this.nz(this.getStrHausNr()));
		addFieldToResultString(this.nz(this.getStrAdrZusatz()));
		addFieldToResultString(this.nz(this.getStrLand()));
		addFieldToResultString(this.nz(this.getStrPLZ()));
		addFieldToResultString(this.nz(this.getStrOrt()));
		// The P.O. box country comes before its PLZ here, unlike the order in which the fields are
		// declared.
		addFieldToResultString(this.nz(this.getStrPostFLand()));
		addFieldToResultString(this.nz(this.getStrPostFPLZ()));
		addFieldToResultString(this.nz(this.getStrPostFOrt()));
		addFieldToResultString(this.nz(this.getStrPostFNum()));
		addFieldToResultString(this.nz(this.getStrTelefon()));
		addFieldToResultString(this.nz(this.getStrEMail1()));
		addFieldToResultString(this.nz(this.getStrEMail2()));
		addFieldToResultString(this.nz(this.getStrEMail3()));
		// strWestOst through strKontoNr come last, although they are declared before the P.O. box
		// and contact fields.
		addFieldToResultString(this.nz(this.getStrWestOst()));
		addFieldToResultString(this.nz(this.getStrEuroDatum()));
		addFieldToResultString(this.nz(this.getStrBank()));
		addFieldToResultString(this.nz(this.getStrBLZ()));
		addFieldToResultString(this.nz(this.getStrKontoNr()));

		// The string stays in the buffer until the next toString or buildNewResultString call.
		return this.getResultString();

	}

}
