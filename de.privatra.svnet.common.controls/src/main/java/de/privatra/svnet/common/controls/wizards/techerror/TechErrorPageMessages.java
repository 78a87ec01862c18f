/*
 * Holds the translated texts for the error page's headers, hotline text and support hints, filled
 * through e4 translation.
 */
package de.privatra.svnet.common.controls.wizards.techerror;

import org.eclipse.e4.core.services.nls.Message;

@Message
public class TechErrorPageMessages {

	public String errorHintHeader;
	
	public String contactPerson;
	
	public String techErrorHotlineText1;
	
	public String techErrorHotlineText2;
	
	public String supportHint;
	
	public String supportHint2;
	

}
