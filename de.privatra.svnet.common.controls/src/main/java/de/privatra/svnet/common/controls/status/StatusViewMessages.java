/*
 * Holds the localized texts of the status views; the @Message annotation makes the Eclipse e4 NLS
 * service fill these fields per locale.
 */
package de.privatra.svnet.common.controls.status;

import org.eclipse.e4.core.services.nls.Message;

@Message
public class StatusViewMessages {

	/**
	 * Each public field name is its bundle key, so renaming a field needs the same rename in every
	 * properties file. The fields are set by injection, never in code.
	 */
	public String userStatusHeadline;

	public String userStatusBenutzer;

	public String userStatusFirma;

	public String userStatusBnr;

	public String userStatusBenutzerstatus;

	public String userStatusNormal;

	public String userStatusNormalInfo;

	public String userStatusNormalMeldungen;

	public String userStatusNormalMeldungenGesendet;

	public String userStatusNormalMeldungenInfo;

	public String userStatusNormalBnr;

	public String userStatusNormalInfo2;

	public String userStatusNormalMehrereBenutzer;

	public String userStatusNormalInfo3;

	public String userStatusInfo;

	public String userStatusLinkRegister;

	public String userStatusInfoButton;

	public String userStatusInformationHeadline;

	public String userStatusVertreter;

	public String userStatusFreigeschaltet;

	public String userStatusFreiBeginn;

	public String userStatusFreiStatus;

	public String userStatusFreiStatusAbgeschlossen;

	public String userStatusFreiStatusLegitimationAusstehend;

	public String userStatusFreiEnde;

	public String userStatusRestzeit;

	public String userStatusUebernehmen;

	public String userStatusVerlaengern;

	public String userStatusLegitimierung;

	public String userStatusPremiumbenutzer;

	public String userStatusAdmin;

	public String userStatusChangeAdmin;

	public String userStatusLinkUseradministration;

	public String userStatusInaktiv;

	public String userStatusInaktivInfo;

	public String userStatusInaktivInfo2;

	/**
	 * overtakeHeadline and overtake, like userFreischaltung and userFreischaltungWartet, lack the
	 * userStatus prefix and are looked up by exactly these names.
	 */
	public String overtakeHeadline;

	public String overtake;

	public String userFreischaltung;

	public String userFreischaltungWartet;

	public String userStatusFreiStatusRechnung;

	public String userStatusNotAvailable;

	public String userStatusAbgelehnt;

	public String userStatusAbgeborchen;

	public String userStatusFreiStatusErfolgreich;

	public String userStatusFreiStatusNichtErfolgreich;

	public String userStatusLaufzeit;

	public String userStatusFreiStatusInBearbeitung;

}
