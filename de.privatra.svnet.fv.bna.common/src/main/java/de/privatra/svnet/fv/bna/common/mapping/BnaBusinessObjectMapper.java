/*
 * Converts a Beitragsnachweis into a BeitragsnachweisVB view buffer for display. It copies the
 * storno flag, period and insolvency mark, and turns every amount into a two-decimal string via
 * nz. It builds nested KKVB and FirmaVB objects and derives the enmVerfahren code, where the
 * geringfuegig flag fixed at construction takes precedence over checks on the company
 * Betriebsnummer.
 */
package de.privatra.svnet.fv.bna.common.mapping;

import de.privatra.svnet.common.Betriebsnummer;
import de.privatra.svnet.fv.bna.common.model.Beitragsnachweis;
import de.privatra.svnet.fv.bna.common.model.vb.BeitragsnachweisVB;
import de.privatra.svnet.fv.common.model.vb.FirmaVB;
import de.privatra.svnet.fv.common.model.vb.KKVB;

import java.util.Locale;

/**
 * Mapper zur Konvertierung von Beitragsnachweis in das ViewBuffer-Objekt.
 * <p>
 *
 */
public class BnaBusinessObjectMapper {

    /**
     * Flag, ob das Formular dem Spezifikationsformular-Typ Geringfuegige
     * Beschaeftigung entspricht.
     */
    private boolean bnaGeringfuegig;

    /**
     * Konstruktor.
     * 
     * @param isBnaGeringfuegig
     *            Flag, ob das Formular dem Spezifikationsformular-Typ
     *            Geringfuegige Beschaeftigung entspricht.
     */
    public BnaBusinessObjectMapper(boolean isBnaGeringfuegig) {
        // Fixed for the life of the instance; run reads it on every conversion to choose code 3.
        this.bnaGeringfuegig = isBnaGeringfuegig;
    }

    /**
     * Konvertiert das uebergebene Beitragsnachweis-Objekt in das ViewBuffer-
     * Obejkt.
     * 
     * @param b
     *            Beitragsnachweis-Objekt
     * @return ViewBuffer-Objekt des Beitragsnachweises.
     */
    public BeitragsnachweisVB run(Beitragsnachweis b) {
        BeitragsnachweisVB vb = new BeitragsnachweisVB();
        vb.setBlnStorno(b.getStornierung());
        vb.setStrWaehrung("E");
        // beginn and ende must be non-null, since toString on either would throw a
        // NullPointerException.
        vb.setStrVon(b.getbeginn().toString());
        vb.setStrBis(b.getende().toString());
        vb.setBlnDauerBN(b.getdauerbeitragsnachweis());

        vb.setKennzeichenInsolvenz(b.getKennzeichenInsolvenz());

        vb.setStrBG1000(nz(b.getBeitrag1000()));
        vb.setStrBG2000(nz(b.getBeitrag2000()));
        vb.setStrBG3000(nz(b.getBeitrag3000()));
        vb.setStrBG6000(nz(b.getBeitrag6000()));
        vb.setStrBG0100(nz(b.getBeitrag0100()));

        // Field 0300 is filled from either beitrag0300 or beitragK300, the property that
        // BnaKnappschaftFieldNameMapper maps txt0300 to. A non-zero beitrag0300 wins, otherwise
        // beitragK300 is used. For example, 0300=null and K300=12.5 gives "12.50"; 0300=7 and
        // K300=12.5 gives "7.00"; 0300=0 and K300=null gives "0.00". If both are null, strBG0300
        // is not set here.
        if (b.getBeitrag0300() != null || b.getBeitragK300() != null) {
            double beitrag0300 = 0;
            double beitragk300 = 0;

            if (b.getBeitrag0300() != null) {
                beitrag0300 = b.getBeitrag0300();
            }
            if (b.getBeitragK300() != null) {
                beitragk300 = b.getBeitragK300();
            }

            Double beitrag = 0.0d;

            if (beitrag0300 != 0) {
                beitrag = beitrag0300;
            } else {
                beitrag = beitragk300;
            }

            vb.setStrBG0300(nz(beitrag));
        }

        vb.setStrBG0500(nz(b.getBeitrag0500()));
        vb.setStrBG0010(nz(b.getBeitrag0010()));
        vb.setStrBG0020(nz(b.getBeitrag0020()));
        vb.setStrBG0001(nz(b.getBeitrag0001()));
        vb.setStrBGU1(nz(b.getBeitragU1()));
        vb.setStrBGU2(nz(b.getBeitragU2()));
        vb.setStrBG0050(nz(b.getBeitrag0050()));
        vb.setStrBGZwSumme(nz(b.getZwischensumme()));
        vb.setStrBGKV(nz(b.getBeitragKrankenversFreiw()));
        vb.setStrBGPV(nz(b.getBeitragPflegeversFreiw()));
        vb.setStrBGLFZG(nz(b.getBeitragErstattungKrankMutter()));
        vb.setStrBGSumme(nz(b.getZahlbetragGuthaben()));
        vb.setStrBGANG1(nz(b.getBeitragANG1()));
        vb.setStrBGANG3(nz(b.getBeitragANG3()));
        vb.setStrBG0100Bkn(nz(b.getBeitragK100()));
        vb.setStrBGKVArb(nz(b.getBeitragKrankenversArbeiter()));
        vb.setStrBGKVAng(nz(b.getBeitragKrankenversAngestellter()));
        vb.setStrBGArgSee(nz(b.getBeitragSeeArbeitgeber()));
        vb.setStrBGArnSee(nz(b.getBeitragSeeArbeitnehmer()));
        vb.setStrBGSt(nz(b.getBeitragPauschsteuer()));

        KKVB kk = new KKVB();
        kk.setStrBNR(b.getBetriebsnummerKrankenkasse());
        vb.setmKK(kk);

        FirmaVB firma = new FirmaVB();
        firma.setStrBNR(b.getFirmaBetriebsnummer());
        firma.setStrStNr(b.getFirmaSteuernummer());
        firma.setStrWestOst(b.getFirmaRechtskreis());
        firma.setStrName1(b.getFirmaName1());
        firma.setStrName2(b.getFirmaName2());
        firma.setStrStrasse(b.getFirmaStrasse());
        firma.setStrLand(b.getFirmaLand());
        firma.setStrPLZ(b.getFirmaPostleitzahl());
        firma.setStrOrt(b.getFirmaOrt());
        vb.setmFirma(firma);

        // enmVerfahren rules: geringfuegig gives 3. Otherwise a Betriebsnummer with at least three
        // characters starting with "098" or "980" gives 1 (e.g. "98012345"), and one accepted by
        // Betriebsnummer.isSee gives 2. A null or shorter number, or any other number, keeps 0.
        vb.setEnmVerfahren(0);
        if (this.bnaGeringfuegig) {
            vb.setEnmVerfahren(3);
        } else if (firma.getStrBNR() != null && firma.getStrBNR().length() >= 3) {
            String bnAnalyse = firma.getStrBNR();

            // The prefix test runs before isSee, so a number matching both gets 1.
            if (bnAnalyse.startsWith("098") || bnAnalyse.startsWith("980")) {
                vb.setEnmVerfahren(1);
            } else if (Betriebsnummer.isSee(bnAnalyse)) {
                vb.setEnmVerfahren(2);
            }

        }

        vb.setStrBGKVPflZusatz(nz(b.getBeitragZusatzKrankenvers()));
        vb.setStrBGKVFreiwZusatz(nz(b.getBeitragZusatz()));

        // Status is always reset to 0, whatever state the source object had.
        vb.setEnmStatus(0);
        return vb;
    }

    /**
     * Liefert einen String einer Zahl im Format 0.00. Ist der Wert null,
     * wird ein leerer String zurueck gegeben.
     * 
     * 
     * @param text
     *            Nullable Zahl.
     * @return NullableZahl (String)
     */
    private String nz(Double text) {
        // Null becomes an empty string so the view shows a blank field. Otherwise the value is
        // rendered with exactly two decimals and no grouping, e.g. 3.14159 gives "3.14" and 1234.5
        // gives "1234.50".
        if (text == null) {
            return "";
        }
        // Locale.US liefert '.' als Dezimaltrenner
        return String.format(Locale.US, "%.2f", text);
    }
}
