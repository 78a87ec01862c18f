/*
 * Builds the BSSL string for a posting (Entsendung) notification from a JSON document.
 * getBsslString flattens the JSON into a key/value map, wraps the map in a BsslStringBuilder, and
 * appends the record's values in a fixed order through defineBsslString and its helpers. Before a
 * field name is used, it is looked up in a properties mapping that is loaded once, when the class
 * is initialized, into a static table shared by all instances; a name that is not in the table is
 * used as it is. J/N flags become digit codes, checkbox flags become counts, and repeating groups
 * become a count followed by one block of values per element.
 */
package de.privatra.svnet.fv.a1a.common.mapping;

import de.privatra.svnet.common.JSon2Xml;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.fv.common.AbstractFvBsslStringBuilder;
import de.privatra.svnet.fv.common.BsslStringBuilder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;

public class A1aEntsendungBsslStringBuilder extends AbstractFvBsslStringBuilder {
	/**
	 * The name has no leading slash, so Class.getResourceAsStream resolves it relative to this
	 * class's package.
	 */
	private static final String MAPPING_FILENAME = "A1AEntsendungBsslMapping.properties";
	/**
	 * Filled only by the static block and only read afterwards, through getFieldId; maps the names
	 * used in defineMeldeDaten to keys of the flattened JSON.
	 */
	static private Properties prop = new Properties();

	/**
	 * The arrayIdx is the zero-based loop index in defineMeldeDaten, and the attribute is the
	 * getFieldId result for the element's field name.
	 */
	private static final String ARRAY_FORMAT = "%s.%s.%s"; // {feldname}.{arrayIdx}.{attribute} z.B.
														   // NameUndAnschriftDesBeschaeftigtenImEntsendungsstaat.0.reekvBeschStelleStaat 

	private static final String GROUP_ID_BESCHANSCHRIFTENTSENDUNG = "NameUndAnschriftDesBeschaeftigtenImEntsendungsstaat";
	/**
	 * Each group name is both the prefix of its element keys in the flat map and the argument
	 * given to getArraySize to count those elements.
	 */
	private static final String GROUP_ID_VORHERIGEENTSENDUNGEN = "VorherigeEntsendungenDesArbeitnehmers";


	static {
		// Try-with-resources closes the stream even when load fails.
		try (InputStream inputStream = A1aEntsendungBsslStringBuilder.class.getResourceAsStream(MAPPING_FILENAME)) {
			if (inputStream != null) {
				prop.load(inputStream);
			} else {
				// A missing resource is turned into an exception so that it goes through the same
				// wrapping as a read error.
				throw new FileNotFoundException("property file not found in the classpath");
			}
		} catch (Exception ex) {
			// Any failure is rethrown as SvnetException; because it leaves a static initializer,
			// class initialization fails and every later use of the class fails too, instead of
			// running with an empty mapping.
			SvnetException svex = new SvnetException("Mapping für A1A-Ausnahme nicht ladbar.", ex, A1aAusnahmeBsslStringBuilder.class);
			svex.setId("1527512813493");
			svex.addInfo("Filename", MAPPING_FILENAME);
			throw svex;
		}
	}

	/**
	 * Dedicated implementation. At first you need renaming the fields.
	 * Then you must manually define all attributes by yourself according to the specification of each transaction ID.
	 */
	public String getBsslString(String json) throws IOException, ParserConfigurationException {
		JSon2Xml converter = new JSon2Xml();
		// The flat map turns nested JSON into single keys; array elements appear under keys of the
		// form built with ARRAY_FORMAT.
		Map<String, String> flatMap = converter.getFlat(json);

		BsslStringBuilder builder = new BsslStringBuilder(flatMap);
		// The builder and defineBsslString get the same map: the helpers read flags and counts
		// from it directly, and the keys they pass to addFieldToResultString are keys of this map.
		defineBsslString(builder, flatMap);

		return builder.toString();
	}

	/**
	 * The order of the appends is the order of the values in the result, so inserting or removing
	 * any call shifts every later value. The segments come in this order: company, person, report
	 * data, today's date, an empty value, the procedure number, and two zeros.
	 */
	protected void defineBsslString(BsslStringBuilder builder, Map<String, String> flatMap) {
		defineFirmaStr(builder);
		definePersonStr(builder);
		defineMeldeDaten(builder, flatMap);
		// formatToday is inherited and supplies the current date, so the same JSON gives different
		// strings on different days.
		builder.addStringToResultString(formatToday());
		builder.addStringToResultString("");
		defineVerfahrensnummer(builder, flatMap);
		builder.addStringToResultString("0");
		builder.addStringToResultString("0"); // strVolmachtDatum
	}

	/**
	 * Appends 26 values, counting the version, which goes through addFieldToResultString like the
	 * keys. Empty keys hold the places of values that are not filled.
	 */
	protected void defineFirmaStr(BsslStringBuilder builder, String version) {
		builder.addFieldToResultString(version); // strPkBsitechnHerkunft
		builder.addFieldToResultString("firmaBetriebsnummer"); // strNrKanalOrg
		builder.addFieldToResultString(""); // strNrKanalAdr , Not filled
		builder.addFieldToResultString(""); // strFirmavStaatcode , Not filled
		builder.addFieldToResultString("firmaName1"); // strFirmaName1
		builder.addFieldToResultString("firmaName2"); // strFirmaName2
		builder.addFieldToResultString("firmaName3"); // strFirmaName3
		builder.addFieldToResultString("firmaStrasse"); // strFirmaStrasse
		builder.addFieldToResultString("firmaHausNr"); // strFirmaHausnr
		builder.addFieldToResultString("firmaAnschriftenzusatz"); // strFirmaHausnrzusatz
		builder.addFieldToResultString("firmaLand"); // strFirmaStaatcode
		builder.addFieldToResultString("firmaPostleitzahl"); // strFirmaPostleitzahl
		builder.addFieldToResultString("firmaOrt"); // strFirmaOrt
		builder.addFieldToResultString("firmaLandPostfach"); // strFirmaStaatcodePl
		builder.addFieldToResultString("firmaPostleitzahlPostfach"); // strFirmaPostleitzahlPl
		builder.addFieldToResultString("firmaOrtPostfach"); // strFirmaOrtPl
		builder.addFieldToResultString("firmaPostfach"); // strFirmaPostfach
		builder.addFieldToResultString("firmaTelefon"); // strFirmaTelefon
		builder.addFieldToResultString("firmaEMail"); // strFirmaEmail
		builder.addFieldToResultString("firmaEMail2"); // strFirmaEmail2
		builder.addFieldToResultString("firmaEMail3"); // strFirmaEmail3
		builder.addFieldToResultString(""); // strFirmaBemerkung , Not filled
		builder.addFieldToResultString(""); // Not filled
		builder.addFieldToResultString(""); // Not filled
		builder.addFieldToResultString(""); // Not filled
		builder.addFieldToResultString(""); // Not filled
	}

	/**
	 * Appends 25 values in fixed order. The empty keys keep the places of unfilled person values,
	 * the last two included.
	 */
	protected void definePersonStr(BsslStringBuilder builder, String version) {
		builder.addFieldToResultString(version); // strPkBsitechnHerkunft
		builder.addFieldToResultString("personVersicherungsnummer"); // strNrKanalOrg
		builder.addFieldToResultString(""); // strNrKanalAdr , Not filled
		builder.addFieldToResultString(""); // strPersonvStaatcode
		builder.addFieldToResultString("personPersonalnummer"); // strFirmaInterneNrPersonal
		builder.addFieldToResultString("personName"); // strPersonname
		builder.addFieldToResultString("personVorsatz"); // strPersonVorsatz
		builder.addFieldToResultString("personZusatz"); // strPersonZusatz
		builder.addFieldToResultString("personVorname"); // strPersonvname
		builder.addFieldToResultString("personTitel"); // strPersontitel
		builder.addFieldToResultString("personStrasse"); // strPersonstrasse
		builder.addFieldToResultString("personHausnummer"); // strPersonhausnr
		builder.addFieldToResultString("personAnschriftenzusatz"); // strPersonhausnrzusatz
		builder.addFieldToResultString("personLand"); // strPersonStaatcode
		builder.addFieldToResultString("personPostleitzahl"); // strPersonPostleitzahl
		builder.addFieldToResultString("personOrt"); // strPersonOrt
		builder.addFieldToResultString("personStaat"); // strPersonStaatcodeGeburt
		builder.addFieldToResultString("personGeburtsName"); // strPersonGeburtsname
		builder.addFieldToResultString(""); // strPersonAkaderTitel
		builder.addFieldToResultString(""); // strPersonNationalitaet
		builder.addFieldToResultString("personGeburtsOrt"); // strPersonGeburtsOrt
		builder.addFieldToResultString("personGeburtsdatum"); // strPersonSvGeburtsdatum
		builder.addFieldToResultString("personGeschlecht"); // strPersonGeschlecht
		builder.addFieldToResultString("");
		builder.addFieldToResultString("");
	}

	/**
	 * Flat-map keys go through addFieldToResultString, and computed codes and counts through
	 * addStringToResultString. Each repeating part is written as a count followed by that many
	 * fixed-size blocks.
	 */
	protected void defineMeldeDaten(BsslStringBuilder builder, Map<String, String> flatMap) {
		// "ov1" is passed as is, not through getFieldId, so the properties mapping has no effect
		// on this key.
		builder.addFieldToResultString("ov1"); // mstrBleibtOhne , Value has no mapped field
		builder.addStringToResultString("0"); // enmUnterbrechung , Not filled
		// getFieldId turns the record's field name into the flat-map key, or keeps the name when
		// the properties file has no entry for it.
		builder.addFieldToResultString(getFieldId("strAktenzeichenVerursacher"));
		
		// Goes through the override below, so "stornierung" is mapped by getFieldId before the
		// inherited conversion reads it.
		builder.addStringToResultString(convertBoolean(flatMap, "stornierung"));
		builder.addFieldToResultString(getFieldId("strFirmaRechtsform"));
		builder.addFieldToResultString(getFieldId("strWirtschaftssektor"));
		// fromJnf writes "1", "2" or "0", so a flag that is absent from the JSON still takes up
		// its place.
		builder.addStringToResultString(fromJnf(flatMap, "enmNennenswerteTaetigkeitDeutschland"));
		builder.addStringToResultString(fromJnf(flatMap, "enmWeiteresPersonal"));

		builder.addFieldToResultString(getFieldId("strKontaktAgGeschlecht"));
		builder.addFieldToResultString(getFieldId("strKontaktAgVorname"));
		builder.addFieldToResultString(getFieldId("strKontaktAgName"));
		builder.addFieldToResultString(getFieldId("strFirmaFax"));

		@SuppressWarnings("checkstyle:magicNumber")
		int anschriftenAnz = 0;
		// Counts the address blocks written below. The code treats "-1" from convertBoolean as
		// checked, so the count is 0, 1 or 2.
		if ("-1".equals(convertBoolean(flatMap, "cbAufenthaltsstaat"))) {
			anschriftenAnz += 1;
		}
		if ("-1".equals(convertBoolean(flatMap, "cbWohnstaat"))) {
			anschriftenAnz += 1;
		}
		
		// The count comes before the blocks it announces and must equal the number of blocks the
		// two conditions below emit.
		builder.addStringToResultString(String.valueOf(anschriftenAnz)); // Anzahl Anschriten
		if ("-1".equals(convertBoolean(flatMap, "cbWohnstaat"))) {
			// Each block's counter is fixed, not taken from a running index. With only
			// cbAufenthaltsstaat checked, the count is "1" and the single block carries counter
			// "2".
			builder.addStringToResultString(String.valueOf(1)); // decAnschriftenSheetCounter
			builder.addFieldToResultString("personWohnstaatStrasse");
			builder.addFieldToResultString("personWohnstaatHausnummer");
			builder.addFieldToResultString("personWohnstaatAnschriftenzusatz");
			builder.addFieldToResultString("personWohnstaatLand");
			builder.addFieldToResultString("personWohnstaatPostleitzahl");
			builder.addFieldToResultString("personWohnstaatOrt");
		}

		// Both blocks are 1 counter plus 6 fields. With both boxes checked the output is "2", then
		// the residence block with "1", then the stay block with "2".
		if ("-1".equals(convertBoolean(flatMap, "cbAufenthaltsstaat"))) {
			builder.addStringToResultString(String.valueOf(2)); // decAnschriftenSheetCounter
			builder.addFieldToResultString("personAufenthaltsstaatStrasse");
			builder.addFieldToResultString("personAufenthaltsstaatHausnummer");
			builder.addFieldToResultString("personAufenthaltsstaatAnschriftenzusatz");
			builder.addFieldToResultString("personAufenthaltsstaatLand");
			builder.addFieldToResultString("personAufenthaltsstaatPostleitzahl");
			builder.addFieldToResultString("personAufenthaltsstaatOrt");
		}

		builder.addFieldToResultString(getFieldId("strKontaktGeschlecht"));
		builder.addFieldToResultString(getFieldId("strKontaktName"));
		builder.addFieldToResultString(getFieldId("strKontaktVorname"));
		builder.addFieldToResultString(getFieldId("strKontaktStrasse"));
		builder.addFieldToResultString(getFieldId("strKontaktHausnummer"));
		builder.addFieldToResultString(getFieldId("strKontaktAnschriftenzusatz"));
		builder.addFieldToResultString(getFieldId("strKontaktLand"));
		builder.addFieldToResultString(getFieldId("strKontaktPostleitzahl"));
		builder.addFieldToResultString(getFieldId("strKontaktOrt"));
		builder.addFieldToResultString(getFieldId("strBeginn"));
		builder.addFieldToResultString(getFieldId("strTaetigkeit")); // strBeschTaetigkeit
		builder.addStringToResultString(fromJnf(flatMap, "enmZahlSvBeitrVorEntsendung"));

		builder.addStringToResultString(fromJnf(flatMap, "enmEntgAnsprAgDeutschland"));
		builder.addStringToResultString(fromJnf(flatMap, "enmAnwerbungAn"));

		builder.addStringToResultString(fromJnf(flatMap, "enmEntscheidungArbeitsvertrag")); 
		builder.addStringToResultString(fromJnf(flatMap, "enmEntlassung")); 
		builder.addStringToResultString(fromJnf(flatMap, "enmEntscheidungAusuebungAufgabe")); 

		builder.addFieldToResultString(getFieldId("strBetriebsnummerEmpfaenger"));
		
		// Sozialversicherung
		builder.addFieldToResultString(getFieldId("strPkvNameTraeger"));
		builder.addFieldToResultString(getFieldId("strPkvStrasse"));
		builder.addFieldToResultString(getFieldId("strPkvHausnummer"));
		builder.addFieldToResultString(getFieldId("strPkvPostleitzahl"));
		builder.addFieldToResultString(getFieldId("strPkvOrt"));
		builder.addFieldToResultString(getFieldId("strDrvEinzugsstNameTraeger"));
		builder.addFieldToResultString(getFieldId("strDrvEinzugsstStrasse"));
		builder.addFieldToResultString(getFieldId("strDrvEinzugsstHausnummer"));
		builder.addFieldToResultString(getFieldId("strDrvEinzugsstPostleitzahl"));
		builder.addFieldToResultString(getFieldId("strDrvEinzugsstOrt"));
		builder.addFieldToResultString(getFieldId("strAbvMitgliedsnummer"));
		builder.addFieldToResultString(getFieldId("strAbvNameTraeger"));
		builder.addFieldToResultString(getFieldId("strAbvStrasse"));
		builder.addFieldToResultString(getFieldId("strAbvHausnummer"));
		builder.addFieldToResultString(getFieldId("strAbvPostzeitzahl"));
		builder.addFieldToResultString(getFieldId("strAbvOrt"));
		builder.addFieldToResultString(getFieldId("strAbvPkvNameTraeger"));
		builder.addFieldToResultString(getFieldId("strAbvPkvStrasse"));
		builder.addFieldToResultString(getFieldId("strAbvPkvHausnummer"));
		builder.addFieldToResultString(getFieldId("strAbvPkvPostleitzahl"));
		builder.addFieldToResultString(getFieldId("strAbvPkvOrt"));
		builder.addFieldToResultString(getFieldId("strAbvEinzugsstNameTraeger"));
		builder.addFieldToResultString(getFieldId("strAbvEinzugsstStrasse"));
		builder.addFieldToResultString(getFieldId("strAbvEinzugsstHausnummer"));
		builder.addFieldToResultString(getFieldId("strAbvEinzugsstPostleitzahl"));
		builder.addFieldToResultString(getFieldId("strAbvEinzugsstOrt"));
		
		builder.addFieldToResultString(getFieldId("strEntsendungMitgliedsstaat")); // strTatigkeitStaat
		builder.addStringToResultString(fromJnf(flatMap, "enmEntsendungBefristung")); // enmVoraussichtlicheKurzfristig
		builder.addFieldToResultString(getFieldId("strEntsendungBeginn")); // strTaetigkeitVon 
		builder.addFieldToResultString(getFieldId("strEntsendungEnde")); // strTaetigkeitBis
		builder.addFieldToResultString(getFieldId("strEntsendungTaetigkeitsbeschreibung_Ausland")); // strBeschTaetigkeit
		
		// A missing key gives null here, which then fails the check below.
		String artBeschStelle = flatMap.get(getFieldId("strKeineFesteBeschStelle"));
		// Only the exact value "2" is kept; any other value, such as "1", null or a missing key,
		// is written as an empty string.
		if (!"2".equals(artBeschStelle)) {
			artBeschStelle = "";
		}
		builder.addStringToResultString(artBeschStelle);

		// For 2 elements this writes "2" and then 14 keys: seven for index 0, then seven for index
		// 1.
		int beschAnschriftEntStaatAnz = getArraySize(flatMap, GROUP_ID_BESCHANSCHRIFTENTSENDUNG);

		builder.addStringToResultString(String.valueOf(beschAnschriftEntStaatAnz)); // Anzahl Beschäftigungsstellen im Entsendestaat
		for (int idx = 0; idx < beschAnschriftEntStaatAnz; idx++) {
			// For idx 0 and an unmapped attribute name, the key is
			// "NameUndAnschriftDesBeschaeftigtenImEntsendungsstaat.0.mcolBeschaeftigungsstellen(intCounter).strBeschStelleName";
			// a properties entry for that name replaces the last part.
			builder.addFieldToResultString(String.format(ARRAY_FORMAT, GROUP_ID_BESCHANSCHRIFTENTSENDUNG, idx, getFieldId("mcolBeschaeftigungsstellen(intCounter).strBeschStelleName")));
			builder.addFieldToResultString(String.format(ARRAY_FORMAT, GROUP_ID_BESCHANSCHRIFTENTSENDUNG, idx, getFieldId("mcolBeschaeftigungsstellen(intCounter).strBeschStelleStrasse")));
			builder.addFieldToResultString(String.format(ARRAY_FORMAT, GROUP_ID_BESCHANSCHRIFTENTSENDUNG, idx, getFieldId("mcolBeschaeftigungsstellen(intCounter).strBeschStelleHausnummer")));
			builder.addFieldToResultString(String.format(ARRAY_FORMAT, GROUP_ID_BESCHANSCHRIFTENTSENDUNG, idx, getFieldId("mcolBeschaeftigungsstellen(intCounter).strBeschStelleAnschriftenzusatz")));
			builder.addFieldToResultString(String.format(ARRAY_FORMAT, GROUP_ID_BESCHANSCHRIFTENTSENDUNG, idx, getFieldId("mcolBeschaeftigungsstellen(intCounter).strBeschStelleLaenderschluessel")));
			
			builder.addFieldToResultString(String.format(ARRAY_FORMAT, GROUP_ID_BESCHANSCHRIFTENTSENDUNG, idx, getFieldId("mcolBeschaeftigungsstellen(intCounter).strBeschStellePostleitzahl")));
			builder.addFieldToResultString(String.format(ARRAY_FORMAT, GROUP_ID_BESCHANSCHRIFTENTSENDUNG, idx, getFieldId("mcolBeschaeftigungsstellen(intCounter).strBeschStelleOrt")));
		}
		
		builder.addStringToResultString(fromJnf(flatMap, "enmEinsatzLetzte2Monate"));
		builder.addStringToResultString(fromJnf(flatMap, "enmAnUeberlassungEntsendebetrieb"));
		builder.addStringToResultString(fromJnf(flatMap, "enmAbloesungAndererAn"));

		// Same pattern as the employment addresses: the count, then two keys (start and end) per
		// element, so 3 elements give "3" and 6 keys.
		int vorherigeEntsendungenAnz = getArraySize(flatMap, GROUP_ID_VORHERIGEENTSENDUNGEN);
		builder.addStringToResultString(String.valueOf(vorherigeEntsendungenAnz));
		for (int idx = 0; idx < vorherigeEntsendungenAnz; idx++) {
			builder.addFieldToResultString(String.format(ARRAY_FORMAT, GROUP_ID_VORHERIGEENTSENDUNGEN, idx, getFieldId("mcolZeitraeumeEntsendung(intCounter).strZeitraumEntsendungBeginn")));
			builder.addFieldToResultString(String.format(ARRAY_FORMAT, GROUP_ID_VORHERIGEENTSENDUNGEN, idx, getFieldId("mcolZeitraeumeEntsendung(intCounter).strZeitraumEntsendungEnde")));
		}

		// Ersetzte Person
		builder.addFieldToResultString(getFieldId("strAbgelPersGeburtsdatum"));
		builder.addFieldToResultString(getFieldId("strAbgelPersGeschlecht"));
		builder.addFieldToResultString(getFieldId("strAbgelPersName"));
		builder.addFieldToResultString(getFieldId("strAbgelPersVorsatz"));
		builder.addFieldToResultString(getFieldId("strAbgelPersZusatz"));
		builder.addFieldToResultString(getFieldId("strAbgelPersTitel"));
		builder.addFieldToResultString(getFieldId("strAbgelPersVorname"));
		builder.addFieldToResultString(getFieldId("strAbgelPersBeginnGeplEntsendezeitr"));
		builder.addFieldToResultString(getFieldId("strAbgelPersEndeGeplEntsendezeitr"));
		builder.addFieldToResultString(getFieldId("strAbgelPersBeginnTatsEntsendezeitr"));
		builder.addFieldToResultString(getFieldId("strAbgelPersEndeTatsEntsendezeitr"));
		builder.addFieldToResultString(getFieldId("strAbgelPersGrundAbloesung"));
		
		builder.addStringToResultString(fromJnf(flatMap, "enmTatsaechlicheVerhaeltnisse"));
		
		builder.addStringToResultString(fromJnf(flatMap, "enmInfoPflichtBeiUnterbrechung"));
		builder.addStringToResultString(fromJnf(flatMap, "enmInfoPflichtBeiNichtErfolgterEntsendung"));
		
		builder.addStringToResultString(fromJnf(flatMap, "enmInfoPflichtBeiAnderenAgOderVersetzung"));
		builder.addStringToResultString(fromJnf(flatMap, "enmInfoPflichtBeiWeitererAuslandsbesch"));
		
	}

	protected void defineVerfahrensnummer(BsslStringBuilder builder, Map<String, String> flatMap) {
		// A fixed value that ignores the map; a subclass can override this protected method to
		// write another number in this place.
		builder.addStringToResultString("25"); // strVerfahrensnummer
	}


	@Override
	protected String convertBoolean(final Map<String, String> flatMap, final String fieldId) {
		// Every convertBoolean call in this class gets the internal name, which is mapped here
		// before the inherited conversion looks it up.
		return super.convertBoolean(flatMap, getFieldId(fieldId));
	}
	

	// J -> "1", N -> "2", otherwise "0"
	private String fromJnf(Map<String, String> flatMap, String originalFieldId) {
		// The key is mapped first, so the flag is read under its properties name when one exists.
		String fieldId = getFieldId(originalFieldId);
		
		// An absent key and a null value both give "0", so the result does not depend on whether
		// the flattener leaves out empty values or stores them as null.
		if (!flatMap.containsKey(fieldId)) {
			return "0";
		}
		
		String val = flatMap.get(fieldId);
		
		if (val == null) {
			return "0";
		}
		else if ("J".equalsIgnoreCase(val)) {
			// The match ignores case, so "j" also gives "1", but longer words such as "ja" fall
			// through to "0".
			return "1";
		}
		else if ("N".equalsIgnoreCase(val)) {
			return "2";
		}
		else {
			// Every other value, the empty string included, counts as not given.
			return "0";
		}
	}

	private String getFieldId(String mappedFieldId) {
		// The key itself is the default: if "strBeginn" has no entry in the properties file,
		// "strBeginn" is used as the flat-map key.
		return prop.getProperty(mappedFieldId, mappedFieldId);
	}


}
