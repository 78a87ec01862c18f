/*
 * Holds the search criteria for an employee table as an immutable value: firma RSN, first name and
 * last name are required, while insurance number and birth date are optional and returned exactly
 * as given, possibly null.
 */
package de.privatra.svnet.fv.common.ui.data;

import java.util.Objects;

/**
 * Container für Suchdaten in der Mitarbeitertabelle
 *
 */
public final class MitarbeiterSearchData {
    private String firmaRSN;
    private String vorname;
    private String nachname;
    private String versicherungsnummer;
    private String geburtsdatum;
    

    public MitarbeiterSearchData(String firmaRSN, String vorname, String nachname, String versicherungsnummer, String geburtsdatum) {
        // Each of these three checks throws a NullPointerException naming the parameter; the last
        // two fields get no check.
        Objects.requireNonNull(firmaRSN, "Parameter firmaRSN darf nicht null sein!");
        Objects.requireNonNull(vorname, "Parameter vorname darf nicht null sein!");
        Objects.requireNonNull(nachname, "Parameter nachname darf nicht null sein!");

        this.firmaRSN = firmaRSN;
        this.vorname = vorname;
        this.nachname = nachname;
        this.versicherungsnummer = versicherungsnummer;
        this.geburtsdatum = geburtsdatum;
    }

    public final String getFirmaRSN() {
        return firmaRSN;
    }

    public final String getVorname() {
        return vorname;
    }

    public final String getNachname() {
        return nachname;
    }

    public final String getVersicherungsnummer() {
        // Unlike the required fields, this getter and getGeburtsdatum can return null.
        return versicherungsnummer;
    }

	public final String getGeburtsdatum() {
		return geburtsdatum;
	}
}
