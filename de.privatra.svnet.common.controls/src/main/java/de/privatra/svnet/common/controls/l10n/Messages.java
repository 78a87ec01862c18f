/*
 * Bundles user-facing text as public String fields, one field per text key, with no methods,
 * constructors or logic of its own. Wherever such an object is filled by matching key names to
 * field names, renaming a field changes which entry it receives. Every field starts as null and
 * keeps that value until other code assigns it, so readers must cope with null if nothing fills
 * the object.
 */
package de.privatra.svnet.common.controls.l10n;

/**
 * Fields are grouped by the prefix of their names, and a title field pairs with a text or message
 * field of the same prefix, e.g. authFailedTitle with authFailedText.
 */
public class Messages {

    public String loginDialogLabelBetriebsnummer;

    public String loginDialogLabelBenutzername;

    public String loginDialogLabelPasswort;

    public String dialogLoginConnectionFailedTitle;

    public String dialogLoginConnectionFailedText;

    public String authFailedTitle;

    public String authFailedText;

    public String authAccountLockedTitle;

    public String authAccountLockedMessage;

    public String authFailedBlackListText;

    public String authFailedEMailBnTitle;

    public String authFailedEMailBnText;

    public String clientVersionOutdatedTitle;

    public String clientVersionOutdated;

    public String clientVersionOutdatedDownloadLinkText;

    public String loginText;

    public String headerLabelText;

    public String resetPasswordButtonText;

    public String registerNewUserButtonText;

    public String resisterStatusButtonText;

    public String switchToComfortButtonText;

    public String resetPwdDialogHeader;

    public String resetPwdDialogText;

    public String resetPwdEmptyFieldsHeader;

    public String resetPwdEmptyFields;

    public String notRegisteredTitle;

    public String notRegisteredText;

    public String activateSucceedTitle;

    public String activateSucceedMessage;

    public String activateFailedTitle;

    public String activateFailedMessage;

    public String svnetonlinelink;

    public String auswahlDialogTitel;

    public String searchLabel;

    public String searchButton;

    public String deleteMitarbeiterButton;

    public String msgSystemTimeOutOfRangeTitle;

    public String msgSystemTimeOutOfRange;

    /**
     * The four premiumLegitimationAbgelehnt fields hold a headline, a text and two further entries
     * named Ok and Weiter.
     */
    public String premiumLegitimationAbgelehntHeadline;

    public String premiumLegitimationAbgelehntText;

    public String premiumLegitimationAbgelehntOk;

    public String premiumLegitimationAbgelehntWeiter;

    public String premiumLegitimationPassiveHeadline;

    public String premiumLegitimationPassiveText;

    public String dialogLoginErrorTitle;

    public String dialogLoginErrorText;

    public String dialogConnectionErrorText;
    
    public String dialogDeleteMitarbeiterConfirmationHeader;
}
