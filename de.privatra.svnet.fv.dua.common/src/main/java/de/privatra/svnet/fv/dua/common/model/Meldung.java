/*
 * Holds the data of one report as a mutable bean: fields for the employer (firma*), for the
 * insured person (person*), and for the insurance, pay and activity details, each reached through
 * plain getters and setters. No method validates, converts or copies its input; every setter
 * stores the value exactly as given. Several accessor pairs with a GKV or Sofort suffix read and
 * write the same field as the unsuffixed pair, so whichever setter runs last wins. Defaults are
 * mixed: many String fields start as "", while the private String fields, the wrapper numbers,
 * BigDecimal, SVDate and Metainf fields start as null.
 */
package de.privatra.svnet.fv.dua.common.model;

import de.privatra.svnet.common.model.SVDate;
import de.privatra.svnet.fv.common.model.Metainf;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * No constructor is declared, so instances come from the implicit no-argument constructor and are
 * filled entirely through setters or, for package-private fields, by direct field access from the
 * same package.
 */
public class Meldung {

  private String additionalFieldDuaBea;

  private String jsonRaw;

  private String formId;

  /**
   * Package-private and without an initializer, so it starts as null, unlike the many String
   * fields below that start as "". Same-package code can assign it directly, bypassing
   * setAbgabegrund.
   */
  String abgabegrund;



  /**
   * The firma* fields have no initializer and start as null. A reader that calls e.g.
   * getFirmaName2().trim() on a fresh instance gets a NullPointerException, whereas getKv() on a
   * fresh instance returns "".
   */
  private String firmaHausNr;

  private String firmaName1;

  private String firmaName2;

  private String firmaName3;

  private String firmaStrasse;

  private String firmaAnschriftenzusatz;

  private String firmaLand;

  private String firmaPostleitzahl;

  private String firmaOrt;

  private String firmaRechtskreis;

  private String firmaSteuernummer;

  private String firmaBetriebsnummer;

  /**
   * The person* fields follow the same rule as the firma* fields: private, null until a setter
   * runs. Their setters take parameters without the "person" prefix (e.g. setPersonName(String
   * name)), but each one writes only its prefixed field.
   */
  private String personMitgliedsnummer;

  private String personVersicherungsnummer;

  private String personPersonalnummer;

  private String personStaat;

  private String personName;

  private String personVorsatz;

  private String personZusatz;

  private String personTitel;

  private String personVorname;

  private String personStrasse;

  private String personHausnummer;

  private String personAnschriftenzusatz;

  private String personLand;

  private String personPostleitzahl;

  private String personOrt;

  private String personGeburtsName;

  private String personGeburtsVorsatz;

  private String personGeburtsZusatz;

  /**
   * Stored by reference with no copy. Whether a later change to the passed SVDate object shows up
   * here depends on SVDate itself.
   */
  private SVDate personGeburtsdatum;

  private String personGeburtsOrt;

  private String personGeschlecht;

  /**
   * Primitive boolean, so it starts as false and has no "not set" state. It is written by three
   * setters: setStornierung, setStornierungGKV and setStornierungSofort.
   */
  boolean stornierung;

  /**
   * No initializer, so null by default. This sets it apart from the String fields declared below
   * it, which default to "".
   */
  String betriebsnummerKrankenkasse;

  public String getAdditionalFieldDuaBea() {
    return additionalFieldDuaBea;
  }
  public void setAdditionalFieldDuaBea(String additionalFieldDuaBea) {
    this.additionalFieldDuaBea = additionalFieldDuaBea;
  }
  public String getAbgabegrund() {
    return abgabegrund;
  }
  public void setAbgabegrund(String abgabegrund) {
    this.abgabegrund = abgabegrund;
  }

  public boolean isStornierung() {
    return stornierung;
  }
  public void setStornierung(boolean stornierung) {
    this.stornierung = stornierung;
  }
  /**
   * Writes the same field as setStornierung. For example, setStornierungGKV(true) followed by
   * setStornierungSofort(false) leaves isStornierung() returning false.
   */
  public void setStornierungGKV(boolean stornierungGKV) {
    this.stornierung = stornierungGKV;
  }
  /**
   * A third alias for the stornierung field. No getter with the Sofort suffix exists, so
   * isStornierung is the only way to read back what this setter stored.
   */
  public void setStornierungSofort(boolean stornierungSofort) {
    this.stornierung = stornierungSofort;
  }

  public String getBetriebsnummerKrankenkasse() {
    return betriebsnummerKrankenkasse;
  }
  public void setBetriebsnummerKrankenkasse(String betriebsnummerKrankenkasse) {
    this.betriebsnummerKrankenkasse = betriebsnummerKrankenkasse;
  }

  /**
   * Starts as "", so the getter returns "" until a setter runs. The setter does accept null, and
   * after setNamensAenderung(null) the getter returns null. The same holds for every String field
   * here that is initialized to "".
   */
  String namensAenderung = "";

  public String getNamensAenderung() {
    return namensAenderung;
  }
  public void setNamensAenderung(String namensAenderung) {
    this.namensAenderung = namensAenderung;
  }
  String geburtsLand = "";

  public String getGeburtsLand() {
    return geburtsLand;
  }
  public void setGeburtsLand(String geburtsLand) {
    this.geburtsLand = geburtsLand;
  }
  String europVersicherungsnummer = "";

  public String getEuropVersicherungsnummer() {
    return europVersicherungsnummer;
  }
  public void setEuropVersicherungsnummer(String europVersicherungsnummer) {
    this.europVersicherungsnummer = europVersicherungsnummer;
  }
  String personengruppe = "";

  public String getPersonengruppe() {
    return personengruppe;
  }
  public void setPersonengruppe(String personengruppe) {
    this.personengruppe = personengruppe;
  }
  /**
   * Primitive, false by default. Like stornierung and rvBefreiung, a caller cannot tell
   * "explicitly false" apart from "never set".
   */
  boolean mehrfachbeschaeftigung;

  public boolean isMehrfachbeschaeftigung() {
    return mehrfachbeschaeftigung;
  }
  public void setMehrfachbeschaeftigung(boolean mehrfachbeschaeftigung) {
    this.mehrfachbeschaeftigung = mehrfachbeschaeftigung;
  }
  String statuskennzeichen = "";

  public String getStatuskennzeichen() {
    return statuskennzeichen;
  }
  public void setStatuskennzeichen(String statuskennzeichen) {
    this.statuskennzeichen = statuskennzeichen;
  }
  String gleitzone = "";

  public String getGleitzone() {
    return gleitzone;
  }
  public void setGleitzone(String gleitzone) {
    this.gleitzone = gleitzone;
  }
  /**
   * Shared by three getters (getBeginn, getBeginnGKV, getBeginnSofort) and three setters. All of
   * them read or write this one reference, and it stays null until one of the setters runs.
   */
  SVDate beginn;

  public SVDate getBeginn() {
    return beginn;
  }

  /**
   * Returns exactly the same reference as getBeginn and getBeginnSofort. The suffix does not
   * select a separate value.
   */
  public SVDate getBeginnGKV() {
    return beginn;
  }

  public SVDate getBeginnSofort() {
    return beginn;
  }

  public void setBeginn(SVDate beginn) {
    this.beginn = beginn;
  }

  /**
   * Overwrites whatever setBeginn or setBeginnSofort stored earlier. For example, setBeginn(a)
   * followed by setBeginnGKV(b) makes all three getters return b.
   */
  public void setBeginnGKV(SVDate beginnGKV) {
    this.beginn = beginnGKV;
  }

  public void setBeginnSofort(SVDate beginnSofort) {
    this.beginn = beginnSofort;
  }

  /**
   * Shared by getEnde/getEndeGKV and setEnde/setEndeGKV. No Sofort variant exists for this field.
   */
  SVDate ende;

  public SVDate getEnde() {
    return ende;
  }

  public SVDate getEndeGKV() {
    return ende;
  }

  public void setEnde(SVDate ende) {
    this.ende = ende;
  }

  public void setEndeGKV(SVDate endeGKV) {
    this.ende = endeGKV;
  }

  /**
   * Starts as "" and is shared by getKv/getKvGKV and setKv/setKvGKV. rv, av and pv below use the
   * same two-name pattern.
   */
  String kv = "";

  public String getKv() {
    return kv;
  }

  public String getKvGKV() {
    return kv;
  }

  public void setKv(String kv) {
    this.kv = kv;
  }

  /**
   * Alias writer: after setKv("x") then setKvGKV("y"), both getKv() and getKvGKV() return "y".
   */
  public void setKvGKV(String kvGKV) {
    this.kv = kvGKV;
  }

  /**
   * Same aliasing as kv: the GKV-suffixed accessors read and write this one field.
   */
  String rv = "";

  public String getRv() {
    return rv;
  }

  public String getRvGKV() {
    return rv;
  }

  public void setRv(String rv) {
    this.rv = rv;
  }

  public void setRvGKV(String rvGKV) {
    this.rv = rvGKV;
  }

  /**
   * Same aliasing as kv: the unsuffixed and GKV-suffixed accessors share this one field.
   */
  String av = "";

  public String getAv() {
    return av;
  }

  public String getAvGKV() {
    return av;
  }

  public void setAv(String av) {
    this.av = av;
  }

  public void setAvGKV(String avGKV) {
    this.av = avGKV;
  }

  /**
   * Same aliasing as kv: getPv and getPvGKV return the same value, and setPv and setPvGKV
   * overwrite each other.
   */
  String pv = "";

  public String getPv() {
    return pv;
  }

  public String getPvGKV() {
    return pv;
  }

  public void setPv(String pv) {
    this.pv = pv;
  }

  public void setPvGKV(String pvGKV) {
    this.pv = pvGKV;
  }

  String taetigkeit = "";

  public String getTaetigkeit() {
    return taetigkeit;
  }
  public void setTaetigkeit(String taetigkeit) {
    this.taetigkeit = taetigkeit;
  }
  String schulabschluss = "";

  public String getSchulabschluss() {
    return schulabschluss;
  }
  public void setSchulabschluss(String schulabschluss) {
    this.schulabschluss = schulabschluss;
  }
  String berufsausbildung = "";

  public String getBerufsausbildung() {
    return berufsausbildung;
  }
  public void setBerufsausbildung(String berufsausbildung) {
    this.berufsausbildung = berufsausbildung;
  }
  /**
   * The accessor names getAueg/setAueg differ in case from the field name. Bean tools that derive
   * property names from accessors see "aueg", while reflection on fields sees "aUEG".
   */
  String aUEG = "";

  public String getAueg() {
    return aUEG;
  }
  public void setAueg(String aUEG) {
    this.aUEG = aUEG;
  }
  String vertragsform = "";

  public String getVertragsform() {
    return vertragsform;
  }
  public void setVertragsform(String vertragsform) {
    this.vertragsform = vertragsform;
  }
  String waehrung = "";

  public String getWaehrung() {
    return waehrung;
  }
  public void setWaehrung(String waehrung) {
    this.waehrung = waehrung;
  }
  /**
   * Boxed Integer, null by default. A caller that unboxes it (int x = getEntgelt()) throws a
   * NullPointerException on a fresh instance. It is a separate field from the BigDecimal
   * laufendesEntgelt and einmaligesEntgelt.
   */
  Integer entgelt;

  public Integer getEntgelt() {
    return entgelt;
  }
  public void setEntgelt(Integer entgelt) {
    this.entgelt = entgelt;
  }
  String ausbildung = "";

  public String getAusbildung() {
    return ausbildung;
  }
  public void setAusbildung(String ausbildung) {
    this.ausbildung = ausbildung;
  }
  /**
   * SVDate with no initializer, so null until set. It is independent of ende; setting one never
   * changes the other.
   */
  SVDate endeVersPflBesch;

  public SVDate getEndeVersPflBesch() {
    return endeVersPflBesch;
  }
  public void setEndeVersPflBesch(SVDate endeVersPflBesch) {
    this.endeVersPflBesch = endeVersPflBesch;
  }
  String abkehrgrund = "";

  public String getAbkehrgrund() {
    return abkehrgrund;
  }
  public void setAbkehrgrund(String abkehrgrund) {
    this.abkehrgrund = abkehrgrund;
  }
  /**
   * First of twelve numbered groups, 01 to 12. Each group is a Short taetigkeitAbNN (null by
   * default), a String taetigkeitNN and a String besonderheitNN (both "" by default). They are
   * separate fields, not an array, so a loop over the groups must call each numbered accessor by
   * name.
   */
  Short taetigkeitAb01;

  public Short getTaetigkeitAb01() {
    return taetigkeitAb01;
  }
  /**
   * Short holds -32768 to 32767. A caller converting from a wider int has to narrow it before
   * calling, and an out-of-range value wraps around.
   */
  public void setTaetigkeitAb01(Short taetigkeitAb01) {
    this.taetigkeitAb01 = taetigkeitAb01;
  }
  String taetigkeit01 = "";

  public String getTaetigkeit01() {
    return taetigkeit01;
  }
  public void setTaetigkeit01(String taetigkeit01) {
    this.taetigkeit01 = taetigkeit01;
  }
  String besonderheit01 = "";

  public String getBesonderheit01() {
    return besonderheit01;
  }
  public void setBesonderheit01(String besonderheit01) {
    this.besonderheit01 = besonderheit01;
  }
  Short taetigkeitAb02;

  public Short getTaetigkeitAb02() {
    return taetigkeitAb02;
  }
  public void setTaetigkeitAb02(Short taetigkeitAb02) {
    this.taetigkeitAb02 = taetigkeitAb02;
  }
  String taetigkeit02 = "";

  public String getTaetigkeit02() {
    return taetigkeit02;
  }
  public void setTaetigkeit02(String taetigkeit02) {
    this.taetigkeit02 = taetigkeit02;
  }
  String besonderheit02 = "";

  public String getBesonderheit02() {
    return besonderheit02;
  }
  public void setBesonderheit02(String besonderheit02) {
    this.besonderheit02 = besonderheit02;
  }
  Short taetigkeitAb03;

  public Short getTaetigkeitAb03() {
    return taetigkeitAb03;
  }
  public void setTaetigkeitAb03(Short taetigkeitAb03) {
    this.taetigkeitAb03 = taetigkeitAb03;
  }
  String taetigkeit03 = "";

  public String getTaetigkeit03() {
    return taetigkeit03;
  }
  public void setTaetigkeit03(String taetigkeit03) {
    this.taetigkeit03 = taetigkeit03;
  }
  String besonderheit03 = "";

  public String getBesonderheit03() {
    return besonderheit03;
  }
  public void setBesonderheit03(String besonderheit03) {
    this.besonderheit03 = besonderheit03;
  }
  Short taetigkeitAb04;

  public Short getTaetigkeitAb04() {
    return taetigkeitAb04;
  }
  public void setTaetigkeitAb04(Short taetigkeitAb04) {
    this.taetigkeitAb04 = taetigkeitAb04;
  }
  String taetigkeit04 = "";

  public String getTaetigkeit04() {
    return taetigkeit04;
  }
  public void setTaetigkeit04(String taetigkeit04) {
    this.taetigkeit04 = taetigkeit04;
  }
  String besonderheit04 = "";

  public String getBesonderheit04() {
    return besonderheit04;
  }
  public void setBesonderheit04(String besonderheit04) {
    this.besonderheit04 = besonderheit04;
  }
  Short taetigkeitAb05;

  public Short getTaetigkeitAb05() {
    return taetigkeitAb05;
  }
  public void setTaetigkeitAb05(Short taetigkeitAb05) {
    this.taetigkeitAb05 = taetigkeitAb05;
  }
  String taetigkeit05 = "";

  public String getTaetigkeit05() {
    return taetigkeit05;
  }
  public void setTaetigkeit05(String taetigkeit05) {
    this.taetigkeit05 = taetigkeit05;
  }
  String besonderheit05 = "";

  public String getBesonderheit05() {
    return besonderheit05;
  }
  public void setBesonderheit05(String besonderheit05) {
    this.besonderheit05 = besonderheit05;
  }
  /**
   * Group 06 of the twelve numbered activity groups. It follows the same defaults and behaves the
   * same as group 01.
   */
  Short taetigkeitAb06;

  public Short getTaetigkeitAb06() {
    return taetigkeitAb06;
  }
  public void setTaetigkeitAb06(Short taetigkeitAb06) {
    this.taetigkeitAb06 = taetigkeitAb06;
  }
  String taetigkeit06 = "";

  public String getTaetigkeit06() {
    return taetigkeit06;
  }
  public void setTaetigkeit06(String taetigkeit06) {
    this.taetigkeit06 = taetigkeit06;
  }
  String besonderheit06 = "";

  public String getBesonderheit06() {
    return besonderheit06;
  }
  public void setBesonderheit06(String besonderheit06) {
    this.besonderheit06 = besonderheit06;
  }
  Short taetigkeitAb07;

  public Short getTaetigkeitAb07() {
    return taetigkeitAb07;
  }
  public void setTaetigkeitAb07(Short taetigkeitAb07) {
    this.taetigkeitAb07 = taetigkeitAb07;
  }
  String taetigkeit07 = "";

  public String getTaetigkeit07() {
    return taetigkeit07;
  }
  public void setTaetigkeit07(String taetigkeit07) {
    this.taetigkeit07 = taetigkeit07;
  }
  String besonderheit07 = "";

  public String getBesonderheit07() {
    return besonderheit07;
  }
  public void setBesonderheit07(String besonderheit07) {
    this.besonderheit07 = besonderheit07;
  }
  Short taetigkeitAb08;

  public Short getTaetigkeitAb08() {
    return taetigkeitAb08;
  }
  public void setTaetigkeitAb08(Short taetigkeitAb08) {
    this.taetigkeitAb08 = taetigkeitAb08;
  }
  String taetigkeit08 = "";

  public String getTaetigkeit08() {
    return taetigkeit08;
  }
  public void setTaetigkeit08(String taetigkeit08) {
    this.taetigkeit08 = taetigkeit08;
  }
  String besonderheit08 = "";

  public String getBesonderheit08() {
    return besonderheit08;
  }
  public void setBesonderheit08(String besonderheit08) {
    this.besonderheit08 = besonderheit08;
  }
  Short taetigkeitAb09;

  public Short getTaetigkeitAb09() {
    return taetigkeitAb09;
  }
  public void setTaetigkeitAb09(Short taetigkeitAb09) {
    this.taetigkeitAb09 = taetigkeitAb09;
  }
  String taetigkeit09 = "";

  public String getTaetigkeit09() {
    return taetigkeit09;
  }
  public void setTaetigkeit09(String taetigkeit09) {
    this.taetigkeit09 = taetigkeit09;
  }
  String besonderheit09 = "";

  public String getBesonderheit09() {
    return besonderheit09;
  }
  public void setBesonderheit09(String besonderheit09) {
    this.besonderheit09 = besonderheit09;
  }
  Short taetigkeitAb10;

  public Short getTaetigkeitAb10() {
    return taetigkeitAb10;
  }
  public void setTaetigkeitAb10(Short taetigkeitAb10) {
    this.taetigkeitAb10 = taetigkeitAb10;
  }
  String taetigkeit10 = "";

  public String getTaetigkeit10() {
    return taetigkeit10;
  }
  public void setTaetigkeit10(String taetigkeit10) {
    this.taetigkeit10 = taetigkeit10;
  }
  String besonderheit10 = "";

  public String getBesonderheit10() {
    return besonderheit10;
  }
  public void setBesonderheit10(String besonderheit10) {
    this.besonderheit10 = besonderheit10;
  }
  Short taetigkeitAb11;

  public Short getTaetigkeitAb11() {
    return taetigkeitAb11;
  }
  public void setTaetigkeitAb11(Short taetigkeitAb11) {
    this.taetigkeitAb11 = taetigkeitAb11;
  }
  String taetigkeit11 = "";

  public String getTaetigkeit11() {
    return taetigkeit11;
  }
  public void setTaetigkeit11(String taetigkeit11) {
    this.taetigkeit11 = taetigkeit11;
  }
  String besonderheit11 = "";

  public String getBesonderheit11() {
    return besonderheit11;
  }
  public void setBesonderheit11(String besonderheit11) {
    this.besonderheit11 = besonderheit11;
  }
  /**
   * Group 12 is the last numbered activity group. No field with suffix 13 exists.
   */
  Short taetigkeitAb12;

  public Short getTaetigkeitAb12() {
    return taetigkeitAb12;
  }
  public void setTaetigkeitAb12(Short taetigkeitAb12) {
    this.taetigkeitAb12 = taetigkeitAb12;
  }
  String taetigkeit12 = "";

  public String getTaetigkeit12() {
    return taetigkeit12;
  }
  public void setTaetigkeit12(String taetigkeit12) {
    this.taetigkeit12 = taetigkeit12;
  }
  String besonderheit12 = "";

  public String getBesonderheit12() {
    return besonderheit12;
  }
  public void setBesonderheit12(String besonderheit12) {
    this.besonderheit12 = besonderheit12;
  }
  /**
   * Twelve Short fields, bergmann01 to bergmann12, all null by default and numbered like the
   * activity groups. Nothing links bergmannNN to taetigkeitAbNN in code; any pairing between them
   * is up to the callers.
   */
  Short bergmann01;

  public Short getBergmann01() {
    return bergmann01;
  }
  public void setBergmann01(Short bergmann01) {
    this.bergmann01 = bergmann01;
  }
  Short bergmann02;

  public Short getBergmann02() {
    return bergmann02;
  }
  public void setBergmann02(Short bergmann02) {
    this.bergmann02 = bergmann02;
  }
  Short bergmann03;

  public Short getBergmann03() {
    return bergmann03;
  }
  public void setBergmann03(Short bergmann03) {
    this.bergmann03 = bergmann03;
  }
  Short bergmann04;

  public Short getBergmann04() {
    return bergmann04;
  }
  public void setBergmann04(Short bergmann04) {
    this.bergmann04 = bergmann04;
  }
  Short bergmann05;

  public Short getBergmann05() {
    return bergmann05;
  }
  public void setBergmann05(Short bergmann05) {
    this.bergmann05 = bergmann05;
  }
  Short bergmann06;

  public Short getBergmann06() {
    return bergmann06;
  }
  public void setBergmann06(Short bergmann06) {
    this.bergmann06 = bergmann06;
  }
  Short bergmann07;

  public Short getBergmann07() {
    return bergmann07;
  }
  public void setBergmann07(Short bergmann07) {
    this.bergmann07 = bergmann07;
  }
  Short bergmann08;

  public Short getBergmann08() {
    return bergmann08;
  }
  public void setBergmann08(Short bergmann08) {
    this.bergmann08 = bergmann08;
  }
  Short bergmann09;

  public Short getBergmann09() {
    return bergmann09;
  }
  public void setBergmann09(Short bergmann09) {
    this.bergmann09 = bergmann09;
  }
  Short bergmann10;

  public Short getBergmann10() {
    return bergmann10;
  }
  public void setBergmann10(Short bergmann10) {
    this.bergmann10 = bergmann10;
  }
  Short bergmann11;

  public Short getBergmann11() {
    return bergmann11;
  }
  public void setBergmann11(Short bergmann11) {
    this.bergmann11 = bergmann11;
  }
  Short bergmann12;

  public Short getBergmann12() {
    return bergmann12;
  }
  public void setBergmann12(Short bergmann12) {
    this.bergmann12 = bergmann12;
  }
  String berufsgruppe = "";

  public String getBerufsgruppe() {
    return berufsgruppe;
  }
  public void setBerufsgruppe(String berufsgruppe) {
    this.berufsgruppe = berufsgruppe;
  }
  String versicherungsart = "";

  public String getVersicherungsart() {
    return versicherungsart;
  }
  public void setVersicherungsart(String versicherungsart) {
    this.versicherungsart = versicherungsart;
  }
  String fahrzeuggruppe = "";

  public String getFahrzeuggruppe() {
    return fahrzeuggruppe;
  }
  public void setFahrzeuggruppe(String fahrzeuggruppe) {
    this.fahrzeuggruppe = fahrzeuggruppe;
  }
  String patent = "";

  public String getPatent() {
    return patent;
  }
  public void setPatent(String patent) {
    this.patent = patent;
  }
  boolean rvBefreiung;

  public boolean isRvBefreiung() {
    return rvBefreiung;
  }
  public void setRvBefreiung(boolean rvBefreiung) {
    this.rvBefreiung = rvBefreiung;
  }
  /**
   * Initialized to an empty ArrayList, so getUvData() on a fresh instance returns an empty list,
   * not null.
   */
  List<UvData> uvData = new ArrayList<UvData>();

  /**
   * Returns the live list, not a copy. A caller's getUvData().add(x) changes this Meldung's
   * contents directly.
   */
  public List<UvData> getUvData() {
    return uvData;
  }
  /**
   * Replaces the reference as given. setUvData(null) makes later getUvData() calls return null,
   * and the list passed in stays shared with the caller.
   */
  public void setUvData(List<UvData> uvData) {
    this.uvData = uvData;
  }
  String grundBesonderheiten = "";

  public String getGrundBesonderheiten() {
    return grundBesonderheiten;
  }
  public void setGrundBesonderheiten(String grundBesonderheiten) {
    this.grundBesonderheiten = grundBesonderheiten;
  }
  /**
   * Boxed Short, null until set. Unboxing it on an unset instance throws a NullPointerException.
   */
  Short tageBeitragspflicht;

  public Short getTageBeitragspflicht() {
    return tageBeitragspflicht;
  }
  public void setTageBeitragspflicht(Short tageBeitragspflicht) {
    this.tageBeitragspflicht = tageBeitragspflicht;
  }
  /**
   * Stored exactly as passed, with its scale left as given. new BigDecimal("100.0") and new
   * BigDecimal("100.00") are not equal under equals, although compareTo returns 0. No code keeps
   * it in step with laufendesEntgeltKV, RV or ALV.
   */
  BigDecimal laufendesEntgelt;

  public BigDecimal getLaufendesEntgelt() {
    return laufendesEntgelt;
  }
  public void setLaufendesEntgelt(BigDecimal laufendesEntgelt) {
    this.laufendesEntgelt = laufendesEntgelt;
  }
  BigDecimal einmaligesEntgelt;

  public BigDecimal getEinmaligesEntgelt() {
    return einmaligesEntgelt;
  }
  public void setEinmaligesEntgelt(BigDecimal einmaligesEntgelt) {
    this.einmaligesEntgelt = einmaligesEntgelt;
  }
  BigDecimal beitragsbemKurzarbeitergeld;

  public BigDecimal getBeitragsbemKurzarbeitergeld() {
    return beitragsbemKurzarbeitergeld;
  }
  public void setBeitragsbemKurzarbeitergeld(
    BigDecimal beitragsbemKurzarbeitergeld) {
    this.beitragsbemKurzarbeitergeld = beitragsbemKurzarbeitergeld;
  }
  /**
   * A String that starts as null, unlike the gleitzone field, which starts as "". Reading both
   * fields therefore needs different empty checks.
   */
  String entgeltGleitzone;

  public String getEntgeltGleitzone() {
    return entgeltGleitzone;
  }
  public void setEntgeltGleitzone(String entgeltGleitzone) {
    this.entgeltGleitzone = entgeltGleitzone;
  }
  /**
   * Stored as given, like the other BigDecimal fields. The accessor names copy the field name
   * exactly, so the property name is regelmJahresengelt.
   */
  BigDecimal regelmJahresengelt;

  public BigDecimal getRegelmJahresengelt() {
    return regelmJahresengelt;
  }
  public void setRegelmJahresengelt(BigDecimal regelmJahresengelt) {
    this.regelmJahresengelt = regelmJahresengelt;
  }
  /**
   * BigDecimal with no initializer, so null until set. Callers that sum these amounts must handle
   * null themselves.
   */
  BigDecimal beitragspflEinnahmen;

  public BigDecimal getBeitragspflEinnahmen() {
    return beitragspflEinnahmen;
  }
  public void setBeitragspflEinnahmen(BigDecimal beitragspflEinnahmen) {
    this.beitragspflEinnahmen = beitragspflEinnahmen;
  }

  public String getFirmaHausNr() {
    return firmaHausNr;
  }
  public void setFirmaHausNr(String firmaHausNr) {
    this.firmaHausNr = firmaHausNr;
  }
  public String getFirmaBetriebsnummer() {
    return firmaBetriebsnummer;
  }
  public void setFirmaBetriebsnummer(String firmaBetriebsnummer) {
    this.firmaBetriebsnummer = firmaBetriebsnummer;
  }
  public String getFirmaName1() {
    return firmaName1;
  }
  public void setFirmaName1(String firmaName1) {
    this.firmaName1 = firmaName1;
  }
  public String getFirmaName2() {
    return firmaName2;
  }
  public void setFirmaName2(String firmaName2) {
    this.firmaName2 = firmaName2;
  }
  public String getFirmaName3() {
    return firmaName3;
  }
  public void setFirmaName3(String firmaName3) {
    this.firmaName3 = firmaName3;
  }
  public String getFirmaStrasse() {
    return firmaStrasse;
  }
  public void setFirmaStrasse(String firmaStrasse) {
    this.firmaStrasse = firmaStrasse;
  }
  public String getFirmaAnschriftenzusatz() {
    return firmaAnschriftenzusatz;
  }
  public void setFirmaAnschriftenzusatz(String firmaAnschriftenzusatz) {
    this.firmaAnschriftenzusatz = firmaAnschriftenzusatz;
  }
  public String getFirmaLand() {
    return firmaLand;
  }
  public void setFirmaLand(String firmaLand) {
    this.firmaLand = firmaLand;
  }
  public String getFirmaPostleitzahl() {
    return firmaPostleitzahl;
  }
  public void setFirmaPostleitzahl(String firmaPostleitzahl) {
    this.firmaPostleitzahl = firmaPostleitzahl;
  }
  public String getFirmaOrt() {
    return firmaOrt;
  }
  public void setFirmaOrt(String firmaOrt) {
    this.firmaOrt = firmaOrt;
  }
  public String getFirmaSteuernummer() {
    return firmaSteuernummer;
  }
  public void setFirmaSteuernummer(String firmaSteuernummer) {
    this.firmaSteuernummer = firmaSteuernummer;
  }
  public String getFirmaRechtskreis() {
    return firmaRechtskreis;
  }
  public void setFirmaRechtskreis(String firmaRechtskreis) {
    this.firmaRechtskreis = firmaRechtskreis;
  }
  /**
   * Returns the same firmaRechtskreis field as getFirmaRechtskreis.
   */
  public String getFirmaRechtskreisGKV() {
    return firmaRechtskreis;
  }
  /**
   * Overwrites the value written by setFirmaRechtskreis, and vice versa. The last call wins for
   * both getters.
   */
  public void setFirmaRechtskreisGKV(String firmaRechtskreisGKV) {
    this.firmaRechtskreis = firmaRechtskreisGKV;
  }
  public String getPersonMitgliedsnummer() {
    return personMitgliedsnummer;
  }
  /**
   * The parameter is named without the "person" prefix, but the value lands in
   * personMitgliedsnummer. The other person setters below follow the same naming.
   */
  public void setPersonMitgliedsnummer(String mitgliedsnummer) {
    this.personMitgliedsnummer = mitgliedsnummer;
  }
  public String getPersonVersicherungsnummer() {
    return personVersicherungsnummer;
  }
  public void setPersonVersicherungsnummer(String versicherungsnummer) {
    this.personVersicherungsnummer = versicherungsnummer;
  }
  public String getPersonPersonalnummer() {
    return personPersonalnummer;
  }
  public void setPersonPersonalnummer(String personalnummer) {
    this.personPersonalnummer = personalnummer;
  }
  public String getPersonStaat() {
    return personStaat;
  }
  public void setPersonStaat(String staat) {
    this.personStaat = staat;
  }
  public String getPersonName() {
    return personName;
  }
  public void setPersonName(String name) {
    this.personName = name;
  }
  public String getPersonVorsatz() {
    return personVorsatz;
  }
  public void setPersonVorsatz(String vorsatz) {
    this.personVorsatz = vorsatz;
  }
  public String getPersonZusatz() {
    return personZusatz;
  }
  public void setPersonZusatz(String zusatz) {
    this.personZusatz = zusatz;
  }
  public String getPersonTitel() {
    return personTitel;
  }
  public void setPersonTitel(String titel) {
    this.personTitel = titel;
  }
  public String getPersonVorname() {
    return personVorname;
  }
  public void setPersonVorname(String vorname) {
    this.personVorname = vorname;
  }
  public String getPersonStrasse() {
    return personStrasse;
  }
  public void setPersonStrasse(String strasse) {
    this.personStrasse = strasse;
  }
  public String getPersonHausnummer() {
    return personHausnummer;
  }
  public void setPersonHausnummer(String hausnummer) {
    this.personHausnummer = hausnummer;
  }
  public String getPersonAnschriftenzusatz() {
    return personAnschriftenzusatz;
  }
  public void setPersonAnschriftenzusatz(String anschriftenzusatz) {
    this.personAnschriftenzusatz = anschriftenzusatz;
  }
  public String getPersonLand() {
    return personLand;
  }
  public void setPersonLand(String land) {
    this.personLand = land;
  }
  public String getPersonPostleitzahl() {
    return personPostleitzahl;
  }
  public void setPersonPostleitzahl(String postleitzahl) {
    this.personPostleitzahl = postleitzahl;
  }
  public String getPersonOrt() {
    return personOrt;
  }
  public void setPersonOrt(String ort) {
    this.personOrt = ort;
  }
  public String getPersonGeburtsName() {
    return personGeburtsName;
  }
  public void setPersonGeburtsName(String geburtsName) {
    this.personGeburtsName = geburtsName;
  }
  public String getPersonGeburtsVorsatz() {
    return personGeburtsVorsatz;
  }
  public void setPersonGeburtsVorsatz(String geburtsVorsatz) {
    this.personGeburtsVorsatz = geburtsVorsatz;
  }
  public String getPersonGeburtsZusatz() {
    return personGeburtsZusatz;
  }
  public void setPersonGeburtsZusatz(String geburtsZusatz) {
    this.personGeburtsZusatz = geburtsZusatz;
  }
  public SVDate getPersonGeburtsdatum() {
    return personGeburtsdatum;
  }
  /**
   * Stores the SVDate reference as given. Passing null clears the birth date.
   */
  public void setPersonGeburtsdatum(SVDate geburtsdatum) {
    this.personGeburtsdatum = geburtsdatum;
  }
  public String getPersonGeburtsOrt() {
    return personGeburtsOrt;
  }
  public void setPersonGeburtsOrt(String geburtsOrt) {
    this.personGeburtsOrt = geburtsOrt;
  }
  public String getPersonGeschlecht() {
    return personGeschlecht;
  }
  /**
   * Last of the person accessors. Like the other person fields, personGeschlecht stays null unless
   * this setter runs.
   */
  public void setPersonGeschlecht(String geschlecht) {
    this.personGeschlecht = geschlecht;
  }
  /**
   * Package-private and null by default. Same-package code may assign it directly instead of
   * calling setMetainf.
   */
  Metainf metainf ;

  /**
   * The KV, RV and ALV amounts are private, while laufendesEntgelt is package-private. All four
   * start as null and are set independently of one another.
   */
  private BigDecimal laufendesEntgeltKV;

  private BigDecimal laufendesEntgeltRV;

  private BigDecimal laufendesEntgeltALV;

  public BigDecimal getLaufendesEntgeltKV() {
    return laufendesEntgeltKV;
  }

  /**
   * Stores the amount as given, with no check that it matches laufendesEntgelt or the RV and ALV
   * amounts.
   */
  public void setLaufendesEntgeltKV(BigDecimal laufendesEntgeltKV) {
    this.laufendesEntgeltKV = laufendesEntgeltKV;
  }

  public BigDecimal getLaufendesEntgeltRV() {
    return laufendesEntgeltRV;
  }

  public void setLaufendesEntgeltRV(BigDecimal laufendesEntgeltRV) {
    this.laufendesEntgeltRV = laufendesEntgeltRV;
  }

  public BigDecimal getLaufendesEntgeltALV() {
    return laufendesEntgeltALV;
  }

  public void setLaufendesEntgeltALV(BigDecimal laufendesEntgeltALV) {
    this.laufendesEntgeltALV = laufendesEntgeltALV;
  }

  /**
   * Returns the stored Metainf reference, or null if neither setMetainf nor direct same-package
   * assignment has set it.
   */
  public Metainf getMetainf() {
    return metainf;
  }

  /**
   * Replaces the reference without copying it. The same Metainf object may therefore be shared by
   * several Meldung instances.
   */
  public void setMetainf(Metainf metainf) {
    this.metainf = metainf;
  }

}
