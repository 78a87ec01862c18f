/*
 * Gathers the string keys and the small enum that the form-viewer modules share: keys for the form
 * context and meta forms, field names for company, person and contact data, and ShortAnswerEnum
 * with display texts. The only behaviour is a static initializer. It fills a private HashMap from
 * two arrays of boolean spellings and publishes that map read-only as BOOL_TO_SHORT_ANSWER_MAP.
 * Everything else is a constant read by name.
 */
package de.privatra.svnet.fv.common;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dient als Container f&uuml;r gemeinsam genutzte Konstanten f&uuml;r die
 * Form-Viewer Module.
 * 
 */
public final class FvConstants {
	/**
	 * Schl&uuml;ssel f&uuml;r Werte im Formular-Kontext.
	 */
	public static interface CONTEXT {
		/**
		 * Callers must store and read the draft id with this constant, since the key string
		 * differs from the field name.
		 */
		public static final String ENTWURF_ID = "svnet.form.ENTWURF_ID";
	}

	/**
	 * Dient als Container f&uuml;r gemeinsam genutzte Konstanten f&uuml;r die
	 * SVNet.Meta-Formulare.
	 */
	public static interface Formular {
		public static final String METAINF_FORMID = "metainf.formID";
		/**
		 * The key value is abgabegrund although the constant is called MELDEGRUND, so searches in
		 * form data must use the value.
		 */
		public static final String MELDEGRUND = "abgabegrund";
		public static final String BEGINN = "beginn";
		public static final String ENDE = "ende";
		public static final String ABGERECHNETER_MONAT = "abgerechneterMonat";
		public static final String MELDEJAHR = "meldejahr";
	}

	/**
	 * Mögliche Ergebnisse für FormValues, welche mittels
	 * {@link de.privatra.svnet.formular.jaxb.beans.AnswerType.ShortAnswer.ShortAnswerEnum}
	 * dargestellt werden.
	 * 
	 * 
	 */
	public enum ShortAnswerEnum {
		/**
		 * toString is overridden, so printing gives Ja or Nein while name() and valueOf still use
		 * JA and NEIN; passing the display text to valueOf fails.
		 */
		JA {
			public String toString() {
				return "Ja";
			}
		},
		NEIN {
			public String toString() {
				return "Nein";
			}
		};
	}

	private static final Logger LOG = LoggerFactory
			.getLogger(FvConstants.class);
	/**
	 * These arrays must stay declared above the map and the static block, because static
	 * initializers run in textual order and the map's initial capacity reads their lengths.
	 * Matching is exact and case-sensitive: tRue, yes or " 1" are absent, so a lookup for them
	 * returns null.
	 */
	private static final String[] TRUE_STRING_ARRAY = { "true", "True", "TRUE",
			"J", "1" };
	private static final String[] FALSE_STRING_ARRAY = { "false", "False",
			"FALSE", "N", "0" };
	/**
	 * Mutable backing map sized for the ten spellings. It is private and written only in the
	 * static block, so the public view's contents are fixed once the class is initialized.
	 */
	private static Map<String, FvConstants.ShortAnswerEnum> boolToShortAnswerLocalMap = new HashMap<>(
			TRUE_STRING_ARRAY.length + FALSE_STRING_ARRAY.length);
	/**
	 * Wertemap für die Boolschen Wertdarstellungen [true,false] auf
	 * {@link ShortAnswerEnum}. Sollte selten benötigt werden. Bitte prüfen, ob
	 * Logik nicht bereits existiert!
	 * <ul>
	 * <li>"true" "True" "TRUE" "J" "1" -> ShortAnswerEnum.JA</li>
	 * <li>"false" "False" "FALSE" "N" "0" -> ShortAnswerEnum.NEIN</li>
	 * </ul>
	 */
	public static final Map<String, FvConstants.ShortAnswerEnum> BOOL_TO_SHORT_ANSWER_MAP;
	static {
		Stream.of(TRUE_STRING_ARRAY).forEach(
				s -> boolToShortAnswerLocalMap.put(s,
						FvConstants.ShortAnswerEnum.JA));
		Stream.of(FALSE_STRING_ARRAY).forEach(
				s -> boolToShortAnswerLocalMap.put(s,
						FvConstants.ShortAnswerEnum.NEIN));
		// unmodifiableMap wraps the backing map as a read-only view instead of copying it, and put
		// on BOOL_TO_SHORT_ANSWER_MAP throws UnsupportedOperationException.
		BOOL_TO_SHORT_ANSWER_MAP = Collections
				.unmodifiableMap(boolToShortAnswerLocalMap);

	}

	/**
	 * Private, so an instance can only be made from inside the class or by reflection; the warning
	 * makes such a case visible in the log.
	 */
	private FvConstants() {
		LOG.warn("FvConstants instanziiert.");
	}

	/**
	 * The key strings for the initial form values and their JSON data equal the constant names.
	 */
	public static final String INITIAL_FORM_VALUES_KEY = "INITIAL_FORM_VALUES_KEY";

	public static final String INITIAL_FORM_VALUES_JSON_DATA = "INITIAL_FORM_VALUES_JSON_DATA";

	public static final String STORNIERUNG = "stornierung";

	// Formularfelder
	public static final String BN_KK = "betriebsnummerKrankenkasse";
	/**
	 * Form field names for company data; the string values, not the constant names, appear in the
	 * form, e.g. FIRMA_PLZ stands for firmaPostleitzahl.
	 */
	public static final String FIRMA_BN = "firmaBetriebsnummer";
	public static final String FIRMA_NAME1 = "firmaName1";
	public static final String FIRMA_NAME2 = "firmaName2";
	public static final String FIRMA_NAME3 = "firmaName3";
	public static final String FIRMA_RECHTSKREIS = "firmaRechtskreis";
	public static final String FIRMA_STEUERNUMMER = "firmaSteuernummer";
	public static final String FIRMA_ORT = "firmaOrt";
	public static final String FIRMA_PLZ = "firmaPostleitzahl";
	public static final String FIRMA_STRASSE = "firmaStrasse";
	public static final String FIRMA_HAUS_NR = "firmaHausNr";
	public static final String FIRMA_ANSCHR_ZUSATZ = "firmaAnschriftenzusatz";
	public static final String FIRMA_LAND = "firmaLand";
	public static final String FIRMA_LAND_POSTFACH = "firmaLandPostfach";
	public static final String FIRMA_PLZ_POSTFACH = "firmaPostleitzahlPostfach";
	public static final String FIRMA_POSTFACH = "firmaPostfach";
	public static final String FIRMA_ORT_POSTFACH = "firmaOrtPostfach";
	public static final String FIRMA_TELEFON = "firmaTelefon";
	public static final String FIRMA_EMAIL1 = "firmaEMail1";
	public static final String FIRMA_EMAIL2 = "firmaEMail2";
	public static final String FIRMA_EMAIL3 = "firmaEMail3";

	/**
	 * Person-related fields; PERSON_TAETIGKEITSSCHLUESSEL is the one whose value lacks the person
	 * prefix, so a filter on that prefix would miss it.
	 */
	public static final String BN_MELDENDE_STELLE = "betriebsnummerMeldendeStelle";
	public static final String PERSON_NAME = "personName";
	public static final String PERSON_VORNAME = "personVorname";
	public static final String PERSON_GEBURTSDATUM = "personGeburtsdatum";
	public static final String PERSON_SV_NR = "personVersicherungsnummer";
	public static final String PERSON_PERSONAL_NR = "personPersonalnummer";
	public static final String PERSON_MITGLIEDS_NR = "personMitgliedsnummer";
	public static final String PERSON_VORSATZ = "personVorsatz";
	public static final String PERSON_ZUSATZ = "personZusatz";
	public static final String PERSON_TITEL = "personTitel";
	public static final String PERSON_GESCHLECHT = "personGeschlecht";
	public static final String PERSON_STRASSE = "personStrasse";
	public static final String PERSON_HAUS_NR = "personHausnummer";
	public static final String PERSON_ANSCHR_ZUSATZ = "personAnschriftenzusatz";
	public static final String PERSON_LAND = "personLand";
	public static final String PERSON_PLZ = "personPostleitzahl";
	public static final String PERSON_ORT = "personOrt";
	public static final String PERSON_STAAT = "personStaat";
	public static final String PERSON_GEBURTSNAME = "personGeburtsName";
	public static final String PERSON_GEBURTSVORSATZ = "personGeburtsVorsatz";
	public static final String PERSON_GEBURTSZUSATZ = "personGeburtsZusatz";
	public static final String PERSON_GEBURTSORT = "personGeburtsOrt";
	public static final String PERSON_TAETIGKEITSSCHLUESSEL = "taetigkeitsschluessel";

	public static final String ANSPRECHPARTNER_ANREDE = "ansprechpartnerAnrede";
	public static final String ANSPRECHPARTNER_NAME = "ansprechpartnerName";
	public static final String ANSPRECHPARTNER_TELEFON = "ansprechpartnerTelefon";
	public static final String ANSPRECHPARTNER_FAX = "ansprechpartnerFax";
	public static final String ANSPRECHPARTNER_EMAIL = "ansprechpartnerEmail";

	public static final String PERSONENGRUPPE = "personengruppe";

	public static final String KV = "kv";
	public static final String RV = "rv";
	public static final String AV = "av";
	public static final String PV = "pv";

	public static final String SCHULABSCHLUSS = "schulabschluss";
	public static final String BERUFSAUSBILDUNG = "berufsausbildung";
	/**
	 * The value is mixed case, aUEG, and map lookups by this key are case-sensitive.
	 */
	public static final String AUEG = "aUEG";

	public static final String VERTRAGSFORM = "vertragsform";

	public static final String IS_DATA_TO_BE_IMPORTED = "isDataToBeImported";

}
