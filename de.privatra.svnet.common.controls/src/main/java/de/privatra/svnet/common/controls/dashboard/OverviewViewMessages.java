/*
 * Public string fields that hold the texts of two hints: a headline and message for one, and
 * headline, message, link and refusal texts for the other.
 */
package de.privatra.svnet.common.controls.dashboard;

public class OverviewViewMessages {
	
	public String premiumHintHeadline;
	public String premiumHintMessage;
	
	public String hintMaxHeadline;
	public String hintMax;
	public String hintMaxLink;
	public String hintMaxNo;
}
