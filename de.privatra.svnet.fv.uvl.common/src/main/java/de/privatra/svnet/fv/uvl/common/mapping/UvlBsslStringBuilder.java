package de.privatra.svnet.fv.uvl.common.mapping;

import de.privatra.svnet.fv.common.AbstractFvBsslStringBuilder;
import de.privatra.svnet.fv.common.BsslStringBuilder;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.IntStream;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds the BSSL string for the UV request. The order of the calls in defineMeldeDaten is the
 * order of the fields in the result, so reordering them changes the output.
 */
public class UvlBsslStringBuilder extends AbstractFvBsslStringBuilder {
    private static final String UVDATEN = "UvDaten";
    private static final String DOT = ".";

    @Override
    protected void defineMeldeDaten(BsslStringBuilder resultString, Map<String, String> map) {
        resultString.addFieldToResultString("ov1");
        // Written as a literal, so the map never supplies this field.
        resultString.addStringToResultString("0"); // Feld ÄnderungsKZ
        resultString.addStringToResultString(convertBoolean(map, "stornierung")); // KZStrn
        resultString.addFieldToResultString("vorgangsID");
        resultString.addFieldToResultString("laufendeNummer");
        resultString.addFieldToResultString("meldejahr");
        resultString.addFieldToResultString("betriebsnummerAbrechnungsstelle");
        resultString.addFieldToResultString("ansprechpartnerAnrede");
        resultString.addFieldToResultString("ansprechpartnerName");
        resultString.addFieldToResultString("ansprechpartnerTelefon");
        resultString.addFieldToResultString("ansprechpartnerFax");
        resultString.addFieldToResultString("ansprechpartnerEMail");
        resultString.addFieldToResultString("betriebsnummerUV");
        resultString.addFieldToResultString("firmaMitgliedsnummerUV");
        resultString.addFieldToResultString("mitgliedsnummerPIN");
        resultString.addFieldToResultString("meldegrund");
        resultString.addFieldToResultString("uvGrund");
        resultString.addFieldToResultString("anzahlVersicherte");

        // This is the raw row count, including rows without any value. The count written next
        // includes only rows with data. For 3 rows where row 1 is empty, "2" is written and only
        // rows 0 and 2 follow.
        final int anzahlUvDaten = getArraySize(map, UVDATEN);
        resultString.addStringToResultString(getArraySizeOfUvDatenWithAnyDataAsString(map, anzahlUvDaten));

        for (int i = 0; i < anzahlUvDaten; i++) {
            // Empty rows are skipped so the emitted rows match the count above. Kept rows keep
            // their original index, so row 2 still reads keys under "UvDaten.2.".
            if (hasUvDatenRowAnyData(map, i)) {
                final String uvDatenWithIndexPrefix = UVDATEN + DOT + i + DOT;
                resultString.addFieldToResultString(uvDatenWithIndexPrefix + "betriebsnummerGefahrtarifstelle");
                resultString.addFieldToResultString(uvDatenWithIndexPrefix + "gefahrtarifstelle");
                resultString.addFieldToResultString(uvDatenWithIndexPrefix + "gefahrtarifstelleBeitragspflEntgelte");
                resultString.addFieldToResultString(uvDatenWithIndexPrefix + "gefahrtarifstelleArbeitsstunden");
                resultString.addFieldToResultString(uvDatenWithIndexPrefix + "gefahrtarifstelleAnzahlVersicherte");
            }
        }
    }

    @Override
    protected void definePersonStr(BsslStringBuilder resultString) {
        // no person data for a "Unfallversicherungsträgereintrag" request
    }

    @Override
    protected void defineKKStr(BsslStringBuilder resultString) {
        // no "Beschäftigungszeiten" for a "Unfallversicherungsträgereintrag" request
    }

    @Override
    protected void defineVerfahrensnummer(BsslStringBuilder resultString, Map<String, String> map) {
        // Fixed value for this request type; the map is not consulted.
        resultString.addStringToResultString("21");
    }

    /**
     * This method checks if there is any data for the UV-Datensatz with a given index. If there is any data in any form, it is true.
     *
     * @param map   The full flat map with all key-value-pairs of the complete request
     * @param index The index to check
     * @return If everything is null or empty, return false. If there is any data at the index, return true.
     */
    private static boolean hasUvDatenRowAnyData(Map<String, String> map, int index) {
        // These five keys must match the ones appended in defineMeldeDaten, or the count and the
        // emitted rows drift apart.
        final String uvDatenWithIndexPrefix = UVDATEN + DOT + index + DOT;

        final String[] uvDatenOfLastIndex = new String[] { uvDatenWithIndexPrefix + "betriebsnummerGefahrtarifstelle", uvDatenWithIndexPrefix + "gefahrtarifstelle",
                uvDatenWithIndexPrefix + "gefahrtarifstelleBeitragspflEntgelte", uvDatenWithIndexPrefix + "gefahrtarifstelleArbeitsstunden",
                uvDatenWithIndexPrefix + "gefahrtarifstelleAnzahlVersicherte" };

        // A missing key and an empty value both count as no data. Whitespace-only values count as
        // data, because isEmpty checks only null and length 0.
        if (Arrays.stream(uvDatenOfLastIndex).filter((uv) -> {
            return map.containsKey(uv) && !StringUtils.isEmpty(map.get(uv));
        }).count() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Checks for each UV-Datensatz if there is any data for this record. So it is not enough that the array is filled with sets without any data. There must be data present at least at one set. Only
     * then it is counted as filled.
     * <p>
     * The result is the total amount which is needed for the BSSL request string. It will determine the size of the field in the BSSL. It is 0 if there is no data in any UV-Datensatz.
     *
     * @param map       The complete map with all values of the request
     * @param arraySize The size of the UV-Data-array (or list) in the request. This is value does not determine if there is really any data. There can be an empty array or list or empty sets. So we
     *                  just know the MAX number a UV-Datensatz may be in the request
     * @return The calculated size as a string (e.g. "0", "1", "2", ...)
     */
    private static String getArraySizeOfUvDatenWithAnyDataAsString(Map<String, String> map, int arraySize) {
        // Counts the rows 0 to arraySize - 1 that have data. An arraySize of 0 gives "0".
        return String.valueOf(IntStream.range(0, arraySize).filter((index) -> {
            return hasUvDatenRowAnyData(map, index);
        }).count());
    }
}
