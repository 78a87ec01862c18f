/*
 * Holds one contribution statement as a mutable bean: firm name, address and identifier strings,
 * two boolean flags, an insolvency marker, three SVDate fields and a set of nullable Double
 * amounts. No method computes or validates anything, so every value, including the subtotal, is
 * whatever a caller last set. The three date getters create and store a default SVDate on first
 * read, so reading changes state. The Jackson annotation keeps one field out of JSON mapping, and
 * the Rechtskreis value is reachable under two accessor names backed by one field.
 */
package de.privatra.svnet.fv.bna.common.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.privatra.svnet.common.model.SVDate;

public class Beitragsnachweis {

	/**
	 * All firm strings start as null and are stored as given, with no trimming, length or format
	 * check, so callers must validate postal codes and numbers themselves.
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

	/**
	 * firmaRechtskreis backs both the Rechtskreis and RechtskreisGKV accessor pairs, so writing
	 * through either replaces the value seen by both.
	 */
	private String firmaRechtskreis;
	private String firmaSteuernummer;
	private String firmaBetriebsnummer;
	private String betriebsnummerKrankenkasse;

	/**
	 * Primitive boolean, so a new instance reads false and there is no way to tell an unset flag
	 * from one explicitly set to false.
	 */
	private boolean stornierung;

	private boolean dauerbeitragsnachweis;

	/**
	 * Kept as a String rather than a boolean, so any marker value is accepted and null means none
	 * was set.
	 */
	private String kennzeichenInsolvenz;

	/**
	 * The three dates can hold null internally, but their getters replace null with a newly
	 * created SVDate before returning, so callers never get null from them.
	 */
	private SVDate beginn;

	private SVDate ende;

	private SVDate erfassungsdatum;

	/**
	 * Every amount is a boxed Double that stays null until set, so null means absent rather than
	 * 0.0; unboxing one in arithmetic without a null check throws NullPointerException.
	 */
	private Double beitragSeeArbeitgeber;

	private Double beitragSeeArbeitnehmer;

	private Double beitrag1000;

	private Double beitrag2000;

	private Double beitrag3000;

	private Double beitragZusatzKrankenvers;

	private Double beitragANG1;
	private Double beitragANG3;

	private Double beitrag6000;

	private Double beitragK100;
	private Double beitragK300;

	private Double beitrag0100;

	private Double beitrag0300;

	private Double beitrag0500;

	private Double beitrag0010;

	private Double beitrag0020;

	private Double beitrag0001;

	private Double beitragU1;
	private Double beitragU2;

	private Double beitrag0050;

	private Double beitragPauschsteuer;

	/**
	 * Stored as given and never derived from the amounts above; keeping it consistent with them is
	 * up to the caller.
	 */
	private Double zwischensumme;

	private Double beitragKrankenversArbeiter;

	private Double beitragKrankenversAngestellter;

	private Double beitragKrankenversFreiw;

	private Double beitragZusatz;

	private Double beitragPflegeversFreiw;

	private Double beitragErstattungKrankMutter;

	// Zahlbetrag / (Guthaben)
	private Double zahlbetragGuthaben;

	/**
	 * Jackson skips this property when reading or writing JSON, so the value lives only in the
	 * running object and is lost on a serialize and deserialize round trip.
	 */
	@JsonIgnore
	private String additionalFieldBeitragsnachweisArt;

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
	 * Alias getter for firmaRechtskreis; under Jackson's default getter detection it adds a second
	 * property, firmaRechtskreisGKV, carrying the same value.
	 */
	public String getFirmaRechtskreisGKV() {
		return firmaRechtskreis;
	}

	/**
	 * Alias setter that overwrites firmaRechtskreis, so if input supplies both names, whichever is
	 * applied last wins.
	 */
	public void setFirmaRechtskreisGKV(String firmaRechtskreisGKV) {
		this.firmaRechtskreis = firmaRechtskreisGKV;
	}

	public String getAdditionalFieldBeitragsnachweisArt() {
		return additionalFieldBeitragsnachweisArt;
	}

	public void setAdditionalFieldBeitragsnachweisArt(String additionalFieldBeitragsnachweisArt) {
		this.additionalFieldBeitragsnachweisArt = additionalFieldBeitragsnachweisArt;
	}

	public String getBetriebsnummerKrankenkasse() {
		return betriebsnummerKrankenkasse;
	}

	public void setBetriebsnummerKrankenkasse(String betriebsnummerKrankenkasse) {
		this.betriebsnummerKrankenkasse = betriebsnummerKrankenkasse;
	}

	/**
	 * Returns the primitive flag, which is false unless setStornierung(true) was called.
	 */
	public boolean getStornierung() {
		return stornierung;
	}

	public void setStornierung(boolean stornierung) {
		this.stornierung = stornierung;
	}

	/**
	 * Named with a lowercase letter after get, as are the beginn and ende accessors, so code or
	 * tools that match the usual getXxx pattern by name must allow for this spelling.
	 */
	public boolean getdauerbeitragsnachweis() {
		return dauerbeitragsnachweis;
	}

	public void setdauerbeitragsnachweis(boolean dauerbeitragsNachweis) {
		this.dauerbeitragsnachweis = dauerbeitragsNachweis;
	}

	public String getKennzeichenInsolvenz() {
		return kennzeichenInsolvenz;
	}

	public void setKennzeichenInsolvenz(String kennzeichenInsolvenz) {
		this.kennzeichenInsolvenz = kennzeichenInsolvenz;
	}

	/**
	 * Lazily creates a default SVDate when beginn is null and keeps it, so the first read mutates
	 * the object and later reads return that same instance, which callers can change in place.
	 */
	public SVDate getbeginn() {
		if (beginn == null) {
			beginn = new SVDate();

		}
		return beginn;
	}

	/**
	 * Accepts null; the next getbeginn call then replaces it with a new SVDate, so null is never
	 * observed through the getter.
	 */
	public void setbeginn(SVDate beginnDatum) {
		beginn = beginnDatum;
	}

	/**
	 * Same lazy rule as getbeginn: a null ende becomes a stored new SVDate on first read.
	 */
	public SVDate getende() {
		if (ende == null) {
			ende = new SVDate();
		}
		return ende;
	}

	public void setende(SVDate endeDatum) {
		this.ende = endeDatum;
	}

	/**
	 * Same lazy creation for the capture date; any code that reads through this getter, such as a
	 * bean serializer, gets a default SVDate rather than null.
	 */
	public SVDate getErfassungsdatum() {
		if (erfassungsdatum == null) {
			erfassungsdatum = new SVDate();
		}
		return erfassungsdatum;
	}

	/**
	 * Setting null here only lasts until the next getErfassungsdatum call, which installs a fresh
	 * SVDate.
	 */
	public void setErfassungsdatum(SVDate erfassungsdatum) {
		this.erfassungsdatum = erfassungsdatum;
	}

	public Double getBeitragSeeArbeitgeber() {
		return beitragSeeArbeitgeber;
	}

	public void setBeitragSeeArbeitgeber(Double beitragSeeArbeitgeber) {
		this.beitragSeeArbeitgeber = beitragSeeArbeitgeber;
	}

	public Double getBeitragSeeArbeitnehmer() {
		return beitragSeeArbeitnehmer;
	}

	public void setBeitragSeeArbeitnehmer(Double beitragSeeArbeitnehmer) {
		this.beitragSeeArbeitnehmer = beitragSeeArbeitnehmer;
	}

	public Double getBeitrag1000() {
		return beitrag1000;
	}

	public void setBeitrag1000(Double beitrag1000) {
		this.beitrag1000 = beitrag1000;
	}

	public Double getBeitrag2000() {
		return beitrag2000;
	}

	public void setBeitrag2000(Double beitrag2000) {
		this.beitrag2000 = beitrag2000;
	}

	public Double getBeitrag3000() {
		return beitrag3000;
	}

	public void setBeitrag3000(Double beitrag3000) {
		this.beitrag3000 = beitrag3000;
	}

	public Double getBeitragZusatzKrankenvers() {
		return beitragZusatzKrankenvers;
	}

	public void setBeitragZusatzKrankenvers(Double beitragZusatzKrankenvers) {
		this.beitragZusatzKrankenvers = beitragZusatzKrankenvers;
	}

	public Double getBeitragANG1() {
		return beitragANG1;
	}

	public void setBeitragANG1(Double beitragANG1) {
		this.beitragANG1 = beitragANG1;
	}

	public Double getBeitragANG3() {
		return beitragANG3;
	}

	public void setBeitragANG3(Double beitragANG3) {
		this.beitragANG3 = beitragANG3;
	}

	public Double getBeitrag6000() {
		return beitrag6000;
	}

	public void setBeitrag6000(Double beitrag6000) {
		this.beitrag6000 = beitrag6000;
	}

	public Double getBeitragK100() {
		return beitragK100;
	}

	public void setBeitragK100(Double beitragK100) {
		this.beitragK100 = beitragK100;
	}

	public Double getBeitragK300() {
		return beitragK300;
	}

	public void setBeitragK300(Double beitragK300) {
		this.beitragK300 = beitragK300;
	}

	public Double getBeitrag0100() {
		return beitrag0100;
	}

	public void setBeitrag0100(Double beitrag0100) {
		this.beitrag0100 = beitrag0100;
	}

	public Double getBeitrag0300() {
		return beitrag0300;
	}

	public void setBeitrag0300(Double beitrag0300) {
		this.beitrag0300 = beitrag0300;
	}

	public Double getBeitrag0500() {
		return beitrag0500;
	}

	public void setBeitrag0500(Double beitrag0500) {
		this.beitrag0500 = beitrag0500;
	}

	public Double getBeitrag0010() {
		return beitrag0010;
	}

	public void setBeitrag0010(Double beitrag0010) {
		this.beitrag0010 = beitrag0010;
	}

	public Double getBeitrag0020() {
		return beitrag0020;
	}

	public void setBeitrag0020(Double beitrag0020) {
		this.beitrag0020 = beitrag0020;
	}

	public Double getBeitrag0001() {
		return beitrag0001;
	}

	public void setBeitrag0001(Double beitrag0001) {
		this.beitrag0001 = beitrag0001;
	}

	public Double getBeitragU1() {
		return beitragU1;
	}

	public void setBeitragU1(Double beitragU1) {
		this.beitragU1 = beitragU1;
	}

	public Double getBeitragU2() {
		return beitragU2;
	}

	public void setBeitragU2(Double beitragU2) {
		this.beitragU2 = beitragU2;
	}

	public Double getBeitrag0050() {
		return beitrag0050;
	}

	public void setBeitrag0050(Double beitrag0050) {
		this.beitrag0050 = beitrag0050;
	}

	public Double getBeitragPauschsteuer() {
		return beitragPauschsteuer;
	}

	public void setBeitragPauschsteuer(Double beitragPauschsteuer) {
		this.beitragPauschsteuer = beitragPauschsteuer;
	}

	/**
	 * Returns the stored subtotal unchanged; if only the individual amounts were set, this is
	 * still null.
	 */
	public Double getZwischensumme() {
		return zwischensumme;
	}

	public void setZwischensumme(Double zwischensumme) {
		this.zwischensumme = zwischensumme;
	}

	public Double getBeitragKrankenversArbeiter() {
		return beitragKrankenversArbeiter;
	}

	public void setBeitragKrankenversArbeiter(Double beitragKrankenversArbeiter) {
		this.beitragKrankenversArbeiter = beitragKrankenversArbeiter;
	}

	public Double getBeitragKrankenversAngestellter() {
		return beitragKrankenversAngestellter;
	}

	public void setBeitragKrankenversAngestellter(Double beitragKrankenversAngestellter) {
		this.beitragKrankenversAngestellter = beitragKrankenversAngestellter;
	}

	public Double getBeitragKrankenversFreiw() {
		return beitragKrankenversFreiw;
	}

	public void setBeitragKrankenversFreiw(Double beitragKrankenversFreiw) {
		this.beitragKrankenversFreiw = beitragKrankenversFreiw;
	}

	public Double getBeitragZusatz() {
		return beitragZusatz;
	}

	public void setBeitragZusatz(Double beitragZusatz) {
		this.beitragZusatz = beitragZusatz;
	}

	public Double getBeitragPflegeversFreiw() {
		return beitragPflegeversFreiw;
	}

	public void setBeitragPflegeversFreiw(Double beitragPflegeversFreiw) {
		this.beitragPflegeversFreiw = beitragPflegeversFreiw;
	}

	public Double getBeitragErstattungKrankMutter() {
		return beitragErstattungKrankMutter;
	}

	public void setBeitragErstattungKrankMutter(Double beitragErstattungKrankMutter) {
		this.beitragErstattungKrankMutter = beitragErstattungKrankMutter;
	}

	/**
	 * Returns whatever value was last set, possibly null; one field serves for both amount due and
	 * credit, and nothing here checks its sign.
	 */
	public Double getZahlbetragGuthaben() {
		return zahlbetragGuthaben;
	}

	public void setZahlbetragGuthaben(Double zahlbetragGuthaben) {
		this.zahlbetragGuthaben = zahlbetragGuthaben;
	}
}
