/*
 * Holds translated strings, filled by name through @Translation injection in UserViewReactivate.
 * registeredsince and activatedsince are String.format patterns that take one formatted date.
 */
package de.privatra.svnet.app.views;

public class UserViewReactivateMessages {

	public String userViewEmail;
	public String userViewPhone;
	public String userViewState;
	public String userViewCompanyName;
	public String userViewCompanyNumber;
	public String userviewreactivatetxt;
	public String userviewreactivatebutton;
	public String checkuserdata;
	public String errorhintdifferent;
	public String registeredsince;
	public String activatedsince;
}
