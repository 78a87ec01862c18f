package de.privatra.svnet.fv.arv.common.mapping;

import de.privatra.svnet.fv.arv.common.Const;
import de.privatra.svnet.fv.common.BsslStringBuilder;

import java.io.IOException;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

/**
 * Klasse um für den ARV Service eine Registierung einen BsslString zu erzeugen
 *
 */
public class ArvRegBsslStringBuilder extends AbstractArvBsslStringBuilder {

    /**
     * @see AbstractArvBsslStringBuilder#getBsslString(Map)
     */
    public String getBsslString(Map<String, String> headerData) throws IOException, ParserConfigurationException {
        // The same map supplies the builder's header data and the field values.
        final BsslStringBuilder bsslStringbuilder = new BsslStringBuilder(headerData);
        defineBsslString(bsslStringbuilder, headerData);
        return bsslStringbuilder.toString();
    }

    @Override
    protected void defineBsslString(BsslStringBuilder bsslStringbuilder, Map<String, String> bsslData2) {
        // Unlike the Bescheinigung, no person data is written. The trailing fields follow in the
        // same order.
        defineFirmaStr(bsslStringbuilder);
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
    protected void defineMeldeDaten(BsslStringBuilder bsslStringbuilder, Map<String, String> bsslData2) {
        
        //Format des Musters
        bsslStringbuilder.addFieldToResultString("ov1");

        //Format Abdruck
        bsslStringbuilder.addStringToResultString("0");

        bsslStringbuilder.addFieldToResultString(Const.Formular.ABRECHNUNGSSTELLE);

        // The count is written before the pairs so the reader knows how many follow. A count of 0
        // writes "0" and no pairs.
        int angabenAuslandsbeschAnz = getArraySize(bsslData2, Const.Formular.FIELDSETARRAY_ANABAENMELDUNG);
        bsslStringbuilder.addStringToResultString(String.valueOf(angabenAuslandsbeschAnz));

        for (int idx = 0; angabenAuslandsbeschAnz > idx; idx++) {

            // Each entry adds two values, teilverfahren and then teilnahme via jnf. For idx 1 the
            // keys are "AnmeldungAbmeldungAenderung.1.teilverfahren" and "...1.teilnahme".
            bsslStringbuilder.addFieldToResultString(String.format(ARRAY_FORMAT, Const.Formular.FIELDSETARRAY_ANABAENMELDUNG, idx, Const.Formular.TEILVERFAHREN));
            bsslStringbuilder.addStringToResultString(jnf(bsslData2, String.format(ARRAY_FORMAT, Const.Formular.FIELDSETARRAY_ANABAENMELDUNG, idx, Const.Formular.TEILNAHME)));
        }
    }

    /**
     * Verfahrensnummer 28 wird gesetzt
     *
     * @param bsslStringbuilder Des String nach dem Muster der BSSL aufgebaut wird
     * @param bsslData2         Daten auf den Datenträgern
     */
    protected void defineVerfahrensnummer(BsslStringBuilder bsslStringbuilder, Map<String, String> bsslData2) {
        // The form data is ignored, so 28 is always written.
        bsslStringbuilder.addStringToResultString(Const.BSSL_VERFAHRENSNUMMER_REGISTRIERUNG);
    }

}
