/*
 * Holds the texts of the local client's message boxes, views and error reports as public instance
 * String fields of an Eclipse 4 @Message class, which the e4 translation service fills from the
 * resource keys of the same names. Most texts come in pairs that are read together, a header or
 * title with its message or question. They are grouped by topic: updates, moving the local
 * database, backing it up or restoring it, labels for sent items, PDF display, opening forms and
 * taking over data from the classic installation. Nothing here holds logic; callers only read the
 * fields.
 */
package de.privatra.svnet.common.local.l10n;

import org.eclipse.e4.core.services.nls.Message;

/**
 * Field names are resource keys; renaming a field without its key leaves that text unresolved.
 */
@Message
public class Messages {

	/**
	 * Each ...Header field is the title shown with the ...Question or ...Message field of the same
	 * prefix, so a new pair needs both keys in the resource.
	 */
	public String updatesAvailableHeader;
	public String updatesAvailableUpdateQuestion;

	public String updatesInstalledHeader;
	public String updatesInstalledRestartQuestion;

	public String moveDatabaseHeader;
	public String moveDatabaseQuestion;

	public String moveDatabaseOverwriteHeader;
	public String moveDatabaseOverwriteQuestion;

	/**
	 * These three report failures while moving the database: copying its files, reinitialising it
	 * afterwards and reaching its directories.
	 */
	public String errorCopyDbFiles;
	public String errorReinitialisingDB;
	public String errorAccessDbDirectories;

	public String databaseMovedSuccessHeader;
	public String databaseMovedSuccessMessage;

	public String localDbPropertiesViewHeader;
	public String localDbPropertiesPathLabel;

	public String databaseBackupViewHeader;
	public String startDirectoryChooserButton;
	public String databaseBackupViewInfoText;
	public String databasePathViewInfoText;
	public String databaseBackupViewCreateBackup;
	/**
	 * MB in these names marks message-box texts; success and failure each have their own header
	 * key, and the Individual keys form a separate title, success and failure set.
	 */
	public String databaseBackupViewSuccessMBHeader;
	public String databaseBackupViewFailureMBHeader;
	public String databaseBackupViewSuccessMBMessage;
	public String databaseBackupFolderDialogTitle;
	public String databaseBackupViewIndividualTitleMBMessage;
	public String databaseBackupViewIndividualSuccessMBMessage;
	public String databaseBackupViewIndividualFailureMBMessage;

	public String databaseRestoreViewHeader;
	public String databaseRestoreViewFileLabel;
	public String databaseRestoreViewRestoreButton;
	public String databaseRestoreViewSuccessMBHeader;
	public String databaseRestoreViewSuccessMBMessage;
	public String databaseRestoreViewWarnHeader;
	public String databaseRestoreViewWarnMessage;
	public String databaseRestoreViewErrorHeader;
	public String databaseRestoreViewErrorMessage;

	/**
	 * These names also appear in GesendeteObjekteCompositeMessages; each class is filled
	 * separately, so one key serves both.
	 */
	public String lblTransaktionsnummer;

	/**
	 * The label fields here follow lblTransaktionsnummer above and, like it, share their keys with
	 * the other class that has the same names.
	 */
	public String lblKrankenkasse;

	public String lblErstelldatum;

	public String lblNachrichtentext;

	public String lblArt;

	public String btnPdfDokument;

	/**
	 * The info message and its title are separate keys that are shown together.
	 */
	public String printPdfInfoMessage;
	public String printPdfInfoMessageTitle;

	public String openPdfDialogHeader;

	public String openPdfDialogMessage;

	/**
	 * Text of the link inside the open-PDF dialog, kept as a key of its own apart from
	 * openPdfDialogMessage.
	 */
	public String openPDFDialogMessageLinkText;
	
	/**
	 * Title and message for failures to open a form, shown as a pair.
	 */
	public String openFormErrTitle;
	public String openFormErrMsg;

	/**
	 * Datenübernahme aus sv.net/classic (ClassicTransferView, ClassicTransferDataController).
	 */
	public String classicExePath;
	public String transferClassicViewHeader;
	public String transferClassicViewDesc1;
	public String transferClassicViewDesc2;
	public String transferClassicViewDesc3;
	public String transferClassicViewHint;
	public String transferClassicAcceptConditions;
	public String transferClassicViewClassicNotAccessible;
	public String transferClassicDoneHeader;
	public String transferClassicDoneMessage;
	public String errorTransferClassic;
	public String transferClassicDbBackupErrorHeader;
	public String transferClassicDbBackupErrorMessage;
	public String transferClassicAccessErrorHeader;
	public String transferClassicAccessErrorMessage;
	public String transferClassicGlobalError;
	/**
	 * The transferError keys each name one reason a transfer can fail, from a missing archive to
	 * no chosen path.
	 */
	public String transferErrorNoZip;
	public String transferErrorNotSendData;
	public String transferErrorInstanceOpen;
	public String transferErrorAuthFail;
	public String transferErrorVersionFail;
	public String transferErrorClassicError;
	public String transferErrorWrongClassicVersion;
	public String transferErrorNoPathSelected;
}
