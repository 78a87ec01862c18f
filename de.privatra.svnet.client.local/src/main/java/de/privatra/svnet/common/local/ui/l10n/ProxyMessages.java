/*
 * Holds one public String for each button, label, error and notice text of the proxy settings
 * screens, grouped under common, label and message headings. Nothing here assigns the fields, so
 * by Java's defaults each stays null until other code sets it.
 */
package de.privatra.svnet.common.local.ui.l10n;

/**
 * Message container for the proxy settings.
 */
public class ProxyMessages {

    /*
     * Common
     */

    public String headerLabelText;

    public String btnBack;

    public String btnRegister;

    public String btnUebernehmen;

    /*
     * Labels
     */

    public String lblBetriebsnummer;

    public String lblFirmenname;

    public String lblStrasseHausnummer;

    public String lblPLZOrt;

    public String lblPLZ;

    public String lblOrt;

    public String lblBenutzername;

    public String lblKennwort;

    public String lblKennwortbestaetigung;

    public String lblEMailAdresse;

    public String lblTelefonnummer;

    /**
     * The error texts for mismatched passwords and empty fields sit in the label group, not the
     * message group.
     */
    public String errKennwortUngleich;

    public String errLeereFelder;

    public String lblIntro;

    public String chkAccept;

    public String lblBetrBeantragt;

    /*
     * Messages
     */

    public String headerMldg;

    public String mldgBenutzerVorhanden;

    public String mldgFehler;

    public String mldgDavEmail;

    public String mldgUnknownEmailDomain;

    public String mldgKassenBNEmailUngueltig;

    public String mldgBNLength;

    public String mldgBNFormat;

    public String mldgPLZLength;

    public String mldgPwdMin;

    public String mldgPwdNotEmpty;

    public String mldBNrOnBlackList;

    /**
     * These two texts report the outcome of a proxy check, unlike the registration-related
     * messages around them.
     */
    public String proxyCheckSuccess;

    public String proxyCheckFailed;

    public String sysPrefH2;
}
