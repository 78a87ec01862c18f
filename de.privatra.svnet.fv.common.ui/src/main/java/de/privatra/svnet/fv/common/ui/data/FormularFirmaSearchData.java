/*
 * Holds the search criteria for a company table as an immutable value: the BN field is required,
 * while the three name fields may be null and are read back as empty strings.
 */
package de.privatra.svnet.fv.common.ui.data;

import java.util.Objects;

/**
 * Container für Suchdaten in der Firmentabelle
 *
 */
public final class FormularFirmaSearchData {
    private String firmaBN;
    private String firmaName1;
    private String firmaName2;
    private String firmaName3;

    public FormularFirmaSearchData(String firmaBN, String firmaName1, String firmaName2, String firmaName3) {
        // A null firmaBN fails here with a NullPointerException; the name fields get no null
        // check.
        Objects.requireNonNull(firmaBN, "Parameter firmaBN darf nicht null sein!");

        this.firmaBN = firmaBN;
        this.firmaName1 = firmaName1;
        this.firmaName2 = firmaName2;
        this.firmaName3 = firmaName3;
    }

    public final String getFirmaBN() {
        return firmaBN;
    }

    public final String getFirmaName1() {
        // Returns "" in place of null, so callers can use the value directly.
        return returnEmptyStringIfNull(firmaName1);
    }

    public final String getFirmaName2() {
        return returnEmptyStringIfNull(firmaName2);
    }

    public final String getFirmaName3() {
        return returnEmptyStringIfNull(firmaName3);
    }

    private String returnEmptyStringIfNull(String string) {
        return string == null ? "" : string;
    }
}
