/*
 * Translated texts for a UI composite; the e4 translation service fills each public String field
 * from the resource-bundle key of the same name.
 */
package de.privatra.svnet.common.local.l10n;

import org.eclipse.e4.core.services.nls.Message;

@Message
public class GesendeteObjekteCompositeMessages {

	public String lblTransaktionsnummer;

	public String lblKrankenkasse;

	public String lblErstelldatum;

	public String lblNachrichtentext;

	public String lblArt;

	public String btnPdfDokument;

	public String printPdfInfoMessage;
	public String printPdfInfoMessageTitle;

	public String openPdfDialogHeader;

	public String openPdfDialogMessage;

	public String openPDFDialogMessageLinkText;

	public String colStornierungJa;
	public String colStornierungNein;

}
