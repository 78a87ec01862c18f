package de.privatra.svnet.fv.arv.common.mapping;

import de.privatra.svnet.fv.arv.common.Const;
import de.privatra.svnet.fv.common.BsslStringBuilder;

import java.util.Map;

/**
 * Klasse um für den ARV Service einen BsslString zu erzeugen.
 */
public class ArvBeschBsslStringBuilder extends AbstractArvBsslStringBuilder {

    /**
     * @see AbstractArvBsslStringBuilder#defineBsslString(BsslStringBuilder, Map)
     */
    @Override
    protected void defineBsslString(BsslStringBuilder bsslStringbuilder, Map<String, String> bsslData2) {
        // The call order sets each value's position in the BSSL string, and person data is
        // included here but not in registration. The date, an empty BKZ, the Verfahrensnummer and
        // "0" for Serie and Version always follow in this order.
        defineFirmaStr(bsslStringbuilder);
        definePersonStr(bsslStringbuilder);
        defineMeldeDaten(bsslStringbuilder, bsslData2);

        //Datum
        bsslStringbuilder.addStringToResultString(formatToday());

        //BKZ
        bsslStringbuilder.addStringToResultString("");

        //Verfahrensnummer
        defineVerfahrensnummer(bsslStringbuilder, bsslData2);

        //SERIE
        bsslStringbuilder.addStringToResultString("0");
        //VERSION
        bsslStringbuilder.addStringToResultString("0");
    }

    /**
     * MeldeDaten speziell fürs Abrechnungsstellenverfahren
     *
     * @param bsslStringbuilder Des String nach dem Muster der BSSL aufgebaut wird
     * @param bsslData2         Daten auf den Datenträgern
     */
    @Override
    protected void defineMeldeDaten(BsslStringBuilder bsslStringbuilder, Map<String, String> bsslData2) {
        //Format des Musters
        bsslStringbuilder.addFieldToResultString("ov1");

        //Format Abdruck
        bsslStringbuilder.addStringToResultString("0");

        // Reordering these five fields shifts every later position in the result string.
        bsslStringbuilder.addFieldToResultString(Const.Formular.ABRECHNUNGSSTELLE);
        bsslStringbuilder.addFieldToResultString(Const.Formular.BEZUGSID);
        bsslStringbuilder.addFieldToResultString(Const.Formular.ANFORDERUNG_GRUND);
        bsslStringbuilder.addFieldToResultString(Const.Formular.ANFORDERUNG_VERSIONVERSION);
        bsslStringbuilder.addFieldToResultString(Const.Formular.HINDERUNGSGRUND);
    }

    /**
     * Verfahrensnummer 27 wird gesetzt
     *
     * @param bsslStringbuilder Des String nach dem Muster der BSSL aufgebaut wird
     * @param bsslData2         Daten auf den Datenträgern
     */
    @Override
    protected void defineVerfahrensnummer(BsslStringBuilder bsslStringbuilder, Map<String, String> bsslData2) {
        // The form data is ignored, so 27 is always written.
        bsslStringbuilder.addStringToResultString(Const.BSSL_VERFAHRENSNUMMER_BESCHEINIGUNG);
    }

}
