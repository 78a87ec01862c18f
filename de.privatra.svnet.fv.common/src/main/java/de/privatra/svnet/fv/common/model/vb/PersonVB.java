package de.privatra.svnet.fv.common.model.vb;

/**
 * Person record. Its toString writes the embedded company record first, then its own 25 fields led
 * by its version marker.
 */
public class PersonVB extends FieldsVB {

	/**
	 * @return the version
	 */
	public String getVersion() {
		return Version;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		Version = version;
	}

	/**
	 * @return the strSVN
	 */
	public String getStrSVN() {
		return strSVN;
	}

	/**
	 * @param strSVN the strSVN to set
	 */
	public void setStrSVN(String strSVN) {
		this.strSVN = strSVN;
	}

	/**
	 * @return the strKVN
	 */
	public String getStrKVN() {
		return strKVN;
	}

	/**
	 * @param strKVN the strKVN to set
	 */
	public void setStrKVN(String strKVN) {
		this.strKVN = strKVN;
	}

	/**
	 * @return the strBVN
	 */
	public String getStrBVN() {
		return strBVN;
	}

	/**
	 * @param strBVN the strBVN to set
	 */
	public void setStrBVN(String strBVN) {
		this.strBVN = strBVN;
	}

	/**
	 * @return the strPersNum
	 */
	public String getStrPersNum() {
		return strPersNum;
	}

	/**
	 * @param strPersNum the strPersNum to set
	 */
	public void setStrPersNum(String strPersNum) {
		this.strPersNum = strPersNum;
	}

	/**
	 * @return the strName
	 */
	public String getStrName() {
		return strName;
	}

	/**
	 * @param strName the strName to set
	 */
	public void setStrName(String strName) {
		this.strName = strName;
	}

	/**
	 * @return the strVorsatz
	 */
	public String getStrVorsatz() {
		return strVorsatz;
	}

	/**
	 * @param strVorsatz the strVorsatz to set
	 */
	public void setStrVorsatz(String strVorsatz) {
		this.strVorsatz = strVorsatz;
	}

	/**
	 * @return the strZusatz
	 */
	public String getStrZusatz() {
		return strZusatz;
	}

	/**
	 * @param strZusatz the strZusatz to set
	 */
	public void setStrZusatz(String strZusatz) {
		this.strZusatz = strZusatz;
	}

	/**
	 * @return the strVorname
	 */
	public String getStrVorname() {
		return strVorname;
	}

	/**
	 * @param strVorname the strVorname to set
	 */
	public void setStrVorname(String strVorname) {
		this.strVorname = strVorname;
	}

	/**
	 * @return the strTitel
	 */
	public String getStrTitel() {
		return strTitel;
	}

	/**
	 * @param strTitel the strTitel to set
	 */
	public void setStrTitel(String strTitel) {
		this.strTitel = strTitel;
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
	 * @return the strStaat
	 */
	public String getStrStaat() {
		return strStaat;
	}

	/**
	 * @param strStaat the strStaat to set
	 */
	public void setStrStaat(String strStaat) {
		this.strStaat = strStaat;
	}

	/**
	 * @return the strGName
	 */
	public String getStrGName() {
		return strGName;
	}

	/**
	 * @param strGName the strGName to set
	 */
	public void setStrGName(String strGName) {
		this.strGName = strGName;
	}

	/**
	 * @return the strGVorsatz
	 */
	public String getStrGVorsatz() {
		return strGVorsatz;
	}

	/**
	 * @param strGVorsatz the strGVorsatz to set
	 */
	public void setStrGVorsatz(String strGVorsatz) {
		this.strGVorsatz = strGVorsatz;
	}

	/**
	 * @return the strGZusatz
	 */
	public String getStrGZusatz() {
		return strGZusatz;
	}

	/**
	 * @param strGZusatz the strGZusatz to set
	 */
	public void setStrGZusatz(String strGZusatz) {
		this.strGZusatz = strGZusatz;
	}

	/**
	 * @return the strGOrt
	 */
	public String getStrGOrt() {
		return strGOrt;
	}

	/**
	 * @param strGOrt the strGOrt to set
	 */
	public void setStrGOrt(String strGOrt) {
		this.strGOrt = strGOrt;
	}

	/**
	 * @return the strGDatum
	 */
	public String getStrGDatum() {
		return strGDatum;
	}

	/**
	 * @param strGDatum the strGDatum to set
	 */
	public void setStrGDatum(String strGDatum) {
		this.strGDatum = strGDatum;
	}

	/**
	 * @return the strGeschl
	 */
	public String getStrGeschl() {
		return strGeschl;
	}

	/**
	 * @param strGeschl the strGeschl to set
	 */
	public void setStrGeschl(String strGeschl) {
		this.strGeschl = strGeschl;
	}

	/**
	 * @return the strESVN
	 */
	public String getStrESVN() {
		return strESVN;
	}

	/**
	 * @param strESVN the strESVN to set
	 */
	public void setStrESVN(String strESVN) {
		this.strESVN = strESVN;
	}

	/**
	 * @return the strEStaat
	 */
	public String getStrEStaat() {
		return strEStaat;
	}

	/**
	 * @param strEStaat the strEStaat to set
	 */
	public void setStrEStaat(String strEStaat) {
		this.strEStaat = strEStaat;
	}

	/**
	 * The field is capitalized as Version, unlike the other fields, and its marker differs from
	 * the one in FirmaVB.
	 */
	String Version = "!#VeR->!2!>-ReV#!";
	String strSVN = "";
	String strKVN = "";
	public String strBVN = "";
	public String strPersNum = "";
	public String strName = "";
	public String strVorsatz = "";
	public String strZusatz = "";
	public String strVorname = "";
	public String strTitel = "";
	String strStrasse = "";
	String strHausNr = "";
	String strAdrZusatz = "";
	String strLand = "";
	String strPLZ = "";
	String strOrt = "";
	String strStaat = "";
	String strGName = "";
	String strGVorsatz = "";
	String strGZusatz = "";
	String strGOrt = "";
	public String strGDatum = "";
	public String strGeschl = "";
	String strESVN = "";
	String strEStaat = "";
	
	/**
	 * Created eagerly so toString works without setFirma. A null set through setFirma makes
	 * toString throw a NullPointerException.
	 */
	public FirmaVB firma = new FirmaVB();
	
	public FirmaVB getFirma() {
		return firma;
	}

	public void setFirma(FirmaVB firma) {
		this.firma = firma;
	}

	/**
	 * The call order below is the layout of the person part. Example: with default values the
	 * result is 26 company fields followed by 25 person fields, 51 separators in all, each part
	 * starting with its own version marker.
	 */
	public String toString() {
		// Resets only this instance's buffer; the company record resets its own buffer in its
		// toString.
		this.buildNewResultString();

		addFieldToResultString(this.nz(this.getVersion()));
		addFieldToResultString(this.nz(this.getStrSVN()));
		addFieldToResultString(this.nz(this.getStrKVN()));
		addFieldToResultString(this.nz(this.getStrBVN()));
		addFieldToResultString(this.nz(this.getStrPersNum()));
		addFieldToResultString(this.nz(this.getStrName()));
		addFieldToResultString(this.nz(this.getStrVorsatz()));
		addFieldToResultString(this.nz(this.getStrZusatz()));
		addFieldToResultString(this.nz(this.getStrVorname()));
		addFieldToResultString(this.nz(this.getStrTitel()));
		addFieldToResultString(this.nz(this.getStrStrasse()));
		addFieldToResultString(this.nz(this.getStrHausNr()));
		addFieldToResultString(this.nz(this.getStrAdrZusatz()));
		addFieldToResultString(this.nz(this.getStrLand()));
		addFieldToResultString(this.nz(this.getStrPLZ()));
		addFieldToResultString(this.nz(this.getStrOrt()));
		addFieldToResultString(this.nz(this.getStrStaat()));
		addFieldToResultString(this.nz(this.getStrGName()));
		addFieldToResultString(this.nz(this.getStrGVorsatz()));
		addFieldToResultString(this.nz(this.getStrGZusatz()));
		addFieldToResultString(this.nz(this.getStrGOrt()));
		addFieldToResultString(this.nz(this.getStrGDatum()));
		addFieldToResultString(this.nz(this.getStrGeschl()));
		addFieldToResultString(this.nz(this.getStrESVN()));
		addFieldToResultString(this.nz(this.getStrEStaat()));

		// The company part is built in its own buffer, so it does not disturb this result. It is
		// placed before the person fields.
		return this.getFirma().toString() + this.getResultString();

	}

}
