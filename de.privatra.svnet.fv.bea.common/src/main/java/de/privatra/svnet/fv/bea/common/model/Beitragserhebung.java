/*
 * Holds one contribution record as a plain mutable bean: every field has a public getter and
 * setter, and none of them checks, converts or derives a value. BeaBusinessObjectMapper reads a
 * subset of these fields through the getters to fill a BeitragserhebungVB, and BeaFieldNameMapper
 * names several of them as targets for form controls. A new instance starts with every field null
 * except laufendesArbeitsentgeltFiktiv, which is false. The Rechtskreis and RechtskreisGKV
 * accessor pairs share one field.
 */
package de.privatra.svnet.fv.bea.common.model;

import de.privatra.svnet.common.model.SVDate;

public class Beitragserhebung {
    // Firma
    private String firmaHausNr;
    /**
     * The mapper copies the three name lines separately to firma.strName1 through strName3, but
     * only firmaName1 is the target of a control (txtFABez1) in BeaFieldNameMapper.
     */
    private String firmaName1;
    private String firmaName2;
    private String firmaName3;
    private String firmaStrasse;
    /**
     * firmaAnschriftenzusatz, firmaLand, firmaRechtskreis and firmaSteuernummer are stored here
     * but never copied by BeaBusinessObjectMapper.
     */
    private String firmaAnschriftenzusatz;
    private String firmaLand;
    private String firmaPostleitzahl;
    private String firmaOrt;
    private String firmaRechtskreis;
    private String firmaSteuernummer;
    /**
     * Copied to firma.strBNR. betriebsnummerBV is a separate value that the mapper writes to
     * objBV.strBNR instead.
     */
    private String firmaBetriebsnummer;
    // Person
    private String personMitgliedsnummer;
    /**
     * personVersicherungsnummer and personStaat are kept but not read by the mapper.
     */
    private String personVersicherungsnummer;
    private String personPersonalnummer;
    private String personStaat;
    private String personName;
    private String personVorsatz;
    private String personZusatz;
    private String personTitel;
    private String personVorname;
    /**
     * The fields from personStrasse to personOrt, plus personGeburtsName, personGeburtsVorsatz,
     * personGeburtsZusatz and personGeburtsOrt, are likewise not transferred by the mapper.
     */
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
     * The only person field that is not a String. The mapper converts it with toString and writes
     * an empty string when it is null, so the VB receives text either way.
     */
    private SVDate personGeburtsdatum;
    private String personGeburtsOrt;
    private String personGeschlecht;
    // Daten
    private String betriebsnummerBV;
    private String abgerechneterMonat;
    private String verarbeitungsMonat;
    /**
     * No control in BeaFieldNameMapper targets it. The mapper only checks whether it equals "K" to
     * set blnKorrektur.
     */
    private String meldevorgang;
    /**
     * svTage and the amount fields below are strings with no parsing, format or range check here.
     * The mapper copies each one unchanged into a str field of the VB.
     */
    private String svTage;
    private String laufendesArbeitsentgelt;
    /**
     * A primitive boolean, so it cannot be unset: a fresh bean reads false, which the mapper sends
     * as 0, while true becomes 1. Its name also appears as
     * Const.Formular.LAUFENDES_ARBEITSENTGELT_FIKTIV.
     */
    private boolean laufendesArbeitsentgeltFiktiv;
    private String einmaligesArbeitsentgelt;
    private String bemessungsgrundlageEinmalzahlung;
    /**
     * An Integer so that null can stand for no indicator. The mapper sends null as 0 and a value n
     * as n + 1; for example, 0 becomes 1 and 2 becomes 3.
     */
    private Integer kennzeichenBeitragszahlung;
    private String pflichtBeitrag;
    /**
     * No control in BeaFieldNameMapper targets it, yet the mapper copies it into strEntgHoeher.
     */
    private String hoeherversicherungsBeitrag;

    public String getBetriebsnummerBV() {
        return betriebsnummerBV;
    }

    public void setBetriebsnummerBV(String betriebsnummerBV) {
        this.betriebsnummerBV = betriebsnummerBV;
    }

    public String getAbgerechneterMonat() {
        return abgerechneterMonat;
    }

    public void setAbgerechneterMonat(String abgerechneterMonat) {
        this.abgerechneterMonat = abgerechneterMonat;
    }

    public String getVerarbeitungsMonat() {
        return verarbeitungsMonat;
    }

    public void setVerarbeitungsMonat(String verarbeitungsMonat) {
        this.verarbeitungsMonat = verarbeitungsMonat;
    }

    public String getMeldevorgang() {
        return meldevorgang;
    }

    public void setMeldevorgang(String meldevorgang) {
        this.meldevorgang = meldevorgang;
    }

    public String getSvTage() {
        return svTage;
    }

    public void setSvTage(String svTage) {
        this.svTage = svTage;
    }

    public String getLaufendesArbeitsentgelt() {
        return laufendesArbeitsentgelt;
    }

    public void setLaufendesArbeitsentgelt(String laufendesArbeitsentgelt) {
        this.laufendesArbeitsentgelt = laufendesArbeitsentgelt;
    }

    /**
     * Returns the primitive field, so unlike getKennzeichenBeitragszahlung it can never yield
     * null.
     */
    public boolean getLaufendesArbeitsentgeltFiktiv() {
        return laufendesArbeitsentgeltFiktiv;
    }

    public void setLaufendesArbeitsentgeltFiktiv(boolean laufendesArbeitsentgeltFiktiv) {
        this.laufendesArbeitsentgeltFiktiv = laufendesArbeitsentgeltFiktiv;
    }

    public String getEinmaligesArbeitsentgelt() {
        return einmaligesArbeitsentgelt;
    }

    public void setEinmaligesArbeitsentgelt(String einmaligesArbeitsentgelt) {
        this.einmaligesArbeitsentgelt = einmaligesArbeitsentgelt;
    }

    public String getBemessungsgrundlageEinmalzahlung() {
        return bemessungsgrundlageEinmalzahlung;
    }

    public void setBemessungsgrundlageEinmalzahlung(String bemessungsgrundlageEinmalzahlung) {
        this.bemessungsgrundlageEinmalzahlung = bemessungsgrundlageEinmalzahlung;
    }

    /**
     * May return null. Arithmetic on the result, as in the mapper, needs a null check first, or
     * auto-unboxing throws NullPointerException.
     */
    public Integer getKennzeichenBeitragszahlung() {
        return kennzeichenBeitragszahlung;
    }

    public void setKennzeichenBeitragszahlung(Integer kennzeichenBeitragszahlung) {
        this.kennzeichenBeitragszahlung = kennzeichenBeitragszahlung;
    }

    public String getPflichtBeitrag() {
        return pflichtBeitrag;
    }

    public void setPflichtBeitrag(String pflichtBeitrag) {
        this.pflichtBeitrag = pflichtBeitrag;
    }

    public String getHoeherversicherungsBeitrag() {
        return hoeherversicherungsBeitrag;
    }

    public void setHoeherversicherungsBeitrag(String hoeherversicherungsBeitrag) {
        this.hoeherversicherungsBeitrag = hoeherversicherungsBeitrag;
    }

    /**
     * Copied to firma.strHausNr by the mapper; no control in BeaFieldNameMapper targets it.
     */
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

    /**
     * Kept as a String, so a value such as "01067" keeps its leading zero.
     */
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

    /**
     * Reads the same field as getFirmaRechtskreisGKV, so a write through either setter is seen by
     * both getters.
     */
    public String getFirmaRechtskreis() {
        return firmaRechtskreis;
    }

    public void setFirmaRechtskreis(String firmaRechtskreis) {
        this.firmaRechtskreis = firmaRechtskreis;
    }

    public String getFirmaRechtskreisGKV() {
        return this.firmaRechtskreis;
    }

    /**
     * Writes firmaRechtskreis rather than a field of its own: setFirmaRechtskreis("A") followed by
     * setFirmaRechtskreisGKV("B") leaves both getters returning "B".
     */
    public void setFirmaRechtskreisGKV(String firmaRechtskreisGKV) {
        this.firmaRechtskreis = firmaRechtskreisGKV;
    }

    public String getPersonMitgliedsnummer() {
        return personMitgliedsnummer;
    }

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

    /**
     * Copied to objPerson.strName. personVorsatz, personZusatz and personTitel are copied as well,
     * even though no BeaFieldNameMapper control targets them.
     */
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

    /**
     * Returns the stored reference without copying it.
     */
    public SVDate getPersonGeburtsdatum() {
        return personGeburtsdatum;
    }

    /**
     * Accepts null, which the mapper later turns into an empty string.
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

    /**
     * A free String with no check against allowed values. Control optGeschlecht targets it, and
     * the mapper copies it to objPerson.strGeschl.
     */
    public String getPersonGeschlecht() {
        return personGeschlecht;
    }

    public void setPersonGeschlecht(String geschlecht) {
        this.personGeschlecht = geschlecht;
    }

}
