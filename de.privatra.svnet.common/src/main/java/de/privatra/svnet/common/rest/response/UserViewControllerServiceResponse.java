/*
 * Answer of IUserViewControllerService.save: it inherits every UserInputResponse field and adds
 * the Benutzer, which stays null unless the server sets it.
 */
package de.privatra.svnet.common.rest.response;

import de.privatra.svnet.common.persistence.model.Benutzer;

/**
 * Ergebnis des Speicherns der Benutzerdaten: the validation result of UserInputResponse plus the
 * user as the server stored it.
 */
public class UserViewControllerServiceResponse extends UserInputResponse {

	private Benutzer benutzer;

	public Benutzer getBenutzer() {
		return benutzer;
	}

	public void setBenutzer(Benutzer benutzer) {
		this.benutzer = benutzer;
	}
}
