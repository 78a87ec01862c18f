package de.privatra.svnet.fv.common;

/**
 * Art einer Entwurfmeldung: technischer Fehler, fehlgeschlagene Validierung, ungültige Eingabe oder manuell erstellt.
 */
public enum EntwurfType
{
    /**
     * Declaration order defines ordinal(); reordering changes it wherever ordinals are used.
     */
    TECHERROR, VALIDATIONFAILED, INPUTINVALID, MANUAL
}
