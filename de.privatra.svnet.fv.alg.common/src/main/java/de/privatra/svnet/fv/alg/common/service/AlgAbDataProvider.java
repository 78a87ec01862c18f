/*
 * Serves selection lists for the form fields of the alg_ab procedure. The constructor reads three
 * XML resources under /ab into a silo, wraps the silo in an extractor and caches the names of the
 * fields that carry options. Both isDataServiceAvailable and getListByFieldId first reduce the
 * incoming name with the inherited getCommonName, which drops any prefix up to the last dot and
 * maps known aliases. getListByFieldId then checks, in order, a fixed set of yes/no fields, the
 * extractor's fields and the optionally bound inhalteDataProvider.
 */
package de.privatra.svnet.fv.alg.common.service;

import de.privatra.svnet.common.persistence.model.ISvEntity;
import de.privatra.svnet.common.persistence.services.DataProviderType;
import de.privatra.svnet.fv.common.xml.SvnetXmlSilo;
import de.privatra.svnet.fv.common.xml.SvnetXmlTraktor;
import de.privatra.svnet.fv.common.xml.data.SvnetXmlDataExtractor;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Das grundsaetzliche Verhalten der Klasse {@link AlgAbDataProvider} wird beschrieben.
 *
 */
public class AlgAbDataProvider extends AbstractAlgDataProvider {


    /**
     * Created once in the constructor and reused for every list lookup.
     */
    private SvnetXmlDataExtractor extractor;

    private List<String> availableFields = new ArrayList<String>();

    public AlgAbDataProvider() {
        SvnetXmlTraktor traktor = new SvnetXmlTraktor();
        // The three streams are passed in this order, with an empty array for further sources.
        SvnetXmlSilo silo = traktor.pull(this.getClass().getResourceAsStream("/ab/ALG_AB.xml"),
                this.getClass().getResourceAsStream("/ab/ALG_AB_Svnet.xml"),
                this.getClass().getResourceAsStream("/ab/ALG_AB_Formular.xml"), new InputStream[0]);
        this.extractor = new SvnetXmlDataExtractor(silo);
        // Replaces the empty initial list; a contains check on these names decides which fields
        // the extractor answers.
        this.availableFields = extractor.getAllFieldsWithOptions();
    }

    /**
     * Die Verfahrens-ID wird beschrieben.
     *
     * @see de.privatra.svnet.common.persistence.services.IDataProvider#getVerfahrenId()
     */
    @Override
    public String getVerfahrenId() {
        return "alg_ab";
    }

    /**
     * Der Provider-Typ der Klasse ist dynamisch.
     *
     * @see de.privatra.svnet.common.persistence.services.IDataProvider#getType()
     */
    @Override
    public DataProviderType getType() {
        return DataProviderType.PROVIDERTYPE_DYNAMIC;
    }


    @Override
    public Boolean isDataServiceAvailable(String feldName) {
        // For example, "antrag.avB" becomes "av" and is available if the XML lists options for
        // "av". Otherwise the bound provider is asked with the same reduced name, and with no
        // provider bound the result is false.
        boolean isAvailable = availableFields.contains(getCommonName(feldName));
        isAvailable = isAvailable || (inhalteDataProvider != null
                && inhalteDataProvider.isDataServiceAvailable(getCommonName(feldName)));
        return isAvailable;
    }


    /**
     * Erzeugt die Liste mit den Daten und gibt diese dann zurueck.
     *
     * @param formFieldId Die Feld-ID fuer die die Liste zurueckgegeben werden soll.
     * @param locale Das den Sprashcode uebergebende Objekt.
     * @return Eine Liste mit den durchsuchten Objekten.
     * @see de.privatra.svnet.common.persistence.services.IDataProvider#getListByFieldId(String,
     *      java.util.Map, java.util.Locale, String)
     */
    @Override
    public List<ISvEntity> getListByFieldId(String formFieldId, Map<String, Object> additionalValues, Locale locale,
                                            String sortValue) {
        // A null formFieldId fails here with a NullPointerException. From here on only the reduced
        // name is used, so "x.kuendigungSchriftlich" becomes "kuendigungSchriftlich".
        String fieldId = getCommonName(formFieldId);
        switch (fieldId) {
            case "knappschaftlRentenversicherung":
            case "vertragswidrVerhaltenArbeitnehmer":
            case "vertragswidrigesVerhaltenArbeitnehmer":
            case "betriebsbedingteKuendigung":
            case "betriebsbedKuendigAbfindung":
            case "abfindungAuchBeiKuendigungArbeitgeber":
            case "abfindungBis05Monatsentgelte":
            case "kuendigungBeiAbfindung":
            case "kuendigungWichtigerGrund":
            case "ordentlKuendigungAusgeschlArbeitgeber":
            case "ordentlKuendigungZeitlUnbegrAusgeschl":
            case "unwiderruflFreistelWeiterzahlArbeitsentg":
            case "unwiderruflFreistellungWeiterzahlungEntgelt":
            case "voraussetzFristgebKuendigungLiegenVor":
            case "bisherigeMonatlEinkommenKonstant":
            case "kuenftigeMonatlEinkommenUnterschiedlich":
            case "kuendigungSchriftlich":
            case "abmahnungErfolgte":
            case "zusaetzlKuendigungsvereinbarungen":
            case "arbeitsentgeltFamiliengesetzVermindert":
            case "arbeitsvertragVerlaengert":
            case "befristungMind2Monate":
            case "schriftlicheBefristung":
                // These names always get the boolean list, even if the XML also defines options
                // for them.
                return this.getBooleanList(locale);
        }

        // When both the XML and the bound provider know a field, the XML options win.
        if (availableFields.contains(fieldId)) {
            return extractor.getList(fieldId);
        } else if (inhalteDataProvider != null && inhalteDataProvider.isDataServiceAvailable(fieldId)) {
            // Only this branch passes on additionalValues, locale and sortValue; the extractor
            // lookup ignores all three.
            return inhalteDataProvider.getListByFieldId(fieldId, additionalValues, locale, sortValue);
        } else {
            // An unknown field gets a new empty list rather than null.
            return new ArrayList<ISvEntity>();
        }
    }

}
