/*
 * Holds the translated texts for the premium upload view and its controller, which receive it
 * through @Translation injection. E4's message support fills each public field from the key with
 * the same name, so renaming a field needs the same change in every properties file.
 */
package de.privatra.svnet.common.controls.premium.upload;

import org.eclipse.e4.core.services.nls.Message;

@Message
public class PremiumRegistrationUploadViewMessages {

	public String headline;
	public String icon1;
	public String icon2;
	public String icon3;
	public String info;
	public String option1;
	public String option2;
	public String option3;
	public String actionBack;
	public String actionUpload;
	public String uploadErrorMessage;
	public String uploadErrorHeader;
	public String uploadSuccessHeader;
	public String uploadSuccessMessage;
	public String option1Label;
	public String option3Label;
	public String mimeTypeErrorHeadline;
	public String mimeTypeError;
	public String infoSenden;
	/**
	 * Used as a String.format pattern that receives the size limit preference value.
	 */
	public String infoDateigroesse;
	public String uploadDateigroesseMeldung;
	public String mimeTypeNotAllowedHeadline;
	public String mimeTypeNotAllowed;
	public String dateiUploadAlreadyExistsHeadline;
	public String dateiUploadAlreadyExists;
	
}
