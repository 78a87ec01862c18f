/*
 * Container that StatusViewController.setDataToView places in the context as "input" for the
 * status view.
 */
package de.privatra.svnet.common.controls.status;

import de.privatra.svnet.common.controls.premium.status.PremiumRegistrationstatusViewModel;

public class StatusViewModel {

	/**
	 * Filled only when setDataToView shows the user status; stays null when that method opens the
	 * registration status view instead.
	 */
	private UserStatusViewModel userStatusViewModel;

	private PremiumRegistrationstatusViewModel premiumRegistrationstatusViewModel;

	public UserStatusViewModel getUserStatusViewModel() {
		return userStatusViewModel;
	}

	public void setUserStatusViewModel(UserStatusViewModel userStatusViewModel) {
		this.userStatusViewModel = userStatusViewModel;
	}

	public PremiumRegistrationstatusViewModel getPremiumRegistrationstatusViewModel() {
		return premiumRegistrationstatusViewModel;
	}

	public void setPremiumRegistrationstatusViewModel(PremiumRegistrationstatusViewModel premiumRegistrationstatusViewModel) {
		this.premiumRegistrationstatusViewModel = premiumRegistrationstatusViewModel;
	}

}
