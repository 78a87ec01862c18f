/*
 * Holds the translated strings for CompanyView; E4's @Message support fills each public field from
 * the resource bundle entry with the same name.
 */
package de.privatra.svnet.common.controls;

import org.eclipse.e4.core.services.nls.Message;

@Message
public class CompanyViewMessages {

	public String companySettingsHeader;
	public String companyDataHeader;

	public String companyNameText;
	public String companyAddressText;
	public String companyPostalCodeText;
	public String companyPlaceText;
	public String companyEmailText;
	public String companyPhoneText;
	
	public String errorDialogHeader;
	/**
	 * Used as a format pattern whose argument is the label of the empty field.
	 */
	public String errorDialogMessage;
	
	public String deletebuttonnotactivehint;
	public String vorschlagRechnungsanschriftHeader;
	public String companyAddressText2;
	public String vorgeschlageneRechnungsanschrifVerwenden;
}
