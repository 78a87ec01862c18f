package de.privatra.svnet.app.post.l10n;

import org.eclipse.e4.core.services.nls.Message;

/**
 * Lokalisierte Nachrichten für die Klasse {@link PostEingangComposite}. Der im
 * Klassenanhang verwendete Name zu der Datei, die die Übersetzungen hält, ist
 * der Name dieses Nachrichtencontainers.
 */
@Message
public class PostEingangCompositeMessages {

	/**
	 * Each field is filled from the translation entry whose key equals the field name, so renaming
	 * a field needs the same rename in every translation file.
	 */
	public String lblTransaktionsnummer;
	public String lblKrankenkasse;
	public String lblErstelldatum;
	public String lblNachrichtentext;
	public String lblArt;
	public String btnPdfDokument;
	public String printDialogHeader;
	public String printDialogTextRAP;
	public String printDialogTextRCP;
	public String printDialogLink;
	public String printFileName;
	/** Hinweis über Löschen-Button */
	public String lblPostEingangHinweis;
	/** Hinweis, dass der Transport gelöscht wird */
	public String lblPostEingangHinweisWithDeletion;
	public String failedOpenLinkDialogText;
}
