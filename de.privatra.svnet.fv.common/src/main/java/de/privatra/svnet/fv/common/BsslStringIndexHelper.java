package de.privatra.svnet.fv.common;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>Generic helper to get values from BSSL strings.
 * This helper should be used as parent class for implementations for specific FVs.
 * The basic structure ({@see firmaFields}, {@see personFields}, {@see krankenkassenFields}) can be overwritten using 
 * the appropriate constructor parameter.
 * </p>
 */
public class BsslStringIndexHelper {
	private String[] firmaFields;
	private String[] personFields;
	private String[] krankenkassenFields;
	private String[] fvSpecificFields;
	private String[] allFields;
	private Map<String, Integer> fieldMap;
	
	/**
	 * The company, person and insurer blocks fall back to the defaults below.
	 */
	public BsslStringIndexHelper(String[] fvSpecificFields) {
		this(null, null, null, fvSpecificFields);
	}
	
	public BsslStringIndexHelper(String[] firmaFields, String[] personFields, String[] krankenkassenFields, String[] fvSpecificFields) {
		if (fvSpecificFields == null)
			throw new IllegalArgumentException("String array with FV specific values must not be null!");
		initFields(firmaFields, personFields, krankenkassenFields, fvSpecificFields);
	}

	private void initFields(String[] firmaFields, String[] personFields, String[] krankenkassenFields,
			String[] fvSpecificFields) {
        // Given arrays are kept by reference. The defaults are 26, 25 and 10 entries long, so the
        // first FV-specific field has index 61.
        if (firmaFields != null) {
        	this.firmaFields = firmaFields;
		} else {
	        this.firmaFields = new String[] {
			    BsslStringBuilder.OV4,
			    "firmaBetriebsnummer",
			    "", // Krankenkassennummer
			    "", // abweichende Krankenkassennummer
			    "firmaName1",
			    "firmaName2",
			    "firmaName3",
			    "firmaStrasse",
			    "firmaHausNr",
			    "firmaAnschriftenzusatz",
			    "firmaLand",
			    "firmaPostleitzahl",
			    "firmaOrt",
			    "", // Land Postfach
			    "", // Postleitzahl Postfach
			    "", // Ort Postfach
			    "", // Postfach ohne Landeskennzeichen
			    "", // Telefon
			    "", // E-Mail 1
			    "", // E-Mail 2
			    "", // E-Mail 3
			    "firmaRechtskreis;firmaRechtskreisGKV",
			    "", // USt-ID
			    "", // Weihnachtsgeld
			    "", // Personengruppenschlüssel
			    ""};
		}
        if (personFields != null) {
        	this.personFields = personFields;
		} else {
	        this.personFields = new String[] {
    			    BsslStringBuilder.OV2,
    			    "personVersicherungsnummer",
    			    "", // Geschlecht
    			    "personMitgliedsnummer",
    			    "personPersonalnummer",
    			    "personName",
    			    "personVorsatz",
    			    "personZusatz",
    			    "personVorname",
    			    "personTitel",
    			    "personStrasse",
    			    "personHausnummer",
    			    "personAnschriftenzusatz",
    			    "personLand",
    			    "personPostleitzahl",
    			    "personOrt",
    			    "personStaat",
    			    "personGeburtsName",
    			    "personGeburtsVorsatz",
    			    "personGeburtsZusatz",
    			    "personGeburtsOrt",
    			    "personGeburtsdatum",
    			    "personGeschlecht",
    			    "europVersicherungsnummer",
    			    "geburtsLand"
        	};
		}
        if (krankenkassenFields != null) {
        	this.krankenkassenFields = krankenkassenFields;
		} else {
			this.krankenkassenFields = new String[] {
				"betriebsnummerKrankenkasse",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
			};
		}
        // Always true, because the constructor rejects null.
        if (fvSpecificFields != null)
        	this.fvSpecificFields = fvSpecificFields;
        createFieldToIndexMap ();
	}

	/**
	 * <p>Helper to concatenate arrays.
	 * </p>
	 * <p>Example:</p>
	 * <pre>{@code
	 * String[] a1 = new String[] { "a", "b", "c"};
	 * String[] a2 = new String[] { "d", "e"};
	 * String[] a3 = new String[] { "f", "g"};
	 * String[] result = BsslStringIndexHelper.concatStringArrays (a1, a2, a3);
	 *}</pre>
	 * <p>The variable result contains "a", "b", "c", "d", "e", "f", "g" as result.</p>
	 * 
	 * @param strings Array with string arrays to concatenate
	 * @return concatenated array.
	 */
	public static String[] concatStringArrays(String[]... strings) {
		if (strings == null)
			return new String[0];
		// Joins the arrays pairwise in argument order. None of the inner arrays may be null;
		// initFields guarantees that.
		return Stream.of(strings)
			  .reduce((a, b) -> Stream.concat(Arrays.stream(a), Arrays.stream(b)).toArray(String[]::new))
			  .orElse(new String[0]);
	}

	/**
	 * Returns the value from bsslString on position field. Used field and position is 
	 * set by initialisation.
	 * 
	 * @param bsslString
	 * @param fieldname
	 * @return empty String if field cannot be read from bsslString and value from position if not
	 */
	public String getBsslValue(String bsslString, String fieldname) {
		if (StringUtils.isEmpty(bsslString) || StringUtils.isEmpty(fieldname)) {
			return "";
		}
		Integer indexToField = fieldMap.get(fieldname);
		if (indexToField == null || indexToField > allFields.length - 1)
			return "";
		// The limit of -1 keeps trailing empty fields, so a record ending in a pipe still yields
		// every position. Pattern.quote is needed because "|" means alternation in a regex. Values
		// come back still escaped with %1 and %2.
		String[] values = bsslString.split(Pattern.quote("|"), -1); // Needs escaping of Character
		if (indexToField >= values.length)
			return "";
		return values[indexToField];
	}

	private Map<String, Integer> createBsslFieldToIndexMap () {
		Map<String, Integer> map = new HashMap<> ();
		for (int i = 0; i < allFields.length; i++) {
			// In case of sharing fields between different field blocks Semicolon is used to seperate fields.
			String[] fields = allFields[i].split(";");
			for (String field : fields) 
				map.put(field, i);
			
		}
		return map;
	}
	
	private void createFieldToIndexMap () {
		allFields = concatStringArrays(firmaFields, personFields, krankenkassenFields, fvSpecificFields);
		fieldMap = createBsslFieldToIndexMap ();
	}
	
}
