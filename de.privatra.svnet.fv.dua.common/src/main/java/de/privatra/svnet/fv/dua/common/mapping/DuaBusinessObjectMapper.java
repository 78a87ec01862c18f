/*
 * Maps one Meldung into a MeldungVB, from which the KKVB, PersonVB and FirmaVB are reached. Each
 * instance first loads a key table from a classpath properties file. run copies scalar fields,
 * pads numeric monthly entries into twelve-slot arrays and fills the UV arrays. It then derives
 * the legacy Tätigkeitsschlüssel, Stellung im Beruf and Bildung in convertSchluessel and sets the
 * Verfahren code from Betriebsnummer, Personengruppe and the DUA-BEA flag. convertSchluessel
 * writes back into the Meldung, replacing a null Personengruppe or Vertragsform with an empty
 * string.
 */
package de.privatra.svnet.fv.dua.common.mapping;

import de.privatra.svnet.common.Betriebsnummer;
import de.privatra.svnet.common.model.SVDate;
import de.privatra.svnet.fv.common.model.vb.FirmaVB;
import de.privatra.svnet.fv.common.model.vb.KKVB;
import de.privatra.svnet.fv.common.model.vb.PersonVB;
import de.privatra.svnet.fv.dua.common.model.Meldung;
import de.privatra.svnet.fv.dua.common.model.UvData;
import de.privatra.svnet.fv.dua.common.model.vb.MeldungVB;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dieser Mapper mappt von der Mappingschnittstelle zu {@link MeldungVB}.
 */
public class DuaBusinessObjectMapper {
    private static final Logger LOG = LoggerFactory.getLogger(DuaBusinessObjectMapper.class);
    /**
     * Five-character Tätigkeit values mapped to Tätigkeitsschlüssel values. It is filled once by
     * the constructor and only read afterwards, by convertSchluessel.
     */
    private Map<String, String> map;

    /**
     * The table is loaded eagerly, so every instance does its own resource read; a failed load
     * leaves the map empty instead of failing construction.
     */
    public DuaBusinessObjectMapper() {
        map = new HashMap<>();
        generateSchluesselMap();
    }

    /**
     * The resource name is relative, so Class.getResourceAsStream resolves it in this class's
     * package directory on the classpath.
     */
    private void generateSchluesselMap() {
        try (InputStream is = DuaBusinessObjectMapper.class.getResourceAsStream("taetigkeitsschluessel.properties")) {
            // A missing resource yields null here and is passed over silently; lookups then never
            // find a key.
            if (is != null) {
                Properties props = new Properties();
                props.load(is);

                // Properties keys are unique, so Collectors.toMap meets no duplicate keys; the
                // entries are copied into the mutable map field.
                map.putAll(Collections.unmodifiableMap(
                        props.entrySet()
                                .stream()
                                .collect(Collectors.toMap(e -> e.getKey().toString(), e -> e.getValue().toString()))
                ));
            }
        } catch (IOException e) {
            // The error is only logged; the instance stays usable and lookups then miss every key.
            LOG.error("Konnte Taetigkeitsschluessel nicht laden!", e);
        }
    }


    /**
     * Diese Methode mappt die {@link Meldung} zu {@link MeldungVB}.
     *
     * @param mld die {@link Meldung}, welche gemappt werden soll.
     * @return die gemappte {@link MeldungVB}.
     */
    public MeldungVB run(Meldung mld) {
        MeldungVB vb = new MeldungVB();
        // A SimpleDateFormat instance is not thread-safe, and this one is created per call rather
        // than shared.
        final DateFormat df = new SimpleDateFormat("yyyyMMdd");
        // This runs before the fields below are copied, and it may replace a null Personengruppe
        // or Vertragsform in mld with "". The later copies of those two fields can then see ""
        // instead of null.
        AlterSchluessel schluessel = convertSchluessel(mld);

        // The report date is the current system date as eight digits, year then month then day,
        // not any date taken from the Meldung.
        vb.setStrDatum(df.format(new Date()));
        vb.setBlnStorno(mld.isStornierung());
        vb.setStrGrund(mld.getAbgabegrund());
        vb.setStrGleitzone(mld.getGleitzone());

        // Namensaenderung
        if ("A".equalsIgnoreCase(mld.getNamensAenderung())) {
            // Only "A", in either case, counts as a name change; null or any other value yields
            // false.
            vb.setBlnNamAend(true);
        } else {
            vb.setBlnNamAend(false);
        }

        // Dates are copied only when present, so a null Beginn or Ende leaves the target field at
        // whatever MeldungVB holds by default.
        if (mld.getBeginn() != null) {
            vb.setStrVon(mld.getBeginn().toString());
        }

        if (mld.getEnde() != null) {
            vb.setStrBis(mld.getEnde().toString());
        }

        // Meldung
        vb.setStrPersGrp(mld.getPersonengruppe());
        vb.setBlnMehrfach(mld.isMehrfachbeschaeftigung());

        // Sozialversicherungsdaten
        vb.setStrKV(mld.getKv());
        vb.setStrRV(mld.getRv());
        vb.setStrALV(mld.getAv());
        vb.setStrPV(mld.getPv());

        vb.setStrTaetigkeit(mld.getTaetigkeit());
        vb.setStrSchul(mld.getSchulabschluss());
        vb.setStrBeruf(mld.getBerufsausbildung());

        vb.setStrAUEG(mld.getAueg());
        // If convertSchluessel ran past its early returns, a null Vertragsform has already been
        // turned into "" at this point.
        vb.setStrVertrag(mld.getVertragsform());

        // The three values are "" whenever convertSchluessel could not derive them, never null.
        vb.setStrTatKey(schluessel.taetigkeitsschluessel);
        vb.setStrBildung(schluessel.bildung);
        vb.setStrStellBeruf(schluessel.stellungImBeruf);

        // Summendaten
        vb.setStrAusbildung(mld.getAusbildung());
        vb.setStrDMEuro(mld.getWaehrung());

        // Entgelt and Beitragstage are turned into plain decimal strings with String.valueOf and
        // are only copied when present.
        if (mld.getEntgelt() != null) {
            vb.setStrEntgelt(String.valueOf(mld.getEntgelt()));
        }
        vb.setStrStatusKnz(mld.getStatuskennzeichen());
        vb.setStrKVGrund(mld.getGrundBesonderheiten());
        if (mld.getTageBeitragspflicht() != null) {
            vb.setStrSVTage(String.valueOf(mld.getTageBeitragspflicht()));
        }

        // Zusatzfelder
        if (mld.getLaufendesEntgelt() != null) {
            // toPlainString avoids exponent notation, so a large or finely scaled amount is
            // written out in full digits.
            vb.setStrEntgLaufend(mld.getLaufendesEntgelt().toPlainString());
        }

        if (mld.getEinmaligesEntgelt() != null) {
            vb.setStrEntgEinm(mld.getEinmaligesEntgelt().toPlainString());
        }
        if (mld.getBeitragsbemKurzarbeitergeld() != null) {
            vb.setStrBeitrBemGr(mld.getBeitragsbemKurzarbeitergeld().toPlainString());
        }

        vb.setStrKVGleitzone(mld.getEntgeltGleitzone());

        if (mld.getRegelmJahresengelt() != null) {
            vb.setStrRegelJEntg(mld.getRegelmJahresengelt().toPlainString());
        }
        if (mld.getBeitragspflEinnahmen() != null) {
            vb.setStrBeitrPflRent(mld.getBeitragspflEinnahmen().toPlainString());
        }

        vb.setBlnRVFrei(mld.isRvBefreiung() ? (short) -1 : 0);//booleans können -1 (true) oder 0 (false) halten
        vb.setStrBerufsGrp(mld.getBerufsgruppe());
        vb.setStrVersArt(mld.getVersicherungsart());
        vb.setStrFahrzGrp(mld.getFahrzeuggruppe());

        // Verarbeitungshinweise
        vb.setStrPatent(mld.getPatent());
        vb.setStrAbkehrgrnd(mld.getAbkehrgrund());
        if (mld.getEndeVersPflBesch() != null) {
            vb.setStrEnde(mld.getEndeVersPflBesch().toString());
        }

        // DUEV
        String[] mstrAb = new String[12];
        // Each of the twelve monthly values becomes two digits with a leading zero (7 becomes
        // "07"); months with no value keep a null slot, so positions stay aligned with the month
        // index.
        if (mld.getTaetigkeitAb01() != null) {
            mstrAb[0] = String.format("%02d", mld.getTaetigkeitAb01());
        }
        if (mld.getTaetigkeitAb02() != null) {
            mstrAb[1] = String.format("%02d", mld.getTaetigkeitAb02());
        }
        if (mld.getTaetigkeitAb03() != null) {
            mstrAb[2] = String.format("%02d", mld.getTaetigkeitAb03());
        }
        if (mld.getTaetigkeitAb04() != null) {
            mstrAb[3] = String.format("%02d", mld.getTaetigkeitAb04());
        }
        if (mld.getTaetigkeitAb05() != null) {
            mstrAb[4] = String.format("%02d", mld.getTaetigkeitAb05());
        }
        if (mld.getTaetigkeitAb06() != null) {
            mstrAb[5] = String.format("%02d", mld.getTaetigkeitAb06());
        }
        if (mld.getTaetigkeitAb07() != null) {
            mstrAb[6] = String.format("%02d", mld.getTaetigkeitAb07());
        }
        if (mld.getTaetigkeitAb08() != null) {
            mstrAb[7] = String.format("%02d", mld.getTaetigkeitAb08());
        }
        if (mld.getTaetigkeitAb09() != null) {
            mstrAb[8] = String.format("%02d", mld.getTaetigkeitAb09());
        }
        if (mld.getTaetigkeitAb10() != null) {
            mstrAb[9] = String.format("%02d", mld.getTaetigkeitAb10());
        }
        if (mld.getTaetigkeitAb11() != null) {
            mstrAb[10] = String.format("%02d", mld.getTaetigkeitAb11());
        }
        if (mld.getTaetigkeitAb12() != null) {
            mstrAb[11] = String.format("%02d", mld.getTaetigkeitAb12());
        }
        vb.setMstrAb(mstrAb);

        String[] mstrTatBkn = new String[12];
        // Unlike the numeric arrays, text entries are also skipped when empty, so both "" and null
        // leave a null slot.
        if (isNotNullAndEmpty(mld.getTaetigkeit01())) {
            mstrTatBkn[0] = mld.getTaetigkeit01();
        }
        if (isNotNullAndEmpty(mld.getTaetigkeit02())) {
            mstrTatBkn[1] = mld.getTaetigkeit02();
        }
        if (isNotNullAndEmpty(mld.getTaetigkeit03())) {
            mstrTatBkn[2] = mld.getTaetigkeit03();
        }
        if (isNotNullAndEmpty(mld.getTaetigkeit04())) {
            mstrTatBkn[3] = mld.getTaetigkeit04();
        }
        if (isNotNullAndEmpty(mld.getTaetigkeit05())) {
            mstrTatBkn[4] = mld.getTaetigkeit05();
        }
        if (isNotNullAndEmpty(mld.getTaetigkeit06())) {
            mstrTatBkn[5] = mld.getTaetigkeit06();
        }
        if (isNotNullAndEmpty(mld.getTaetigkeit07())) {
            mstrTatBkn[6] = mld.getTaetigkeit07();
        }
        if (isNotNullAndEmpty(mld.getTaetigkeit08())) {
            mstrTatBkn[7] = mld.getTaetigkeit08();
        }
        if (isNotNullAndEmpty(mld.getTaetigkeit09())) {
            mstrTatBkn[8] = mld.getTaetigkeit09();
        }
        if (isNotNullAndEmpty(mld.getTaetigkeit10())) {
            mstrTatBkn[9] = mld.getTaetigkeit10();
        }
        if (isNotNullAndEmpty(mld.getTaetigkeit11())) {
            mstrTatBkn[10] = mld.getTaetigkeit11();
        }
        if (isNotNullAndEmpty(mld.getTaetigkeit12())) {
            mstrTatBkn[11] = mld.getTaetigkeit12();
        }
        vb.setMstrTatBkn(mstrTatBkn);

        String[] mstrBesond = new String[12];
        if (isNotNullAndEmpty(mld.getBesonderheit01())) {
            mstrBesond[0] = mld.getBesonderheit01();
        }
        if (isNotNullAndEmpty(mld.getBesonderheit02())) {
            mstrBesond[1] = mld.getBesonderheit02();
        }
        if (isNotNullAndEmpty(mld.getBesonderheit03())) {
            mstrBesond[2] = mld.getBesonderheit03();
        }
        if (isNotNullAndEmpty(mld.getBesonderheit04())) {
            mstrBesond[3] = mld.getBesonderheit04();
        }
        if (isNotNullAndEmpty(mld.getBesonderheit05())) {
            mstrBesond[4] = mld.getBesonderheit05();
        }
        if (isNotNullAndEmpty(mld.getBesonderheit06())) {
            mstrBesond[5] = mld.getBesonderheit06();
        }
        if (isNotNullAndEmpty(mld.getBesonderheit07())) {
            mstrBesond[6] = mld.getBesonderheit07();
        }
        if (isNotNullAndEmpty(mld.getBesonderheit08())) {
            mstrBesond[7] = mld.getBesonderheit08();
        }
        if (isNotNullAndEmpty(mld.getBesonderheit09())) {
            mstrBesond[8] = mld.getBesonderheit09();
        }
        if (isNotNullAndEmpty(mld.getBesonderheit10())) {
            mstrBesond[9] = mld.getBesonderheit10();
        }
        if (isNotNullAndEmpty(mld.getBesonderheit11())) {
            mstrBesond[10] = mld.getBesonderheit11();
        }
        if (isNotNullAndEmpty(mld.getBesonderheit12())) {
            mstrBesond[11] = mld.getBesonderheit12();
        }
        vb.setMstrBesond(mstrBesond);

        String[] mstrBerg = new String[12];
        if (mld.getBergmann01() != null) {
            mstrBerg[0] = String.format("%02d", mld.getBergmann01());
        }
        if (mld.getBergmann02() != null) {
            mstrBerg[1] = String.format("%02d", mld.getBergmann02());
        }
        if (mld.getBergmann03() != null) {
            mstrBerg[2] = String.format("%02d", mld.getBergmann03());
        }
        if (mld.getBergmann04() != null) {
            mstrBerg[3] = String.format("%02d", mld.getBergmann04());
        }
        if (mld.getBergmann05() != null) {
            mstrBerg[4] = String.format("%02d", mld.getBergmann05());
        }
        if (mld.getBergmann06() != null) {
            mstrBerg[5] = String.format("%02d", mld.getBergmann06());
        }
        if (mld.getBergmann07() != null) {
            mstrBerg[6] = String.format("%02d", mld.getBergmann07());
        }
        if (mld.getBergmann08() != null) {
            mstrBerg[7] = String.format("%02d", mld.getBergmann08());
        }
        if (mld.getBergmann09() != null) {
            mstrBerg[8] = String.format("%02d", mld.getBergmann09());
        }
        if (mld.getBergmann10() != null) {
            mstrBerg[9] = String.format("%02d", mld.getBergmann10());
        }
        if (mld.getBergmann11() != null) {
            mstrBerg[10] = String.format("%02d", mld.getBergmann11());
        }
        if (mld.getBergmann12() != null) {
            mstrBerg[11] = String.format("%02d", mld.getBergmann12());
        }
        vb.setMstrBerg(mstrBerg);

        // The loop writes into arrays that MeldungVB is expected to provide already. They need at
        // least as many slots as there are UvData entries, since the index grows by one per entry
        // with no bound check.
        if (mld.getUvData() != null) {
            short i = 0;
            for (UvData uv : mld.getUvData()) {
                vb.getMstrUVBNR()[i] = uv.getBetriebsnummerUV();
                vb.getMstrUVNR()[i] = uv.getFirmaMitgliedsnummerUV();
                // A Grund of "000" is not copied, which leaves that slot at its prior value.
                if (!"000".equals(uv.getGrund())) {
                    vb.getMstrUVGrund()[i] = uv.getGrund();
                }
                vb.getMstrUVBNRGTS()[i] = uv.getBetriebsnummerGefahrtarifstelle();
                vb.getMstrUVGTS()[i] = uv.getGefahrtarifstelle();
                if (uv.getArbeitsentgelt() != null) {
                    // Only the integer part returned by intValue is written; the hours are
                    // likewise narrowed with shortValue.
                    vb.getMstrUVEntgelt()[i] = Integer.toString(uv.getArbeitsentgelt().intValue());
                }
                if (uv.getArbeitsstunden() != null) {
                    vb.getMstrUVStunden()[i] = Short.toString(uv.getArbeitsstunden().shortValue());
                }
                i++;
            }
        }

        // Krankenkasse
        KKVB kkvb = new KKVB();
        // Only the Betriebsnummer of the Krankenkasse is mapped; the rest of the KKVB stays at its
        // defaults.
        kkvb.setStrBNR(mld.getBetriebsnummerKrankenkasse());
        vb.setKkvb(kkvb);


        // Person
        PersonVB pers = new PersonVB();
        // The comparison is case-sensitive, so only the exact text "true" enables the
        // Mitgliedsnummer; the same test later forces Verfahren 8.
        if (mld.getAdditionalFieldDuaBea() != null && mld.getAdditionalFieldDuaBea().equals("true")) {
            pers.setStrBVN(mld.getPersonMitgliedsnummer());
        }

        pers.setStrEStaat(mld.getGeburtsLand());
        pers.setStrESVN(mld.getEuropVersicherungsnummer());
        pers.setStrSVN(mld.getPersonVersicherungsnummer());
        pers.setStrPersNum(mld.getPersonPersonalnummer());
        pers.setStrStaat(mld.getPersonStaat());
        pers.setStrName(mld.getPersonName());
        pers.setStrVorsatz(mld.getPersonVorsatz());
        pers.setStrZusatz(mld.getPersonZusatz());
        pers.setStrTitel(mld.getPersonTitel());
        pers.setStrVorname(mld.getPersonVorname());
        pers.setStrStrasse(mld.getPersonStrasse());
        pers.setStrHausNr(mld.getPersonHausnummer());
        pers.setStrAdrZusatz(mld.getPersonAnschriftenzusatz());
        pers.setStrLand(mld.getPersonLand());
        pers.setStrPLZ(mld.getPersonPostleitzahl());
        pers.setStrOrt(mld.getPersonOrt());
        pers.setStrGName(mld.getPersonGeburtsName());
        pers.setStrGVorsatz(mld.getPersonGeburtsVorsatz());
        pers.setStrGZusatz(mld.getPersonGeburtsZusatz());

        if (mld.getPersonGeburtsdatum() != null) {
            pers.setStrGDatum(mld.getPersonGeburtsdatum().toString());
        }
        pers.setStrGOrt(mld.getPersonGeburtsOrt());
        pers.setStrGeschl(mld.getPersonGeschlecht());

        vb.setPerson(pers);

        // Firma
        FirmaVB firma = new FirmaVB();
        // The firm hangs off the person, which is already attached to vb, so the setters below
        // still reach the result through that shared reference.
        pers.setFirma(firma);
        firma.setStrWestOst(mld.getFirmaRechtskreis());
        firma.setStrBNR(mld.getFirmaBetriebsnummer());
        firma.setStrName1(mld.getFirmaName1());
        firma.setStrName2(mld.getFirmaName2());
        firma.setStrName3(mld.getFirmaName3());
        firma.setStrStrasse(mld.getFirmaStrasse());
        firma.setStrHausNr(mld.getFirmaHausNr());
        firma.setStrAdrZusatz(mld.getFirmaAnschriftenzusatz());
        firma.setStrLand(mld.getFirmaLand());
        firma.setStrPLZ(mld.getFirmaPostleitzahl());
        firma.setStrOrt(mld.getFirmaOrt());

        // Datenbereich 1
        vb.setLaufendesEntgeltALV(mld.getLaufendesEntgeltALV());
        vb.setLaufendesEntgeltKV(mld.getLaufendesEntgeltKV());
        vb.setLaufendesEntgeltRV(mld.getLaufendesEntgeltRV());

        // Verfahren anhand von Betriebsnummer und Personengruppe bestimmen
        if (mld.getFirmaBetriebsnummer() != null && mld.getFirmaBetriebsnummer().length() >= 3) {

            // A Betriebsnummer shorter than three characters skips this block, and the Verfahren
            // is left as MeldungVB holds it unless DUA-BEA applies.
            String bnAnalyse = mld.getFirmaBetriebsnummer();
            String pgAnalyse = mld.getPersonengruppe();
            if (pgAnalyse == null) {
                pgAnalyse = "";
            }
            // "098" or "980" as prefix gives Verfahren 1 whatever the Personengruppe. Otherwise a
            // Betriebsnummer accepted by Betriebsnummer.isSee gives 2 only with a Personengruppe
            // starting "14" or equal to "150", with null treated as "".
            if (bnAnalyse.startsWith("098") || bnAnalyse.startsWith("980")) {
                vb.setEnmVerfahren(1);
            } else if (Betriebsnummer.isSee(bnAnalyse) && (pgAnalyse.startsWith("14") || pgAnalyse.equals("150"))) {
                vb.setEnmVerfahren(2);
            }
        }

        // DUA-BEA
        if (mld.getAdditionalFieldDuaBea() != null && mld.getAdditionalFieldDuaBea().equals("true")) {
            // Placed after the Betriebsnummer checks, so the DUA-BEA flag overrides any Verfahren
            // set there.
            vb.setEnmVerfahren(8);
        }

        // Every mapped report leaves here with status 0.
        vb.setEnmStatus(0);
        return vb;
    }

    /**
     * Returns true only for a string that is non-null and has at least one character.
     */
    private boolean isNotNullAndEmpty(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
       return true;
    }

    /*
        Parsen des Taetigkeitsschluessels, Stellung im Beruf und Bildung
    */
    private AlterSchluessel convertSchluessel(Meldung mld) {
        // Derives the three legacy keys, but only for reports whose present Beginn and Ende both
        // lie before beforeDate. The sequence is: fixed values per Personengruppe, then the table
        // lookup, then Stellung from Vertragsform, then Bildung from Schulabschluss and
        // Berufsausbildung. At each stage a key that cannot be completed is cleared again, so the
        // result is either empty or a consistent combination, except when schooling data is
        // missing.
        AlterSchluessel result = new AlterSchluessel();
        // Dates on or after this cutoff need no legacy keys; the check below compares with before,
        // so the cutoff itself already counts as "on or after".
        SVDate beforeDate = new SVDate(2011, 12, 1);

        // With neither date given there is nothing to compare, and all three values stay "".
        if (mld.getBeginn() == null && mld.getEnde() == null) {
            return result;
        }

        // One present date on or after the cutoff is enough to return empty values, even if the
        // other date is earlier.
        if ((mld.getBeginn() != null && !mld.getBeginn().before(beforeDate)) || (mld.getEnde() != null && !mld.getEnde().before(beforeDate))) {
            return result;
        }

        // default if nothing is set
        if (mld.getPersonengruppe() == null) {
            // This writes into the caller's Meldung and is needed because a switch on a null
            // String throws NullPointerException.
            mld.setPersonengruppe("");
        }

        // Personengruppe "102" only yields values for a firm Betriebsnummer starting "985" or
        // "987". "108" and "116" set only the key, so they still need a Stellung from the
        // Vertragsform below or the key is cleared again.
        switch (mld.getPersonengruppe()) {
            case "102":
                if (mld.getFirmaBetriebsnummer() != null && mld.getFirmaBetriebsnummer().length() >= 3) {
                    if (mld.getFirmaBetriebsnummer().startsWith("985") || mld.getFirmaBetriebsnummer().startsWith("987")) {
                        result.taetigkeitsschluessel = "555";
                        result.stellungImBeruf = "0";
                        result.bildung = "5";
                    }
                }
                break;
            case "111":
                result.taetigkeitsschluessel = "666";
                result.stellungImBeruf = "6";
                result.bildung = "6";
                break;
            case "107":
                result.taetigkeitsschluessel = "555";
                result.stellungImBeruf = "5";
                result.bildung = "5";
                break;
            case "108":
                result.taetigkeitsschluessel = "995";
                break;
            case "116":
                result.taetigkeitsschluessel = "997";
                break;
            default:
                // Dann kann nur der Taetigkeitsschluessel aus der Tabelle ermittelt werden
        }

        // nur wenn noch kein Taetigkeitsschluessel gesetzt ist
        if (mld.getTaetigkeit() != null) {
            // The table is consulted only when the switch left the key empty and the Tätigkeit has
            // exactly five characters; an unknown code leaves the key empty.
            if (result.taetigkeitsschluessel.length() == 0 && mld.getTaetigkeit().length() == 5) {
                if (map.containsKey(mld.getTaetigkeit())) {
                    result.taetigkeitsschluessel = map.get(mld.getTaetigkeit());
                }
            }
        }

        // As with Personengruppe, the caller's Meldung is changed so the switch below cannot
        // receive null.
        if (mld.getVertragsform() == null) {
            mld.setVertragsform("");
        }
        // stellung im beruf nicht gesetzt aber Taetigkeitsschluessel gesetzt
        if (result.stellungImBeruf.isEmpty() && !result.taetigkeitsschluessel.isEmpty() && !mld.getVertragsform().isEmpty()) {
            // Vertragsform "1" or "3" gives Stellung "4", and "2" or "4" gives "9". Any other
            // value leaves Stellung empty, which clears the key in the next step.
            switch (mld.getVertragsform()) {
                case "1":
                    result.stellungImBeruf = "4";
                    break;
                case "2":
                    result.stellungImBeruf = "9";
                    break;
                case "3":
                    result.stellungImBeruf = "4";
                    break;
                case "4":
                    result.stellungImBeruf = "9";
            }
        }

        // Stellung im Beruf nicht gesetzt aber Taetigkeitsschlüssel gesetzt
        if (result.stellungImBeruf.isEmpty() && !result.taetigkeitsschluessel.isEmpty()) {
            // A key without a Stellung is dropped. For example, Personengruppe "108" with
            // Vertragsform "7" reaches this point with key "995" and no Stellung, and ends with an
            // empty key.
            result.taetigkeitsschluessel = "";
        }

        // Nulls become "" so the comparisons below need no null checks; mld itself is not changed
        // here.
        String beruf = mld.getBerufsausbildung() == null ? "" : mld.getBerufsausbildung();
        String schule = mld.getSchulabschluss() == null ? "" : mld.getSchulabschluss();

        // Bildung nicht gesetzt aber Stellung gesetzt
        if (result.bildung.isEmpty() && !result.stellungImBeruf.isEmpty() && !schule.isEmpty() && !beruf.isEmpty()) {
            // Traced example: Stellung "9" from Vertragsform "2", Schulabschluss "4" and
            // Berufsausbildung "2" select the inner case "2"/"3"; because the school value is "4",
            // Bildung becomes "4". With Schulabschluss "2", the same path would give "2".
            switch (mld.getSchulabschluss()) {
                case "1":
                case "9":
                    if (beruf.equals("1") || beruf.equals("2") || beruf.equals("3") || beruf.equals("9")) {
                        result.bildung = "7";
                    } else if (beruf.equals("4") || beruf.equals("5") || beruf.equals("6")) {
                        result.bildung = "6";
                    }
                    break;
                case "2":
                case "3":
                case "4":
                    switch (beruf) {
                        case "1":
                            if (schule.equals("4")) {
                                result.bildung = "3";
                            } else {
                                result.bildung = "1";
                            }
                            break;
                        case "2":
                        case "3":
                            if (schule.equals("4")) {
                                result.bildung = "4";
                            } else {
                                result.bildung = "2";
                            }
                            break;
                        case "4":
                        case "5":
                        case "6":
                            result.bildung = "6";
                            break;
                        case "9":
                            result.bildung = "7";
                            break;
                    }
                    break;
            }

            // An unmatched combination, such as Schulabschluss "5", clears key and Stellung
            // together. If Schulabschluss or Berufsausbildung was empty, this block is skipped,
            // and key and Stellung survive with an empty Bildung.
            if (result.bildung.isEmpty()) {
                if (!result.taetigkeitsschluessel.isEmpty()) {
                    result.taetigkeitsschluessel = "";
                }
                if (!result.stellungImBeruf.isEmpty()) {
                    result.stellungImBeruf = "";
                }
            }
        }

        return result;
    }

    /**
     * Holds the three derived values; each starts as "" to mean "not determined", so
     * convertSchluessel and run can test with isEmpty or length without null checks.
     */
    class AlterSchluessel {
        public String getTaetigkeitsschluessel() {
            return taetigkeitsschluessel;
        }

        public void setTaetigkeitsschluessel(String taetigkeitsschluessel) {
            this.taetigkeitsschluessel = taetigkeitsschluessel;
        }

        public String getStellungImBeruf() {
            return stellungImBeruf;
        }

        public void setStellungImBeruf(String stellungImBeruf) {
            this.stellungImBeruf = stellungImBeruf;
        }

        public String getBildung() {
            return bildung;
        }

        public void setBildung(String bildung) {
            this.bildung = bildung;
        }

        String taetigkeitsschluessel = "";
        String stellungImBeruf = "";
        String bildung = "";
    }
}
