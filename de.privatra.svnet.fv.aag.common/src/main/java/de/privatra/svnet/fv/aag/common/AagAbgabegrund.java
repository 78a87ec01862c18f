package de.privatra.svnet.fv.aag.common;

/**
 * Enum-Typ für die unterschiedlichen Abgabegründe (Formularvarianten) des AAG-Verfahrens.
 *
 * <p>
 * <b>Vorteile des Enum-Typs</b><br>
 * &bull; Aussagekräftige Bezeichnungen.<br>
 * &bull; Gültigkeitsprüfung entfällt; ungültige Werte können bereits gar nicht erst übergeben
 * werden.
 * </p>
 *
 */
public enum AagAbgabegrund {

    /**
     * M01: AAG Antrag auf Erstattung bei Arbeitsunfähigkeit
     */
    ABGABEGRUND_01 {
        @Override
        public String toString() {
            // This code is the key that AagFieldNameMapper matches against the "abgabegrund" value
            // in the data, so it must stay equal to AagConst.ABGABEGRUND_01.
            return "01";
        }
    },

    /**
     * M02: AAG Antrag auf Erstattung bei Beschäftigungsverbot
     */
    ABGABEGRUND_02 {
        @Override
        public String toString() {
            // Must stay equal to AagConst.ABGABEGRUND_02 for the same data lookup.
            return "02";
        }
    },

    /**
     * M03: AAG Antrag auf Erstattung bei Mutterschaft
     */
    ABGABEGRUND_03 {
        @Override
        public String toString() {
            // Must stay equal to AagConst.ABGABEGRUND_03 for the same data lookup.
            return "03";
        }
    }
}
