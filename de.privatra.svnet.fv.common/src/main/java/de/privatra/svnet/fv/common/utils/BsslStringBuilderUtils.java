package de.privatra.svnet.fv.common.utils;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

/**
 * Hilfsklasse, um Werte fuer Entscheidungsfelder in BSSL-Strings zu ermitteln.
 */
public class BsslStringBuilderUtils {

	
	// == Definitionen ==
	
	private static final String FLATMAP_MUST_NOT_BE_NULL_MSG = "flatMap darf nicht null sein";
	
	/**
	 * "0" marks a missing, null or unrecognised answer; "1" means yes and "2" means no.
	 */
	private static final String ZERO = "0";
	private static final String VALUE_FOR_YES = "1";
	private static final String VALUE_FOR_NO = "2";
	
	// Potenzielle Varianten, mit denen Ja-/Nein-Entscheidungen kommen koennen
	private final static String[] YES_FIELDS = {"J", "true"};
	private final static String[] NO_FIELDS = {"N", "false"};
	
	
	// == Konstruktoren ==
	
	private BsslStringBuilderUtils() {
		super();
	}
	
	
	// == Oeffentliche Methoden ==
	
	/**
	 * Setzt die Default-Ergebnisse fuer ein Entscheidungsfeld mit den Werten Ja/Nein. 
	 * Wird diesem das Feldkuerzel uebergeben, wird geprueft, ob das Feld im flatMap enthalten ist. Ist es enthalten, 
	 * wird geschaut, ob es fuer den Wert Ja oder Nein steht, woraufhin VALUE_FOR_YES oder VALUE_FOR_NO fuer das Feld
	 * zurueckgegeben wird. Ansonsten wird ZERO zurueckgegeben.
	 * 
	 * @param flatMap      Die Map, in der die Daten fuer die XML-Erzeugung enthalten sind.
	 * @param fieldId      Feldkuerzel des jeweiligen Feldes
	 * 
	 * @return das Default-Ergebnis fuer das Entscheidungsfeld im BSSL-String
	 */
	public static String getResultForEmptyYesNoField(Map<String, String> flatMap, String fieldId) {
		// A null map fails at once with a NullPointerException carrying this message.
		Objects.requireNonNull(flatMap, FLATMAP_MUST_NOT_BE_NULL_MSG);
		
	    // Wenn das Feld im flatMap nicht enthalten ist, dann null setzen
		if (!flatMap.containsKey(fieldId)) {
			return ZERO;
		}
		// Wenn der Wert im flatMap null ist, dann null setzen
		String val = flatMap.get(fieldId);
		// A key that is present but mapped to null is treated like a missing key.
		if (val == null) {
			return ZERO;
		}
		
        // kommt ein Wert permutation Ja vor?
        if (Arrays.stream(YES_FIELDS).anyMatch(val::equalsIgnoreCase)) {
        	return VALUE_FOR_YES;
        }
		
        // kommt ein Wert permutation Nein vor?
        if (Arrays.stream(NO_FIELDS).anyMatch(val::equalsIgnoreCase)) {
        	return VALUE_FOR_NO;
        }
        
        // Default null auch wenn es im flatMap enthalten ist
        return ZERO;
	}
	
}
