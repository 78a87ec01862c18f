/*
 * Header and dialog texts for the user administration view, injected there by e4 @Translation,
 * which fills each public String field by its name. The view reads these fields for its header and
 * for the activation and representative save messages.
 */
package de.privatra.svnet.common.controls.useradministration;

public class UseradministrationViewMessages {
	public String useradministrationHeader;
	public String setuserrepresentativeheader;
	public String setuserrepresentativetext;
	public String unsetuserrepresentativeheader;
	public String unsetuserrepresentativetext;
	public String useractivatedheader;
	public String useractivated;
	public String userdeactivatedheader;
	public String userdeactivated;
	public String usertoadmintextmailsuccess;
	public String usertoadmintextmailfailure;
}
