/*
 * Plain holder of five public text fields with no annotation and no logic.
 */
package de.privatra.svnet.common.controls;

public class CompletePremiumRegistrationMessages {
	
	public String headline;
	
	public String text1;
	
	public String text2;
	
	public String button1text;
	
	public String button2text;
}
