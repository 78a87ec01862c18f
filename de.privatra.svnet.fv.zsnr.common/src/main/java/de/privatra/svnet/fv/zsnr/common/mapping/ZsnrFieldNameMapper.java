/*
 * A HashMap that its constructor fills with mappings from form field names to target data field
 * names. It covers the company fields and the three form fields from Const.Formular. Lookups and
 * changes behave as for any HashMap.
 */
package de.privatra.svnet.fv.zsnr.common.mapping;

import de.privatra.svnet.fv.zsnr.common.Const.Formular;

import java.util.HashMap;

/**
 * Diese Klasse nutzt eine Standard-Map. Er erlaubt Mappings von FeldNamen in SvnetDaten-Feldnamen, um 
 * beim Mapping, z.B. im StV standardisiert mit Firmen umgehen zu können. 
 */
public class ZsnrFieldNameMapper extends HashMap<String, String> {
    
    /**
     * HashMap is Serializable, so this value must stay fixed for earlier serialized instances to
     * deserialize.
     */
    private static final long serialVersionUID = 3407485166014913515L;

    /**
     * Konstruktor.
     */
    public ZsnrFieldNameMapper() {
        init();
    }
    
    /**
     * Befüllt die Zuordnung der Feldnamen.
     */
    private void init() {
        put("firmaBetriebsnummer", "firmaBetriebsnummer");
        put("firmaName1", "firmaName1");
        put("firmaName2", "firmaName2");
        put("firmaName3", "firmaName3");
        put("firmaStrasse", "firmaStrasse");
        put("firmaHausNr", "firmaHausNr");
        put("firmaLand", "firmaLand");
        put("firmaPostleitzahl", "firmaPostleitzahl");
        put("firmaOrt", "firmaOrt");
        put("firmaPostfach", "firmaPostfach");
        put("firmaPostleitzahlPostfach", "firmaPostleitzahlPostfach");
        put("firmaOrtPostfach", "firmaOrtPostfach");
        put("firmaLandPostfach", "firmaLandPostfach");
        put("firmaTelefon", "firmaTelefon");
        // firmaEMail is the only entry whose target differs from its key: it maps to firmaEMail1,
        // while firmaEMail2 and firmaEMail3 map to themselves.
        put("firmaEMail", "firmaEMail1");
        put("firmaEMail2", "firmaEMail2");
        put("firmaEMail3", "firmaEMail3");
        // These keys come from Const.Formular, so the mapping follows any change to those field
        // ids and matches the keys the BSSL builders read.
        put(Formular.AKTENZEICHEN_VERURSACHER, Formular.AKTENZEICHEN_VERURSACHER);
        put(Formular.GROESSENKLASSE, Formular.GROESSENKLASSE);
        put(Formular.ABRECHNUNGSSTELLEAUSLAND, Formular.ABRECHNUNGSSTELLEAUSLAND);
        
     
    }

}
