/*
 * Holds the display and message texts for the user-details administration form as public String
 * fields, with no methods or logic. It follows the same shape as UseradministrationViewMessages,
 * which the view receives through e4's @Translation. That mechanism fills public String fields by
 * their names. Field names here are therefore keys, and renaming one changes which text it
 * receives.
 */
package de.privatra.svnet.common.controls.useradministration;

public class UserDetailsAdministrationMessages {
    /**
     * Labels and headings for the form sections and input fields.
     */
    public String userdetailsadministrationHeader;
    public String userdetailslogindata;
    public String userdetailsuserdata;
    public String userViewLogin;
    public String userViewEmail;
    public String userViewLastname;
    public String userViewFirstname;
    public String userViewPhone;
    public String passwordLengthMessage;
    public String userViewPassword;
    public String userViewPasswortRepeat;
    public String userViewStatus;
    public String userViewCompanyname;
    public String userViewBnr;
    public String userViewRepresentative;
    public String userRole;
    public String userActive;

    /**
     * Error and validation texts for password, business number, email and field checks.
     */
    public String errKennwortUngleich;
    public String mldgFehlerTitel;
    public String mldgPwdMin;
    public String mldgPwdNotEmpty;
    public String mldBNrOnBlackList;
    public String mldgDavEmail;
    public String mldgUnknownEmailDomain;
    public String mldgKassenBNEmailUngueltig;
    public String mldgDoubleOptInResend;
    public String mldgEmailUngueltig;

    /**
     * Texts for the delete, duplicate-login, empty-field, length and success dialogs.
     */
    public String deleteheader;
    public String deletetext;
    public String loginAlrdyExistsHeader;
    public String loginAlrdyExistsText;
    public String errLeereFelder;
    public String passwordWithInvalidSignsMsg;
    public String mldgMaxFieldLengthExceeded;
    public String emailCheckFailedMessage;
    public String mldgBenutzerUpdateNichtErfolgreich;
    public String mldgMinFieldLengthUndercut;
    public String mldgUserNameWithInvalidSigns;
    public String emailErrDialogMessage;
    public String mldgAnlageBenutzerFehler;
    public String successEditSelfDialogTitle;
    public String successEditSelfDialogText;

}
