package de.privatra.svnet.fv.bna.common.model.vb;

import de.privatra.svnet.fv.common.model.vb.FieldsVB;
import de.privatra.svnet.fv.common.model.vb.FirmaVB;
import de.privatra.svnet.fv.common.model.vb.KKVB;

/**
 * Value Object fuer einen Beitragsnachweis
 * 
 */
public class BeitragsnachweisVB extends FieldsVB {

   /**
    * The field has no access modifier, so classes in this package can read and write it without
    * the setter. It is the first value written by toString, whatever it holds at that moment.
    */
   String              version     = "!#VeR->!5!>-ReV#!"; //$NON-NLS-1$

   /**
    * Primitive fields cannot be null. Until set, lngTransNr and the enm codes are 0 and the bln
    * flags are false, and toString writes those defaults like real values.
    */
   private long        lngTransNr;
   private boolean     blnStorno;
   private String      strWaehrung;
   private String      strVon;
   private String      strBis;
   private boolean     blnDauerBN;
   private String      kennzeichenInsolvenz;

   /**
    * Amounts are kept as Strings. This class does no parsing, rounding or summing, so strBGZwSumme
    * and strBGSumme hold whatever callers set. They are not checked against the single amounts.
    */
   private String      strBG1000;
   private String      strBG1000Soz;
   private String      strBG2000;
   private String      strBG3000;
   private String      strBG3000Soz;
   private String      strBG6000;

   private String      strBG0100;
   private String      strBG0200;
   private String      strBG0300;
   private String      strBG0400;
   private String      strBG0500;
   private String      strBG0600;

   private String      strBG0010;
   private String      strBG0020;
   private String      strBG0001;

   private String      strBGU1;
   private String      strBGU2;
   private String      strBG0050;
   private String      strBGZwSumme;

   private String      strBGKV;
   private String      strBGKVSoz;
   private String      strBGPV;
   private String      strBGLFZG;
   private String      strBGSumme;

   private String      strDatum;
   private String      strSendDatum;

   /**
    * The setters accept any int; no range or code check is done here.
    */
   private int         enmStatus;
   private int         enmVerfahren;
   private int         enmRueck;

   private String      strBGANG1;
   private String      strBGANG3;

   private String      strBG0100Bkn;
   private String      strBG0200Bkn;

   private String      strBGKVArb;
   private String      strBGKVAng;
   private String      strBGUnfall;
   private String      strBGArgSee;
   private String      strBGArnSee;
   private String      strBGSt;

   /**
    * This stays null until set or first read through getmFirma.
    */
   private FirmaVB     mFirma;

   private KKVB        mKK;

   private String      strBGKVPflZusatz;

   private String      strBGKVFreiwZusatz;

   /**
    * @return version
    */
   public String getVersion() {
      return version;
   }

   /**
    * @param version neuer Wert für version
    */
   public void setVersion(final String version) {
      this.version = version;
   }

   /**
    * @return lngTransNr
    */
   public long getLngTransNr() {
      return lngTransNr;
   }

   /**
    * @param lngTransNr neuer Wert für lngTransNr
    */
   public void setLngTransNr(final long lngTransNr) {
      this.lngTransNr = lngTransNr;
   }

   /**
    * @return blnStorno
    */
   public boolean getBlnStorno() {
      return blnStorno;
   }

   /**
    * @param blnStorno neuer Wert für blnStorno
    */
   public void setBlnStorno(final boolean blnStorno) {
      this.blnStorno = blnStorno;
   }

   /**
    * @return strWaehrung
    */
   public String getStrWaehrung() {
      return strWaehrung;
   }

   /**
    * @param strWaehrung neuer Wert für strWaehrung
    */
   public void setStrWaehrung(final String strWaehrung) {
      this.strWaehrung = strWaehrung;
   }

   /**
    * @return strVon
    */
   public String getStrVon() {
      return strVon;
   }

   /**
    * @param strVon neuer Wert für strVon
    */
   public void setStrVon(final String strVon) {
      this.strVon = strVon;
   }

   /**
    * @return strBis
    */
   public String getStrBis() {
      return strBis;
   }

   /**
    * @param strBis neuer Wert für strBis
    */
   public void setStrBis(final String strBis) {
      this.strBis = strBis;
   }

   /**
    * @return blnDauerBN
    */
   public boolean getBlnDauerBN() {
      return blnDauerBN;
   }

   /**
    * @param blnDauerBN neuer Wert für blnDauerBN
    */
   public void setBlnDauerBN(final boolean blnDauerBN) {
      this.blnDauerBN = blnDauerBN;
   }

   /**
    * @return kennzeichenInsolvenz
    */
   public String getKennzeichenInsolvenz() {
      return kennzeichenInsolvenz;
   }

   /**
    * @param blnKorrektur neuer Wert für kennzeichenInsolvenz
    */
   public void setKennzeichenInsolvenz(String blnKorrektur) {
      // The String is stored as given. Allowed values are not checked, and null is kept.
      this.kennzeichenInsolvenz = blnKorrektur;
   }

   /**
    * @return strBG1000
    */
   public String getStrBG1000() {
      return strBG1000;
   }

   /**
    * @param strBG1000 neuer Wert für strBG1000
    */
   public void setStrBG1000(final String strBG1000) {
      this.strBG1000 = strBG1000;
   }

   /**
    * @return strBG1000Soz
    */
   public String getStrBG1000Soz() {
      return strBG1000Soz;
   }

   /**
    * @param strBG1000Soz neuer Wert für strBG1000Soz
    */
   public void setStrBG1000Soz(final String strBG1000Soz) {
      this.strBG1000Soz = strBG1000Soz;
   }

   /**
    * @return strBG2000
    */
   public String getStrBG2000() {
      return strBG2000;
   }

   /**
    * @param strBG2000 neuer Wert für strBG2000
    */
   public void setStrBG2000(final String strBG2000) {
      this.strBG2000 = strBG2000;
   }

   /**
    * @return strBG3000
    */
   public String getStrBG3000() {
      return strBG3000;
   }

   /**
    * @param strBG3000 neuer Wert für strBG3000
    */
   public void setStrBG3000(final String strBG3000) {
      this.strBG3000 = strBG3000;
   }

   /**
    * @return strBG3000Soz
    */
   public String getStrBG3000Soz() {
      return strBG3000Soz;
   }

   /**
    * @param strBG3000Soz neuer Wert für strBG3000Soz
    */
   public void setStrBG3000Soz(final String strBG3000Soz) {
      this.strBG3000Soz = strBG3000Soz;
   }

   /**
    * @return strBG6000
    */
   public String getStrBG6000() {
      return strBG6000;
   }

   /**
    * @param strBG6000 neuer Wert für strBG6000
    */
   public void setStrBG6000(final String strBG6000) {
      this.strBG6000 = strBG6000;
   }

   /**
    * @return strBG0100
    */
   public String getStrBG0100() {
      return strBG0100;
   }

   /**
    * @param strBG0100 neuer Wert für strBG0100
    */
   public void setStrBG0100(final String strBG0100) {
      this.strBG0100 = strBG0100;
   }

   /**
    * @return strBG0200
    */
   public String getStrBG0200() {
      return strBG0200;
   }

   /**
    * @param strBG0200 neuer Wert für strBG0200
    */
   public void setStrBG0200(final String strBG0200) {
      this.strBG0200 = strBG0200;
   }

   /**
    * @return strBG0300
    */
   public String getStrBG0300() {
      return strBG0300;
   }

   /**
    * @param strBG0300 neuer Wert für strBG0300
    */
   public void setStrBG0300(final String strBG0300) {
      this.strBG0300 = strBG0300;
   }

   /**
    * @return strBG0400
    */
   public String getStrBG0400() {
      return strBG0400;
   }

   /**
    * @param strBG0400 neuer Wert für strBG0400
    */
   public void setStrBG0400(final String strBG0400) {
      this.strBG0400 = strBG0400;
   }

   /**
    * @return strBG0500
    */
   public String getStrBG0500() {
      return strBG0500;
   }

   /**
    * @param strBG0500 neuer Wert für strBG0500
    */
   public void setStrBG0500(final String strBG0500) {
      this.strBG0500 = strBG0500;
   }

   /**
    * @return strBG0600
    */
   public String getStrBG0600() {
      return strBG0600;
   }

   /**
    * @param strBG0600 neuer Wert für strBG0600
    */
   public void setStrBG0600(final String strBG0600) {
      this.strBG0600 = strBG0600;
   }

   /**
    * @return strBG0010
    */
   public String getStrBG0010() {
      return strBG0010;
   }

   /**
    * @param strBG0010 neuer Wert für strBG0010
    */
   public void setStrBG0010(final String strBG0010) {
      this.strBG0010 = strBG0010;
   }

   /**
    * @return strBG0020
    */
   public String getStrBG0020() {
      return strBG0020;
   }

   /**
    * @param strBG0020 neuer Wert für strBG0020
    */
   public void setStrBG0020(final String strBG0020) {
      this.strBG0020 = strBG0020;
   }

   /**
    * @return strBG0001
    */
   public String getStrBG0001() {
      return strBG0001;
   }

   /**
    * @param strBG0001 neuer Wert für strBG0001
    */
   public void setStrBG0001(final String strBG0001) {
      this.strBG0001 = strBG0001;
   }

   /**
    * @return strBGU1
    */
   public String getStrBGU1() {
      return strBGU1;
   }

   /**
    * @param strBGU1 neuer Wert für strBGU1
    */
   public void setStrBGU1(final String strBGU1) {
      this.strBGU1 = strBGU1;
   }

   /**
    * @return strBGU2
    */
   public String getStrBGU2() {
      return strBGU2;
   }

   /**
    * @param strBGU2 neuer Wert für strBGU2
    */
   public void setStrBGU2(final String strBGU2) {
      this.strBGU2 = strBGU2;
   }

   /**
    * @return strBG0050
    */
   public String getStrBG0050() {
      return strBG0050;
   }

   /**
    * @param strBG0050 neuer Wert für strBG0050
    */
   public void setStrBG0050(final String strBG0050) {
      this.strBG0050 = strBG0050;
   }

   /**
    * @return strBGZwSumme
    */
   public String getStrBGZwSumme() {
      return strBGZwSumme;
   }

   /**
    * @param strBGZwSumme neuer Wert für strBGZwSumme
    */
   public void setStrBGZwSumme(final String strBGZwSumme) {
      this.strBGZwSumme = strBGZwSumme;
   }

   /**
    * @return strBGKV
    */
   public String getStrBGKV() {
      return strBGKV;
   }

   /**
    * @param strBGKV neuer Wert für strBGKV
    */
   public void setStrBGKV(final String strBGKV) {
      this.strBGKV = strBGKV;
   }

   /**
    * @return strBGKVSoz
    */
   public String getStrBGKVSoz() {
      return strBGKVSoz;
   }

   /**
    * @param strBGKVSoz neuer Wert für strBGKVSoz
    */
   public void setStrBGKVSoz(final String strBGKVSoz) {
      this.strBGKVSoz = strBGKVSoz;
   }

   /**
    * @return strBGPV
    */
   public String getStrBGPV() {
      return strBGPV;
   }

   /**
    * @param strBGPV neuer Wert für strBGPV
    */
   public void setStrBGPV(final String strBGPV) {
      this.strBGPV = strBGPV;
   }

   /**
    * @return strBGLFZG
    */
   public String getStrBGLFZG() {
      return strBGLFZG;
   }

   /**
    * @param strBGLFZG neuer Wert für strBGLFZG
    */
   public void setStrBGLFZG(final String strBGLFZG) {
      this.strBGLFZG = strBGLFZG;
   }

   /**
    * @return strBGSumme
    */
   public String getStrBGSumme() {
      return strBGSumme;
   }

   /**
    * @param strBGSumme neuer Wert für strBGSumme
    */
   public void setStrBGSumme(final String strBGSumme) {
      this.strBGSumme = strBGSumme;
   }

   /**
    * @return strDatum
    */
   public String getStrDatum() {
      return strDatum;
   }

   /**
    * @param strDatum neuer Wert für strDatum
    */
   public void setStrDatum(final String strDatum) {
      this.strDatum = strDatum;
   }

   /**
    * @return strSendDatum
    */
   public String getStrSendDatum() {
      return strSendDatum;
   }

   /**
    * @param strSendDatum neuer Wert für strSendDatum
    */
   public void setStrSendDatum(final String strSendDatum) {
      this.strSendDatum = strSendDatum;
   }

   /**
    * @return enmStatus
    */
   public int getEnmStatus() {
      return enmStatus;
   }

   /**
    * @param enmStatus neuer Wert für enmStatus
    */
   public void setEnmStatus(final int enmStatus) {
      this.enmStatus = enmStatus;
   }

   /**
    * @return enmVerfahren
    */
   public int getEnmVerfahren() {
      return enmVerfahren;
   }

   /**
    * @param enmVerfahren neuer Wert für enmVerfahren
    */
   public void setEnmVerfahren(final int enmVerfahren) {
      this.enmVerfahren = enmVerfahren;
   }

   /**
    * @return enmRueck
    */
   public int getEnmRueck() {
      return enmRueck;
   }

   /**
    * @param enmRueck neuer Wert für enmRueck
    */
   public void setEnmRueck(final int enmRueck) {
      this.enmRueck = enmRueck;
   }

   /**
    * @return strBGANG1
    */
   public String getStrBGANG1() {
      return strBGANG1;
   }

   /**
    * @param strBGANG1 neuer Wert für strBGANG1
    */
   public void setStrBGANG1(final String strBGANG1) {
      this.strBGANG1 = strBGANG1;
   }

   /**
    * @return strBGANG3
    */
   public String getStrBGANG3() {
      return strBGANG3;
   }

   /**
    * @param strBGANG3 neuer Wert für strBGANG3
    */
   public void setStrBGANG3(final String strBGANG3) {
      this.strBGANG3 = strBGANG3;
   }

   /**
    * @return strBG0100Bkn
    */
   public String getStrBG0100Bkn() {
      return strBG0100Bkn;
   }

   /**
    * @param strBG0100Bkn neuer Wert für strBG0100Bkn
    */
   public void setStrBG0100Bkn(final String strBG0100Bkn) {
      this.strBG0100Bkn = strBG0100Bkn;
   }

   /**
    * @return strBG0200Bkn
    */
   public String getStrBG0200Bkn() {
      return strBG0200Bkn;
   }

   /**
    * @param strBG0200Bkn neuer Wert für strBG0200Bkn
    */
   public void setStrBG0200Bkn(final String strBG0200Bkn) {
      this.strBG0200Bkn = strBG0200Bkn;
   }

   /**
    * @return strBGKVArb
    */
   public String getStrBGKVArb() {
      return strBGKVArb;
   }

   /**
    * @param strBGKVArb neuer Wert für strBGKVArb
    */
   public void setStrBGKVArb(final String strBGKVArb) {
      this.strBGKVArb = strBGKVArb;
   }

   /**
    * @return strBGKVAng
    */
   public String getStrBGKVAng() {
      return strBGKVAng;
   }

   /**
    * @param strBGKVAng neuer Wert für strBGKVAng
    */
   public void setStrBGKVAng(final String strBGKVAng) {
      this.strBGKVAng = strBGKVAng;
   }

   /**
    * @return strBGUnfall
    */
   public String getStrBGUnfall() {
      return strBGUnfall;
   }

   /**
    * @param strBGUnfall neuer Wert für strBGUnfall
    */
   public void setStrBGUnfall(final String strBGUnfall) {
      this.strBGUnfall = strBGUnfall;
   }

   /**
    * @return strBGArgSee
    */
   public String getStrBGArgSee() {
      return strBGArgSee;
   }

   /**
    * @param strBGArgSee neuer Wert für strBGArgSee
    */
   public void setStrBGArgSee(final String strBGArgSee) {
      this.strBGArgSee = strBGArgSee;
   }

   /**
    * @return strBGArnSee
    */
   public String getStrBGArnSee() {
      return strBGArnSee;
   }

   /**
    * @param strBGArnSee neuer Wert für strBGArnSee
    */
   public void setStrBGArnSee(final String strBGArnSee) {
      this.strBGArnSee = strBGArnSee;
   }

   /**
    * @return strBGSt
    */
   public String getStrBGSt() {
      return strBGSt;
   }

   /**
    * @param strBGSt neuer Wert für strBGSt
    */
   public void setStrBGSt(final String strBGSt) {
      this.strBGSt = strBGSt;
   }

   /**
    * @return FirmaVB
    */
   public FirmaVB getmFirma() {
      // Lazy creation: this getter never returns null. A caller that only reads still installs an
      // empty FirmaVB, so reading through the getter cannot tell "never set" from "set". After
      // setmFirma(null), the next call creates a fresh instance.
      if (this.mFirma == null) {
         mFirma = new FirmaVB();
      }
      return mFirma;
   }

   /**
    * @param mFirma neuer Wert für mFirma
    */
   public void setmFirma(final FirmaVB mFirma) {
      this.mFirma = mFirma;
   }

   /**
    * @return KKVB
    */
   public KKVB getmKK() {
      // Same rule as getmFirma: never returns null. It creates and keeps an empty KKVB on first
      // read, toString included.
      if (this.mKK == null) {
         mKK = new KKVB();
      }
      return mKK;
   }

   /**
    * @param mKK neuer Wert für mKK
    */
   public void setmKK(final KKVB mKK) {
      // null is accepted here; getmKK replaces it with an empty KKVB on the next read.
      this.mKK = mKK;
   }

   /**
    * @return strBGKVPflZusatz
    */
   public String getStrBGKVPflZusatz() {
      return strBGKVPflZusatz;
   }

   /**
    * @param strBGKVPflZusatz neuer Wert für strBGKVPflZusatz
    */
   public void setStrBGKVPflZusatz(final String strBGKVPflZusatz) {
      this.strBGKVPflZusatz = strBGKVPflZusatz;
   }

   /**
    * @return strBGKVFreiwZusatz
    */
   public String getStrBGKVFreiwZusatz() {
      return strBGKVFreiwZusatz;
   }

   /**
    * @param strBGKVFreiwZusatz neuer Wert für strBGKVFreiwZusatz
    */
   public void setStrBGKVFreiwZusatz(final String strBGKVFreiwZusatz) {
      this.strBGKVFreiwZusatz = strBGKVFreiwZusatz;
   }

   /**
    * Erzeugt einen zusammengefassten String aus Firma, Krankenkasse und den
    * Feldern dieses Nachweises
    * 
    * @return String
    */
   @Override
   public String toString() {
      // A new result is started before any field is added. The fields go in exactly in the order
      // of the calls below, so moving a line changes the layout of the returned string.
      buildNewResultString();
      addFieldToResultString(getVersion());
      addFieldToResultString(getLngTransNr());
      addFieldToResultString(getBlnStorno());
      addFieldToResultString(getStrWaehrung());
      addFieldToResultString(getStrVon());
      addFieldToResultString(getStrBis());
      addFieldToResultString(getBlnDauerBN());
      // kennzeichenInsolvenz is held as a String, not a boolean. It is the only field passed with
      // its name as a label, and it goes through the Ja/Nein variant.
      addJaNeinFieldToResultString("kennzeichenInsolvenz", getKennzeichenInsolvenz()); //$NON-NLS-1$
      addFieldToResultString(getStrBG1000());
      addFieldToResultString(getStrBG2000());
      addFieldToResultString(getStrBG3000());
      // strBGKVPflZusatz is written right after strBG3000, not in declaration order. strBG1000Soz
      // and strBG3000Soz are not written at all. Keep this sequence if anything reads the result
      // by position.
      addFieldToResultString(getStrBGKVPflZusatz());
      addFieldToResultString(getStrBG6000());
      addFieldToResultString(getStrBG0100());
      addFieldToResultString(getStrBG0200());
      addFieldToResultString(getStrBG0300());
      addFieldToResultString(getStrBG0400());
      addFieldToResultString(getStrBG0500());
      addFieldToResultString(getStrBG0600());
      addFieldToResultString(getStrBG0010());
      addFieldToResultString(getStrBG0020());
      addFieldToResultString(getStrBG0001());
      addFieldToResultString(getStrBGU1());
      addFieldToResultString(getStrBGU2());
      addFieldToResultString(getStrBG0050());
      addFieldToResultString(getStrBGZwSumme());
      addFieldToResultString(getStrBGKV());
      // strBGKVFreiwZusatz follows strBGKV here, and strBGKVSoz is not part of the output.
      addFieldToResultString(getStrBGKVFreiwZusatz());
      addFieldToResultString(getStrBGPV());
      addFieldToResultString(getStrBGLFZG());
      addFieldToResultString(getStrBGSumme());
      addFieldToResultString(getStrDatum());
      addFieldToResultString(getStrSendDatum());
      addFieldToResultString(getEnmStatus());
      addFieldToResultString(getEnmVerfahren());
      addFieldToResultString(getEnmRueck());
      addFieldToResultString(getStrBGANG1());
      addFieldToResultString(getStrBGANG3());
      addFieldToResultString(getStrBG0100Bkn());
      addFieldToResultString(getStrBG0200Bkn());
      addFieldToResultString(getStrBGKVArb());
      addFieldToResultString(getStrBGKVAng());
      addFieldToResultString(getStrBGUnfall());
      addFieldToResultString(getStrBGArgSee());
      addFieldToResultString(getStrBGArnSee());
      addFieldToResultString(getStrBGSt());

      // The Firma text comes first, then the KK text, then this object's own fields. Both getters
      // create an empty object when their field is null, so toString never fails on a missing firm
      // or fund. It does leave new FirmaVB and KKVB instances assigned to this object afterwards.
      return getmFirma().toString() + getmKK().toString() + getResultString();
   }
}
