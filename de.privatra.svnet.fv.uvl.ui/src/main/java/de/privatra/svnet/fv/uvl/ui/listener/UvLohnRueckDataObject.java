/*
 * Flattens an IUvLohnRueck record into a plain bean with one field per value, so it can be shown
 * or serialized as JSON without the persistence hierarchy. The constructor copies the scalar
 * values through the setters and turns each Gefahrtarifstelle entry into a UvDaten through
 * mapToUvDaten. The @JsonGetter annotations set the JSON property names for three getters, and
 * Jackson derives the names of the others from their getters. The import flag is never filled from
 * the record and is only changed through its setter.
 */
package de.privatra.svnet.fv.uvl.ui.listener;

import com.fasterxml.jackson.annotation.JsonGetter;

import de.privatra.svnet.common.persistence.model.IUvLohnRueck;
import de.privatra.svnet.common.persistence.model.IUvLohnRueckGtSt;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Typed representation of <code>IUvLohnRueck</code>-objects, but without the hierarchy.<br>
 * This makes the types easier deployable for different purposes.
 */
public class UvLohnRueckDataObject {

	/**
	 * Starts as false for every instance, because the constructor never sets it; only
	 * setDataToBeImported changes it.
	 */
	private boolean isDataToBeImported;

	/**
	 * component ID from UeberAnkuendigung: Vorgangs-ID
	 */
	private String vorgangsID;

	/**
	 * Fachlicher Parameter "Laufende-Nummer" aus der Uebertragungsdatei
	 */
	private String uvlLaufendeNummer;

	/**
	 * component ID: Meldejahr, Satzart "51"
	 */
	private String meldejahr;

	/**
	 * Betriebsnummer Lohnbuchhaltung, Satzart "51"
	 */
	private String firmaBetriebsnummer;

	/**
	 * Komponentenschluessel: Betriebsnummer des Unfallversicherungstraegers, Satzart "51"
	 */
	private String betriebsnummerUV;

	/**
	 * Beitragsmassstab, Satzart "51"
	 */
	private String beitragsmassstab;

	/**
	 * Betriebsnummer Abrechnungsstelle, Satzart "51"
	 */
	private String betriebsnummerAbrechnungsstelle;

	/**
	 * Mitgliedsnummer bei der zuständigen Berufsgenossenschaft, Satzart "51"
	 */
	private String firmaMitgliedsnummerUV;

	/**
	 * generische Daten, z.Zt. nur "Gefahrtarifstelle", Satzart "52"
	 */
	private List<UvDaten> uvDaten;

	/**
	 * A null record is accepted and leaves every field at its default: null for the strings and
	 * the list, false for the import flag.
	 */
	public UvLohnRueckDataObject(IUvLohnRueck uvLohnRueck) {
		if (uvLohnRueck != null) {
			setVorgangsID(uvLohnRueck.getVorgangsID());
			setUvlLaufendeNummer(uvLohnRueck.getLfdNr());
			setMeldejahr(uvLohnRueck.getMeldeJahr());
			setFirmaBetriebsnummer(uvLohnRueck.getBnrLb());
			setBetriebsnummerUV(uvLohnRueck.getBnrUv());
			setBeitragsmassstab(uvLohnRueck.getBeitragsMassstab());
			setBetriebsnummerAbrechnungsstelle(uvLohnRueck.getBnrAs());
			setFirmaMitgliedsnummerUV(uvLohnRueck.getMitgliedsNr());

			// If the record has no Gefahrtarifstellen list, uvDaten stays null rather than empty,
			// so callers of getUvDaten must check for null.
			final List<IUvLohnRueckGtSt> gtsList = uvLohnRueck.getGefahrtarifstellen();
			if (gtsList != null) {
				uvDaten = gtsList.stream()
						.map(mapToUvDaten())
						.collect(Collectors.toList());
			}
		}
	}

	/**
	 * Builds a new UvDaten for each entry and copies only the two Gefahrtarifstelle values, so a
	 * record with three entries gives a list of three UvDaten in the same order.
	 */
	private static Function<IUvLohnRueckGtSt, UvDaten> mapToUvDaten() {
		return gts -> {
			final UvDaten uvSingle = new UvDaten();
			uvSingle.setBetriebsnummerGefahrtarifstelle(gts.BnrGtst());
			uvSingle.setGefahrtarifstelle(gts.GtSt());
			return uvSingle;
		};
	}

	public String getVorgangsID() {
		return vorgangsID;
	}

	public void setVorgangsID(String vorgangsID) {
		this.vorgangsID = vorgangsID;
	}

	/**
	 * Serialized as "laufendeNummer" rather than the name Jackson would derive from the getter,
	 * "uvlLaufendeNummer".
	 */
	@JsonGetter("laufendeNummer")
	public String getUvlLaufendeNummer() {
		return uvlLaufendeNummer;
	}

	public void setUvlLaufendeNummer(String uvlLaufendeNummer) {
		this.uvlLaufendeNummer = uvlLaufendeNummer;
	}

	public String getMeldejahr() {
		return meldejahr;
	}

	public void setMeldejahr(String meldejahr) {
		this.meldejahr = meldejahr;
	}

	public String getFirmaBetriebsnummer() {
		return firmaBetriebsnummer;
	}

	public void setFirmaBetriebsnummer(String firmaBetriebsnummer) {
		this.firmaBetriebsnummer = firmaBetriebsnummer;
	}

	public String getBetriebsnummerUV() {
		return betriebsnummerUV;
	}

	public void setBetriebsnummerUV(String betriebsnummerUV) {
		this.betriebsnummerUV = betriebsnummerUV;
	}

	public String getBeitragsmassstab() {
		return beitragsmassstab;
	}

	public void setBeitragsmassstab(String beitragsmassstab) {
		this.beitragsmassstab = beitragsmassstab;
	}

	public String getBetriebsnummerAbrechnungsstelle() {
		return betriebsnummerAbrechnungsstelle;
	}

	public void setBetriebsnummerAbrechnungsstelle(String betriebsnummerAbrechnungsstelle) {
		this.betriebsnummerAbrechnungsstelle = betriebsnummerAbrechnungsstelle;
	}

	public String getFirmaMitgliedsnummerUV() {
		return firmaMitgliedsnummerUV;
	}

	public void setFirmaMitgliedsnummerUV(String firmaMitgliedsnummerUV) {
		this.firmaMitgliedsnummerUV = firmaMitgliedsnummerUV;
	}

	/**
	 * Fixes the JSON key to "UvDaten" with a capital U; without it, Jackson would derive "uvDaten"
	 * from the getter.
	 */
	@JsonGetter("UvDaten")
	public List<UvDaten> getUvDaten() {
		return uvDaten;
	}

	public void setUvDaten(List<UvDaten> uvDaten) {
		this.uvDaten = uvDaten;
	}


	/**
	 * Without this name, Jackson would drop the "is" prefix of the boolean getter and write
	 * "dataToBeImported".
	 */
	@JsonGetter("isDataToBeImported")
	public boolean isDataToBeImported() {
		return isDataToBeImported;
	}

	public void setDataToBeImported(boolean isDataToBeImported) {
		this.isDataToBeImported = isDataToBeImported;
	}
}
