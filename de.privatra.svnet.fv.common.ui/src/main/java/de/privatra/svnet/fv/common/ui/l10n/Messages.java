package de.privatra.svnet.fv.common.ui.l10n;

import org.eclipse.e4.core.services.nls.Message;

/**
 * Lokalisierbare Strings, gemeinsam nutzbar von allen FormularViews
 */
@Message
public class Messages {
	
	/** Nachricht von REST-Dienst */
	public String sendException;
	
	/** Überschrift im Clear-Form-Confirm-Dialog */
	public String clearFormDialogHeader;
	/** Text im Clear-Form-Confirm-Dialog */
	public String clearFormMessage;
	
	/** Überschrift, wenn es im Formular nichts zu leeren gibt */
	public String clearFormNothingTodoHeader;
	/** Text, wenn es im Formular nichts zu leeren gibt */
	public String clearFormNothingTodoMessage;
	
	/** Überschrift in den Optionen zum Darstellen von UI-Elementen */
	public String userUIOptionsHeader;
	
	/** Text für die Option, dass alle Fehler auf einmal angezeigt werden */
	public String userUIOptionShowAllErrorsText;
	
	/** Titel der Fehlermeldung des REST-Dienstes */
	public String restServiceErrorMessageTitle;
	
	/** Titel der Hinweismeldung des REST-Dienstes */
	public String restServiceHintMessageTitle;
	
	/** Ursache für einen Fehler beim Senden eines Formulars über den REST-Web-Service */
	public String restServiceErrorMessage;
	
	/** Überschrift des Hinweises zu den letzten fünf Abrechnungen */
	public String hintLastFifthHeadline;
	
	/** Hinweistext zu den letzten fünf Abrechnungen */
	public String hintLastFifth;
	
	/** Überschrift des Hinweises bei Überschreitung des Maximums */
	public String hintOverMaxHeadline;
	
	/** Hinweistext bei Überschreitung des Maximums */
	public String hintOverMax;
	
	/** Link im Hinweis bei Überschreitung */
	public String hintOverLink;
	
	/** Antwort/Nein bei Überschreitung */
	public String hintOverNo;
	
	/** Überschrift der Warnung, dass zumindest eine Stornomeldung nicht eindeutig einer Meldung zuordenbar ist */
	public String hintStornoDuplicateHeadline;
	
	/** Hinweis für Stornos mit unklarer Korrektur */
	public String hintStornoDuplicateInfo;
	
	/** Titel der Dialogbox: "Entwurf wurde gespeichert" */
	public String savedDraftDialogTitle;
	
	/** Text der Dialogbox: "Entwurf wurde gespeichert" */
	public String savedDraftDialogMessage;
	
	/** Aufschrift des Buttons in der Dialogbox: "Entwurf wurde gespeichert" */
	public String saveDraftDialogButton;
	
	/**
	 * The e4 NLS service fills each field of this class by looking it up under the field's name,
	 * so renaming a field needs the same rename in every translation file. This is the title of
	 * the dialog for a technical error during validation.
	 */
	public String techErrorValidationDialogTitle;
	
	
	/**
	 * Text of the dialog for a technical error during validation.
	 */
	public String techErrorValidationDialogText;
	
	
	/**
	 * Title of the dialog for a technical error while sending.
	 */
	public String techErrorSendDialogTitle;
	
	
	/**
	 * Text of the dialog for a technical error while sending.
	 */
	public String techErrorSendDialogText;
	
	/**
	 * Title and, below it, text of the dialog shown when checkAnzahlMeldungen fails.
	 */
	public String checkAnzahlMeldungenFailedTitle;
	
	
	public String checkAnzahlMeldungenFailedText;
	
	/**
	 * Title and, below it, text of the dialog shown when the update check fails.
	 */
	public String checkUpdateFailedTitle;
	
	
	public String checkUpdateFailedText;
	
	
}
