/*
 * Holds one contribution record as public fields, plus a nested person and a KKVB object, and
 * turns it into a single string. toString appends the scalar fields in a fixed order through the
 * inherited result-string helpers, then puts the person's and the KKVB object's own strings in
 * front of that result. The version field is kept separately through its getter and setter and is
 * not written by toString.
 */
package de.privatra.svnet.fv.bea.common.model.vb;

import de.privatra.svnet.fv.common.model.vb.FieldsVB;
import de.privatra.svnet.fv.common.model.vb.KKVB;
import de.privatra.svnet.fv.common.model.vb.PersonVB;

public class BeitragserhebungVB extends FieldsVB {

 String version = "!#VeR->!5!>-ReV#!";

 public String getVersion() {
   return this.version;
 }
 public void setVersion(String version) {
   this.version = version;
 }

 public PersonVB objPerson = new PersonVB();

 public KKVB objBV = new KKVB();

 public long lngTransNr;
 public String strBVDummy;
 public String strMonat;
 public String strVerMonat;
 public boolean blnKorrektur;
 public String strSVTage;
 public String strEntgLfd;
 public int enmFiktEntg;
 public String strEntgEinm;
 public String strEntgBem;
 public int enmBeitrZahlung;
 public String strEntgPflicht;
 public String strEntgHoeher;
 public String strDatum;
 public String strSendDatum;
 public int enmStatus;

  @Override
  public String toString() {
    // The appends below must follow this call; their order fixes the output layout.
    super.buildNewResultString();
    // The long is converted to text before nz, unlike the int fields passed directly further down.
    this.addFieldToResultString(super.nz(Long.toString(lngTransNr)));
    this.addFieldToResultString(super.nz(strBVDummy));
    // The boolean is written as the number 1 or 0, so true appears as 1.
    this.addFieldToResultString(blnKorrektur ? 1 : 0);
    // strVerMonat is written before strMonat, the reverse of their declaration order; swapping
    // them changes the output.
    this.addFieldToResultString(super.nz(strVerMonat));
    this.addFieldToResultString(super.nz(strMonat));
    this.addFieldToResultString(super.nz(strSVTage));
    this.addFieldToResultString(super.nz(strEntgLfd));
    this.addFieldToResultString(enmFiktEntg);
    this.addFieldToResultString(super.nz(strEntgEinm));
    this.addFieldToResultString(super.nz(strEntgBem));
    this.addFieldToResultString(enmBeitrZahlung);
    this.addFieldToResultString(super.nz(strEntgPflicht));
    this.addFieldToResultString(super.nz(strEntgHoeher));
    this.addFieldToResultString(super.nz(strDatum));
    this.addFieldToResultString(super.nz(strSendDatum));
    this.addFieldToResultString(enmStatus);
    // Person output comes first, then the KKVB object, then this object's own fields.
    return (String.valueOf(this.objPerson.toString()) + this.objBV.toString()) + this.getResultString();
   }
}
