package de.privatra.svnet.fv.bna.common.mapping;

import de.privatra.svnet.fv.bna.common.model.Beitragsnachweis;
import de.privatra.svnet.fv.bna.common.model.vb.BeitragsnachweisVB;
import de.privatra.svnet.fv.common.model.vb.FirmaVB;
import de.privatra.svnet.fv.common.model.vb.KKVB;

import java.util.Locale;

/**
 * Mapper zur Konvertierung von Beitragsnachweis ins ViewBuffer-Objekt.
 * <p>
 *
 */
public class BnzBusinessObjectMapper {

    /**
     * Konvertiert ein Beitragsnachweis-Objekt ins ViewBuffer-Objekt.
     * 
     * @param b
     *            Beitragsnachweis-Objekt
     * @return ViewBuffer-Objekt
     */
    public BeitragsnachweisVB run(Beitragsnachweis b) {
        // Only amounts 1000 and 0001, the subtotal, the total and the compulsory additional
        // contribution are mapped. All other BG fields of the view buffer are left unset here.
        BeitragsnachweisVB vb = new BeitragsnachweisVB();
        vb.setBlnStorno(b.getStornierung());
        vb.setStrWaehrung("E");
        // beginn and ende must be non-null, otherwise toString() throws NullPointerException.
        vb.setStrVon(b.getbeginn().toString());
        vb.setStrBis(b.getende().toString());
        vb.setBlnDauerBN(b.getdauerbeitragsnachweis());

        vb.setKennzeichenInsolvenz(b.getKennzeichenInsolvenz());

        vb.setStrBG1000(nz(b.getBeitrag1000()));
        vb.setStrBG0001(nz(b.getBeitrag0001()));
        vb.setStrBGZwSumme(nz(b.getZwischensumme()));
        vb.setStrBGSumme(nz(b.getZahlbetragGuthaben()));
        vb.setStrBGKVPflZusatz(nz(b.getBeitragZusatzKrankenvers()));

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

        // Verfahren is always 4 with no Betriebsnummer check. Unlike BnaBusinessObjectMapper, the
        // status is not set here.
        vb.setEnmVerfahren(4);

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
        // Null becomes an empty string. Other values get two decimals with '.', e.g. 12.5 gives
        // "12.50".
        if (text == null) {
            return "";
        }
        // Locale.US liefert '.' als Dezimaltrenner
        return String.format(Locale.US, "%.2f", text);
    }
}
