package de.privatra.svnet.fv.alg.common.service;

import de.privatra.svnet.fv.common.AbstractDataProvider;
import de.privatra.svnet.fv.common.services.InhalteDataProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * DataProvider fuer die Vervo ALG_EU und ALG_AB
 */
public abstract class AbstractAlgDataProvider extends AbstractDataProvider {

    private Map<String, String> innerData;

    /**
     * Optional: Zusaetzlicher Dataprovider fuer allgemeine Listen.
     */
    protected InhalteDataProvider inhalteDataProvider;

    /**
     * Maps form field names to shared list names. The A and B variants of a field share one list,
     * so avA and avB both resolve to av.
     */
    public AbstractAlgDataProvider() {
        super();
        innerData = new HashMap<String, String>();
        innerData.put("avA", "av");
        innerData.put("avB", "av");
        innerData.put("rvA", "rv");
        innerData.put("rvB", "rv");
        innerData.put("kvA", "kv");
        innerData.put("kvB", "kv");
        innerData.put("pvA", "pv");
        innerData.put("pvB", "pv");
        innerData.put("personTitel", "personTitel");
        innerData.put("abweichendLand", "personLand");
        innerData.put("personengruppeB", "personengruppe");
        innerData.put("personengruppeBeginnArbeitsverhaeltnis", "personengruppe");
        innerData.put("sozialauswahlGeprueft", "DienststellenArbeitsagenturen");
    }

    /**
     * Ermittelt den allgemeinen Listennamen fuer das uebergebene Feld. Ein
     * Praefix bis zum letzten Punkt wird entfernt, bekannte Feldnamen werden
     * auf ihren gemeinsamen Listennamen abgebildet.
     *
     * @param fieldName Feldname des Feldes, welches die gewuenschte Liste enthaelt.
     * @return Der allgemeine Name der Liste fuer das uebergebene Feld.
     */
    public String getCommonName(String fieldName) {
        // Example: "x.y.avB" strips to avB and returns av, and "x.foo" returns foo. A name without
        // a dot comes back unchanged. A name with a leading dot, such as ".foo", also comes back
        // unchanged because its dot is at index 0. A null name throws.
        int idxOfDot = fieldName.lastIndexOf('.');
        String strippedName = fieldName.substring(idxOfDot + 1);
        if (innerData.containsKey(strippedName)) {
            return innerData.get(strippedName);
        } else if (idxOfDot > 0) {
            return strippedName;
        } else {
            return fieldName;
        }
    }

    public void bindInhalteDataProvider(InhalteDataProvider dataProvider) {
        this.inhalteDataProvider = dataProvider;
    }

    /**
     * The reference is cleared whichever provider is passed in.
     */
    public void unbindInhalteDataProvider(InhalteDataProvider dataProvider) {
        this.inhalteDataProvider = null;
    }

}
