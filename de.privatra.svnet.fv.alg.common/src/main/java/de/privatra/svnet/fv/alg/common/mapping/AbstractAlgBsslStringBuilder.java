/*
 * Lays out the data of an ALG report as one positional sequence in a BsslStringBuilder.
 * defineMeldeDaten appends single fields, literal strings and jnf results in a fixed order, and
 * partway through it calls addArrayFieldsToResultString, which writes each repeating group as a
 * count followed by that many indexed field keys. Every logical name, such as strKV, becomes a
 * concrete key only through the abstract getFieldId, so subclasses choose the keys while this
 * class fixes the order. The flat map is read only through getArraySize and jnf, and plain fields
 * reach the builder as keys. The KK-string hook contributes nothing.
 */
package de.privatra.svnet.fv.alg.common.mapping;

import de.privatra.svnet.fv.common.AbstractFvBsslStringBuilder;
import de.privatra.svnet.fv.common.BsslStringBuilder;

import java.util.Map;

public abstract class AbstractAlgBsslStringBuilder extends AbstractFvBsslStringBuilder {

    /**
     * Builds array keys as group prefix, index and field id joined by dots; for the group
     * "entgelt", index 2 and an id X it yields "entgelt.2.X", with the int index rendered by %s.
     */
    protected static final String ARRAY_FORMAT = "%s.%s.%s";

    /**
     * Group prefixes serve both to size each list through getArraySize and as the first key
     * segment of its entries; they are protected and not final, so a subclass that assigns another
     * prefix changes the counted group and its keys together.
     */
    protected String grpIdSozVersDaAen = "sozialversDaten";
    protected String grpIdSteuerdaten = "steuerlicheEckdaten";
    protected String grpIdArbeitszeit = "arbeitszeit";
    protected String grpIdArbeitszeitEu = "arbeitszeitEU";
    protected String grpIdEntgelt = "entgelt";
    protected String grpIdEntgeltEu = "entgeltEU";
    protected String grpIdFehlzeiten = "fehlzeiten";

    /**
     * {@inheritDoc}
     */
    @Override
    protected void defineKKStr(BsslStringBuilder builder) {
        // Bei der ALG Meldung wird kein KK String hinzugefügt
    }

    /**
     * Fügt die Meldedaten in fester Reihenfolge dem {@link BsslStringBuilder} hinzu,
     * einschließlich sämtlicher Listen.
     *
     * @param builder
     *        String Builder, dem die Felder hinzugefügt werden
     * @param flatMap
     *        Map mit gesamten Daten
     */
    protected void defineMeldeDaten(BsslStringBuilder builder, final Map<String, String> flatMap) {

        // The sequence opens with the ov3 field and the literal "0"; the output is positional, so
        // anything inserted before them shifts every later position.
        builder.addFieldToResultString("ov3");
        builder.addStringToResultString("0");

        // Ansprechpartner
        builder.addFieldToResultString(getFieldId("strAnsprechEntgelt"));
        // The contact fields keep a fixed order: name, phone and e-mail for Entgelt, then the same
        // three for Personal.
        builder.addFieldToResultString(getFieldId("strTelAnsprechEntgelt"));
        builder.addFieldToResultString(getFieldId("strEMailAnsprechEntgelt"));
        builder.addFieldToResultString(getFieldId("strAnsprechPersonal"));
        builder.addFieldToResultString(getFieldId("strTelAnsprechPersonal"));
        builder.addFieldToResultString(getFieldId("strEMailAnsprechPersonal"));

        // strAbwLand, strAbwPLZ and strAbwOrt come directly before the list block.
        builder.addFieldToResultString(getFieldId("strAbwLand"));
        builder.addFieldToResultString(getFieldId("strAbwPLZ"));
        builder.addFieldToResultString(getFieldId("strAbwOrt"));

        // All seven lists are written here, between strAbwOrt and strUrlaubsanspruchJahr. A null
        // flatMap first fails at this call with IllegalArgumentException, because the steps above
        // use only the builder and getFieldId.
        addArrayFieldsToResultString(builder, flatMap);

        // Urlaubsanspruch
        builder.addFieldToResultString(getFieldId("strUrlaubsanspruchJahr"));

        // Beschäftigungsverhältnis
        builder.addFieldToResultString(getFieldId("strEndeArbeitsVerh"));
        builder.addFieldToResultString(getFieldId("strEndeBeschVerh"));
        builder.addFieldToResultString(getFieldId("strBefrArbeitsVerh"));
        builder.addFieldToResultString(getFieldId("strDatumUrsprBefr"));
        // Names starting with enm are not passed as keys: jnf looks them up in flatMap under the
        // resolved key, and its returned string is appended literally, while str names go to the
        // builder as keys.
        builder.addStringToResultString(jnf(flatMap, getFieldId("enmSchriftlBefr")));
        builder.addFieldToResultString(getFieldId("strUrsprBefrZum"));
        builder.addFieldToResultString(getFieldId("strBefrArbeitsvertragAm"));
        builder.addStringToResultString(jnf(flatMap, getFieldId("enmBefrArbeitsvertragVerlaengert")));
        builder.addFieldToResultString(getFieldId("strLetzteVerlArbeitsvertrag"));
        builder.addFieldToResultString(getFieldId("strBefrGeendetAm"));
        builder.addStringToResultString(jnf(flatMap, getFieldId("enmBefrMin2Monate")));
        builder.addFieldToResultString(getFieldId("strEntlassungAm"));
        builder.addStringToResultString(jnf(flatMap, getFieldId("enmUnwiderruflFreist")));
        builder.addFieldToResultString(getFieldId("strBeginnUnwiderruflFreist"));
        builder.addFieldToResultString(getFieldId("strBeendigungArbeitsverh"));
        builder.addFieldToResultString(getFieldId("strLetzteVollstEngeltabrVorEnde"));

        // Kuendigung
        builder.addFieldToResultString(getFieldId("strKuendigungDurch"));
        // The Kuendigung block mixes key fields and jnf results; every entry has a fixed slot, so
        // moving or dropping one line misaligns everything that follows.
        builder.addStringToResultString(jnf(flatMap, getFieldId("enmKuendigungSchriftlich")));
        builder.addStringToResultString(jnf(flatMap, getFieldId("enmBetriebsbedingteKuendigung")));
        builder.addFieldToResultString(getFieldId("strKuendigungsschutzklage"));
        builder.addFieldToResultString(getFieldId("strArtDerZustellungKuendigung"));
        builder.addStringToResultString(jnf(flatMap, getFieldId("enmVertragswidrVerhalten")));
        builder.addStringToResultString(jnf(flatMap, getFieldId("enmAbmahnungErfolgte")));
        builder.addFieldToResultString(getFieldId("strDatumAbmahnung"));
        builder.addStringToResultString(jnf(flatMap, getFieldId("enmZusKuendigungsvereinbarungen")));
        builder.addFieldToResultString(getFieldId("strSozialauswahl"));
        builder.addFieldToResultString(getFieldId("strSozialauswahlGeprueft"));
        builder.addFieldToResultString(getFieldId("strKuendigungDurchAGAm"));
        builder.addFieldToResultString(getFieldId("strKuendigungDurchAGZum"));
        builder.addFieldToResultString(getFieldId("strKuendigungsfrist"));
        builder.addFieldToResultString(getFieldId("strKuendigungsfristZeiteinheit"));
        builder.addFieldToResultString(getFieldId("strBezugszeitpunktKuendigungsfrist"));
        builder.addStringToResultString(jnf(flatMap, getFieldId("enmOrdKuendigungDurchAGAusgeschlossen")));
        builder.addStringToResultString(jnf(flatMap, getFieldId("enmOrdKuendigungZeitlUnbegrAusgeschlossen")));
        builder.addStringToResultString(jnf(flatMap, getFieldId("enmKuendigungAusWichtigemGrund")));
        builder.addStringToResultString(jnf(flatMap, getFieldId("enmOrdKuendigungAbfindung")));
        builder.addStringToResultString(jnf(flatMap, getFieldId("enmVoraussetzFristgebKuendWichtGrund")));
        builder.addFieldToResultString(getFieldId("strZahlungenVonLeistungen"));
        builder.addFieldToResultString(getFieldId("strGrundUngewissheitLeistungszahlung"));
        builder.addFieldToResultString(getFieldId("strAbfindungGezahlt"));
        builder.addFieldToResultString(getFieldId("strHoeheAbfindung"));
        builder.addFieldToResultString(getFieldId("strDauerBetriebszugehoerigkeit"));
        builder.addFieldToResultString(getFieldId("strArbeitsentgeltNachEndeBesch"));
        builder.addFieldToResultString(getFieldId("strArbeitsentgeltNachEndeBeschBis"));
        builder.addFieldToResultString(getFieldId("strUrlaubsabgeltungBez"));
        builder.addFieldToResultString(getFieldId("strUrlaubsdauerNachEndeBis"));
        builder.addFieldToResultString(getFieldId("strHoeheUrlaubsabgeltung"));
        builder.addFieldToResultString(getFieldId("strVorruhestandsleistung"));
        builder.addFieldToResultString(getFieldId("strBeginnLeistungszahlung"));
        builder.addFieldToResultString(getFieldId("strVorruhestandsgeldProzent"));
        builder.addStringToResultString(jnf(flatMap, getFieldId("enmAbfindungBisHalbMonatsentgelte")));
        builder.addStringToResultString(jnf(flatMap, getFieldId("enmAbfindungAuchBeiKuendAG")));
        builder.addFieldToResultString(getFieldId("strUrlaubstageNachEnde"));

        builder.addFieldToResultString(getFieldId("strVerzichtAnspruecheArbeitsvertrag"));
        builder.addFieldToResultString(getFieldId("strMeldeBeginn"));
        builder.addFieldToResultString(getFieldId("strMeldeEnde"));
        builder.addFieldToResultString(getFieldId("strTaetigkeit"));
        builder.addFieldToResultString(getFieldId("strSchulabschluss"));
        builder.addFieldToResultString(getFieldId("strAusbildung"));
        builder.addFieldToResultString(getFieldId("strAUEG"));

        // Sozialversicherungsdaten
        builder.addFieldToResultString(getFieldId("strVertragsform"));
        // These single strKV, strRV, strAV, strPV and strPersGrp fields are separate from the
        // per-entry fields of the same names in the sozialversDaten list written earlier.
        builder.addStringToResultString(jnf(flatMap, getFieldId("enmKnappschRV")));
        builder.addFieldToResultString(getFieldId("strKnappschRVBeg"));
        builder.addFieldToResultString(getFieldId("strKV"));
        builder.addFieldToResultString(getFieldId("strRV"));
        builder.addFieldToResultString(getFieldId("strAV"));
        builder.addFieldToResultString(getFieldId("strPV"));
        builder.addFieldToResultString(getFieldId("strPersGrp"));

        builder.addFieldToResultString(getFieldId("strLaufSozialversBrutto"));
        builder.addFieldToResultString(getFieldId("strEinmSozialversBrutto"));
        builder.addFieldToResultString(getFieldId("strBeginnEinmZahl"));
        builder.addFieldToResultString(getFieldId("strEndeEinmZahl"));

        // Nettoarbeitsentgeltdaten
        builder.addFieldToResultString(getFieldId("strLaufNetto"));
        builder.addFieldToResultString(getFieldId("strEinmNetto"));

        // Arbeitszeit
        builder.addFieldToResultString(getFieldId("strVereinbWochenarbeitszeit"));
        // The Arbeitszeit block holds two key fields, then two jnf results, then six weekly hour
        // fields in ascending order from 1KW to 6KW.
        builder.addFieldToResultString(getFieldId("strTaetigkeitAufwandsentsch"));
        builder.addStringToResultString(jnf(flatMap, getFieldId("enmBeschVerhDauertFort")));
        builder.addStringToResultString(jnf(flatMap, getFieldId("enmBeschVerh165")));
        builder.addFieldToResultString(getFieldId("strArbeitsstunden1KW"));
        builder.addFieldToResultString(getFieldId("strArbeitsstunden2KW"));
        builder.addFieldToResultString(getFieldId("strArbeitsstunden3KW"));
        builder.addFieldToResultString(getFieldId("strArbeitsstunden4KW"));
        builder.addFieldToResultString(getFieldId("strArbeitsstunden5KW"));
        builder.addFieldToResultString(getFieldId("strArbeitsstunden6KW"));

        // Heimarbeit
        builder.addFieldToResultString(getFieldId("strTagAusgabeHeimarbeit"));
        // This is the last entry; anything the caller appends after defineMeldeDaten follows
        // strTagAblieferungHeimarbeit.
        builder.addFieldToResultString(getFieldId("strTagAblieferungHeimarbeit"));
    }


    /**
     * Sämtliche Listen hinzufügen, ebenfalls an einer bestimmten Stelle
     */
    private void addArrayFieldsToResultString(BsslStringBuilder builder, Map<String, String> flatMap) {
        // The builder and the map are checked before any list is written; a null value for either
        // raises IllegalArgumentException.
        if(builder == null) {
            throw new IllegalArgumentException("Bssl string builder must not be null!");
        }
        if(flatMap == null) {
            throw new IllegalArgumentException("Data map must not be null!");
        }

        ////////////// Liste mcolSozialVers bilden
        int sozialVersAnz = getArraySize(flatMap, grpIdSozVersDaAen);
        // The count is appended as a decimal string before the entries, and the loop below runs
        // exactly that many times, so the count always matches the number of groups written; with
        // 0 only "0" is appended. getFieldId receives the name with "(intCounter)" left in place,
        // and the index comes only from the format. For index 0 the first key is
        // "sozialversDaten.0." followed by the id of strKV, and each entry gives six keys.
        builder.addStringToResultString(String.valueOf(sozialVersAnz));

        for(int i = 0; i < sozialVersAnz; i++) {
            builder.addFieldToResultString(
                    String.format(ARRAY_FORMAT, grpIdSozVersDaAen, i, getFieldId("mcolSozialVers(intCounter).strKV")));
            builder.addFieldToResultString(
                    String.format(ARRAY_FORMAT, grpIdSozVersDaAen, i, getFieldId("mcolSozialVers(intCounter).strRV")));
            builder.addFieldToResultString(
                    String.format(ARRAY_FORMAT, grpIdSozVersDaAen, i, getFieldId("mcolSozialVers(intCounter).strAV")));
            builder.addFieldToResultString(
                    String.format(ARRAY_FORMAT, grpIdSozVersDaAen, i, getFieldId("mcolSozialVers(intCounter).strPV")));
            builder.addFieldToResultString(
                    String.format(ARRAY_FORMAT, grpIdSozVersDaAen, i, getFieldId("mcolSozialVers(intCounter).strPersGrp")));
            builder.addFieldToResultString(
                    String.format(ARRAY_FORMAT, grpIdSozVersDaAen, i, getFieldId("mcolSozialVers(intCounter).strBeginnAend")));
        }

        ////////////// Liste mcolSteuerdaten bilden
        int steuerdatenAnz = getArraySize(flatMap, grpIdSteuerdaten);
        // Each steuerlicheEckdaten entry gives four keys: tax class, factor, child allowance and
        // change date.
        builder.addStringToResultString(String.valueOf(steuerdatenAnz));

        for(int i = 0; i < steuerdatenAnz; i++) {
            builder.addFieldToResultString(
                    String.format(ARRAY_FORMAT, grpIdSteuerdaten, i, getFieldId("mcolSteuerdaten(intCounter).strSteuerklasse")));
            builder.addFieldToResultString(
                    String.format(ARRAY_FORMAT, grpIdSteuerdaten, i, getFieldId("mcolSteuerdaten(intCounter).strSteuerFaktor")));
            builder.addFieldToResultString(
                    String.format(ARRAY_FORMAT, grpIdSteuerdaten, i, getFieldId("mcolSteuerdaten(intCounter).strKinderfreibetrag")));
            builder.addFieldToResultString(
                    String.format(ARRAY_FORMAT, grpIdSteuerdaten, i, getFieldId("mcolSteuerdaten(intCounter).strAendDatumSteuereckdaten")));
        }

        ////////////// nach der mcolSteuerdaten
        builder.addFieldToResultString(getFieldId("strBeginnArbeitsVerh"));

        ////////////// Liste mcolArbeitszeit bilden
        int arbeitszeitAnz = getArraySize(flatMap, grpIdArbeitszeit);
        // strBeginnArbeitsVerh stands alone between the steuerlicheEckdaten and arbeitszeit lists;
        // each arbeitszeit entry then gives four keys.
        builder.addStringToResultString(String.valueOf(arbeitszeitAnz));


        for(int i = 0; i < arbeitszeitAnz; i++) {
            builder.addFieldToResultString(String.format(ARRAY_FORMAT, grpIdArbeitszeit, i, getFieldId("mcolArbeitszeit(intCounter).strVereinbWochenarbeitszeit")));
            builder.addFieldToResultString(String.format(ARRAY_FORMAT, grpIdArbeitszeit, i, getFieldId("mcolArbeitszeit(intCounter).strDurchschnZeitVerglBesch")));
            builder.addFieldToResultString(String.format(ARRAY_FORMAT, grpIdArbeitszeit, i, getFieldId("mcolArbeitszeit(intCounter).strGrundAendWochenarbeitszeit")));
            builder.addFieldToResultString(String.format(ARRAY_FORMAT, grpIdArbeitszeit, i, getFieldId("mcolArbeitszeit(intCounter).strBeginnArbeitszeitaenderung")));
        }

        ////////////// Liste mcolArbeitszeitEU bilden
        int arbeitszeitEuAnz = getArraySize(flatMap, grpIdArbeitszeitEu);
        // arbeitszeitEU entries give five keys in their own order: the agreed hours, the reason,
        // the change start, and then the two average fields.
        builder.addStringToResultString(String.valueOf(arbeitszeitEuAnz));

        for(int i = 0; i < arbeitszeitEuAnz; i++) {
            builder.addFieldToResultString(String.format(ARRAY_FORMAT, grpIdArbeitszeitEu, i, getFieldId("mcolArbeitszeitEU(intCounter).strVereinbWochenarbeitszeitStunden")));
            builder.addFieldToResultString(String.format(ARRAY_FORMAT, grpIdArbeitszeitEu, i, getFieldId("mcolArbeitszeitEU(intCounter).strGrundAenderungWochenarbeitszeit")));
            builder.addFieldToResultString(String.format(ARRAY_FORMAT, grpIdArbeitszeitEu, i, getFieldId("mcolArbeitszeitEU(intCounter).strBeginnArbeitszeitaenderung")));
            builder.addFieldToResultString(String.format(ARRAY_FORMAT, grpIdArbeitszeitEu, i, getFieldId("mcolArbeitszeitEU(intCounter).strDurchschnWoechArbeitszeit")));
            builder.addFieldToResultString(String.format(ARRAY_FORMAT, grpIdArbeitszeitEu, i, getFieldId("mcolArbeitszeitEU(intCounter).strDurchschnArbeitstageWoche")));
        }

        ////////////// Liste mcolEntgelt bilden
        int entgeltAnz = getArraySize(flatMap, grpIdEntgelt);
        // Each entgelt entry fills twelve positions; the tenth is a jnf result rather than a key.
        builder.addStringToResultString(String.valueOf(entgeltAnz));

        for(int i = 0; i < entgeltAnz; i++) {
            builder.addFieldToResultString(String.format(ARRAY_FORMAT, grpIdEntgelt, i, getFieldId("mcolEntgelt(intCounter).strMeldeBeginn")));
            builder.addFieldToResultString(String.format(ARRAY_FORMAT, grpIdEntgelt, i, getFieldId("mcolEntgelt(intCounter).strMeldeEnde")));
            builder.addFieldToResultString(String.format(ARRAY_FORMAT, grpIdEntgelt, i, getFieldId("mcolEntgelt(intCounter).strRechtskreis")));
            builder.addFieldToResultString(String.format(ARRAY_FORMAT, grpIdEntgelt, i, getFieldId("mcolEntgelt(intCounter).strLaufSozialversBrutto")));
            builder.addFieldToResultString(String.format(ARRAY_FORMAT, grpIdEntgelt, i, getFieldId("mcolEntgelt(intCounter).strEinmSozialversBrutto")));
            builder.addFieldToResultString(String.format(ARRAY_FORMAT, grpIdEntgelt, i, getFieldId("mcolEntgelt(intCounter).strFiktBrutto")));
            builder.addFieldToResultString(String.format(ARRAY_FORMAT, grpIdEntgelt, i, getFieldId("mcolEntgelt(intCounter).strAnzahlTatsUrlaubstage")));
            builder.addFieldToResultString(String.format(ARRAY_FORMAT, grpIdEntgelt, i, getFieldId("mcolEntgelt(intCounter).strInBruttoEnthUrlaubsentgelt")));
            builder.addFieldToResultString(String.format(ARRAY_FORMAT, grpIdEntgelt, i, getFieldId("mcolEntgelt(intCounter).strUrlaubsentgeltGez")));
            // Here jnf gets the full indexed key, for example "entgelt.0." followed by the id of
            // enmArbeitsentgeltVermindert, so its value is read per entry.
            builder.addStringToResultString(jnf(flatMap, String.format(ARRAY_FORMAT, grpIdEntgelt, i, getFieldId("mcolEntgelt(intCounter).enmArbeitsentgeltVermindert"))));
            builder.addFieldToResultString(String.format(ARRAY_FORMAT, grpIdEntgelt, i, getFieldId("mcolEntgelt(intCounter).strBeginnMinderung")));
            builder.addFieldToResultString(String.format(ARRAY_FORMAT, grpIdEntgelt, i, getFieldId("mcolEntgelt(intCounter).strEndeMinderung")));
        }

        ////////////// Liste mcolEntgeltEU bilden
        int entgeltEuAnz = getArraySize(flatMap, grpIdEntgeltEu);
        // Each entgeltEU entry gives four keys: the report start, the report end and the two
        // taxable gross amounts.
        builder.addStringToResultString(String.valueOf(entgeltEuAnz));

        for(int i = 0; i < entgeltEuAnz; i++) {
            builder.addFieldToResultString(String.format(ARRAY_FORMAT, grpIdEntgeltEu, i, getFieldId("mcolEntgeltEU(intCounter).strMeldeBeginn")));
            builder.addFieldToResultString(String.format(ARRAY_FORMAT, grpIdEntgeltEu, i, getFieldId("mcolEntgeltEU(intCounter).strMeldeEnde")));
            builder.addFieldToResultString(String.format(ARRAY_FORMAT, grpIdEntgeltEu, i, getFieldId("mcolEntgeltEU(intCounter).strLaufSteuerpflBrutto")));
            builder.addFieldToResultString(String.format(ARRAY_FORMAT, grpIdEntgeltEu, i, getFieldId("mcolEntgeltEU(intCounter).strSonstSteuerpflBrutto")));
        }

        ////////////// Liste mcolFehlzeiten bilden
        int fehlzeitenAnz = getArraySize(flatMap, grpIdFehlzeiten);
        // fehlzeiten is the last list, with three keys per entry in the order begin, kind, end;
        // the single field strUrlaubsanspruchJahr follows it in defineMeldeDaten.
        builder.addStringToResultString(String.valueOf(fehlzeitenAnz));

        for(int i = 0; i < fehlzeitenAnz; i++) {
            builder.addFieldToResultString(String.format(ARRAY_FORMAT, grpIdFehlzeiten, i, getFieldId("mcolFehlzeiten(intCounter).strBeginnFehlzeit")));
            builder.addFieldToResultString(String.format(ARRAY_FORMAT, grpIdFehlzeiten, i, getFieldId("mcolFehlzeiten(intCounter).strArtFehlzeit")));
            builder.addFieldToResultString(String.format(ARRAY_FORMAT, grpIdFehlzeiten, i, getFieldId("mcolFehlzeiten(intCounter).strEndeFehlzeit")));
        }
    }

    /**
     * Liefert die Feld-Id zum übergebenen Feldnamen.
     */
    protected abstract String getFieldId(String fieldName);
}
