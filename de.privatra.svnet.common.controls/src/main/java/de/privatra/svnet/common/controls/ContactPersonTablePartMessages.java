/*
 * Localized texts for ContactPersonTablePart's filter row and column headers.
 */
package de.privatra.svnet.common.controls;

import org.eclipse.e4.core.services.nls.Message;

/**
 * {@link Message} Ressource für die {@link ContactPersonTablePart} Klasse
 */
@Message
public class ContactPersonTablePartMessages {

	public String chooseDepartmentText;

	public String searchButtonText;

	public String colTextKrankenkasse;

	/**
	 * Shown as the first column's header instead of colTextKrankenkasse when the
	 * accident-insurance department is chosen.
	 */
	public String colTextVersicherungstraeger;

	public String colTextAnsprechpartner;

	public String colTextPlz;

	public String colTextOrt;

	public String colTextTelefon;

	public String colTextEmail;

}
