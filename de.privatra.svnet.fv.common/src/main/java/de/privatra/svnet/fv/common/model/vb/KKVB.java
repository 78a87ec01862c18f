package de.privatra.svnet.fv.common.model.vb;

/**
 * Record of 10 pipe-terminated fields, written in declaration order. Unlike FirmaVB and PersonVB,
 * it writes no version marker.
 */
public class KKVB extends FieldsVB {

	/**
	 * Only strBNR is public; the other fields are reached within the package or through the
	 * accessors.
	 */
	public String strBNR = "";
	String strBis = "";
	String strBNRFolge = "";
	String strKurzBez = "";
	String strName1 = "";
	String strName2 = "";
	String strStrasse = "";
	String strPLZ = "";
	String strOrt = "";
	String strBNRAn = "";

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
	 * @return the strBis
	 */
	public String getStrBis() {
		return strBis;
	}

	/**
	 * @param strBis the strBis to set
	 */
	public void setStrBis(String strBis) {
		this.strBis = strBis;
	}

	/**
	 * @return the strBNRFolge
	 */
	public String getStrBNRFolge() {
		return strBNRFolge;
	}

	/**
	 * @param strBNRFolge the strBNRFolge to set
	 */
	public void setStrBNRFolge(String strBNRFolge) {
		this.strBNRFolge = strBNRFolge;
	}

	/**
	 * @return the strKurzBez
	 */
	public String getStrKurzBez() {
		return strKurzBez;
	}

	/**
	 * @param strKurzBez the strKurzBez to set
	 */
	public void setStrKurzBez(String strKurzBez) {
		this.strKurzBez = strKurzBez;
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
	 * @return the strBNRAn
	 */
	public String getStrBNRAn() {
		return strBNRAn;
	}

	/**
	 * @param strBNRAn the strBNRAn to set
	 */
	public void setStrBNRAn(String strBNRAn) {
		this.strBNRAn = strBNRAn;
	}

	/**
	 * Rebuilds from an empty buffer on each call. The call order is the field layout, so
	 * reordering shifts every later field.
	 */
	public String toString() {
		this.buildNewResultString();

		addFieldToResultString(this.nz(this.getStrBNR()));
		addFieldToResultString(this.nz(this.getStrBis()));
		addFieldToResultString(this.nz(this.getStrBNRFolge()));
		addFieldToResultString(this.nz(this.getStrKurzBez()));
		addFieldToResultString(this.nz(this.getStrName1()));
		addFieldToResultString(this.nz(this.getStrName2()));
		addFieldToResultString(this.nz(this.getStrStrasse()));
		addFieldToResultString(this.nz(this.getStrPLZ()));
		addFieldToResultString(this.nz(this.getStrOrt()));
		addFieldToResultString(this.nz(this.getStrBNRAn()));

		return this.getResultString();

	}

}
