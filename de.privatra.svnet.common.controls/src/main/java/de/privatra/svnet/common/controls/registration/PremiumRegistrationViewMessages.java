/*
 * Holds the translated texts of the premium registration. The e4 translation service fills each
 * public field with the entry whose key matches the field name, for the current locale. The fields
 * are grouped into headers, user data, company and billing address, proof documents, phone
 * password and contract texts.
 */
package de.privatra.svnet.common.controls.registration;

import org.eclipse.e4.core.services.nls.Message;

/**
 * Stellt die übersetzbaren Texte der Premium-Registrierung bereit.
 *
 */
@Message
public class PremiumRegistrationViewMessages {
	public String premiumRegistrationHeader;
	public String headlineAdresswechsel;

	public String userDataHeader;
	public String userViewEmail;
	public String userViewState;
	public String userViewLastname;
	public String userViewFirstname;
	public String userViewPhone;
	public String userViewFax;
	public String userViewSalutation;

	public String companyDataHeader;
	public String rechnungsanschrift;
	public String companyBnr;
	public String companyName;
	public String companyStreet;
	public String companyPostalcode;
	public String companyPlace;

	public String identCardWarrant;
	public String bnrVerification;
	public String contract;

	public String phonePasswordHeader;
	public String userName;

	public String vertrag;

	public String vertragMessagePart1;

	public String vertragMessagePart2;

	public String requiredField;
}
