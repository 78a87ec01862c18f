/*
 * Holds the translated texts for UserView as public String fields; the E4 translation service
 * fills them when this class is injected with @Translation, matching each field name against a
 * message key, and UserView reads them as headers, labels and dialog texts.
 */
package de.privatra.svnet.common.controls;

/**
* Diese Klasse beinhaltet alle Übersetzungstexte der {@link UserView}.
*/
public class UserViewMessages {

  public String userViewLoginDataH1;

  public String userViewLoginDataH2;

  public String userViewUsername;

  public String passwordLengthOrSignsMessage;

  public String userViewOldPassword;

  public String userViewPassword1;

  public String userViewPassword2;

  public String userViewRole;

  public String userViewUserDataHeader; // H2

  public String userViewLastname;

  public String userViewFirstname;

  public String userViewEmail;

  public String userViewPhone;

  public String userViewState;

  public String userViewCompanyName;

  public String userViewCompanyNumber;

  public String errorDialogHeader;

  public String errorDialogMessage;
}
