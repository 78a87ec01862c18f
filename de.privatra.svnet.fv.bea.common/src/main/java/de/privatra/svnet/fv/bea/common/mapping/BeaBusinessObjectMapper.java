/*
 * Converts a Beitragserhebung into a new BeitragserhebungVB by reading values through getters and
 * assigning them to the VB's public fields, grouped under objPerson, objPerson.firma and objBV.
 * Most strings pass through unchanged. Only the Meldevorgang, the Fiktiv flag, the Beitragszahlung
 * indicator and the birth date are transformed.
 */
package de.privatra.svnet.fv.bea.common.mapping;

import de.privatra.svnet.fv.bea.common.model.Beitragserhebung;
import de.privatra.svnet.fv.bea.common.model.vb.BeitragserhebungVB;

public class BeaBusinessObjectMapper {

    /**
     * Stateless, and each call builds a fresh VB, so one instance can be reused. A null argument
     * throws NullPointerException at the first getter.
     */
    public BeitragserhebungVB run(Beitragserhebung b) {
        final BeitragserhebungVB vb = new BeitragserhebungVB();
        vb.objPerson.firma.strName1 = b.getFirmaName1();
        vb.objPerson.firma.strName2 = b.getFirmaName2();
        vb.objPerson.firma.strName3 = b.getFirmaName3();
        vb.objPerson.firma.strStrasse = b.getFirmaStrasse();
        vb.objPerson.firma.strHausNr = b.getFirmaHausNr();
        vb.objPerson.firma.strPLZ = b.getFirmaPostleitzahl();
        vb.objPerson.firma.strOrt = b.getFirmaOrt();
        vb.objPerson.firma.strBNR = b.getFirmaBetriebsnummer();
        vb.objBV.strBNR = b.getBetriebsnummerBV();
        // The member number goes to objPerson.strBVN, not to objBV.
        vb.objPerson.strBVN = b.getPersonMitgliedsnummer();
        vb.strMonat = b.getAbgerechneterMonat();
        vb.strVerMonat = b.getVerarbeitungsMonat();
        // Calls equals on the constant, so a null value yields false without an exception. The
        // match is case-sensitive, so "k" also gives false.
        vb.blnKorrektur = "K".equals(b.getMeldevorgang());
        vb.strSVTage = b.getSvTage();
        vb.strEntgLfd = b.getLaufendesArbeitsentgelt();
        vb.enmFiktEntg = b.getLaufendesArbeitsentgeltFiktiv() ? 1 : 0;
        vb.strEntgEinm = b.getEinmaligesArbeitsentgelt();
        vb.strEntgBem = b.getBemessungsgrundlageEinmalzahlung();
        // 0 means not set, otherwise the indicator shifted by one
        vb.enmBeitrZahlung = b.getKennzeichenBeitragszahlung() == null ? 0 : b.getKennzeichenBeitragszahlung() + 1;
        vb.strEntgPflicht = b.getPflichtBeitrag();
        vb.objPerson.strPersNum = b.getPersonPersonalnummer();
        vb.objPerson.strName = b.getPersonName();
        vb.objPerson.strVorname = b.getPersonVorname();
        vb.objPerson.strVorsatz = b.getPersonVorsatz();
        vb.objPerson.strZusatz = b.getPersonZusatz();
        vb.objPerson.strTitel = b.getPersonTitel();
        vb.objPerson.strGeschl = b.getPersonGeschlecht();
        // A null date becomes "" instead of null. Otherwise SVDate's toString decides the text.
        vb.objPerson.strGDatum = b.getPersonGeburtsdatum() == null ? "" : b.getPersonGeburtsdatum().toString();
        vb.strEntgHoeher = b.getHoeherversicherungsBeitrag();
        return vb;
    }
}
