package de.privatra.svnet.common.controls.premium.status;

import org.eclipse.e4.core.services.nls.Message;

/**
 * E4 übernimmt die Inflation für diese Klasse
 * 
 */
@Message
public class PremiumRegistrationstatusViewMessages {

	/**
	 * Label für Überschrift
	 */
	public String premiumStatusHeadline;

	/**
	 * Label für Info
	 */
	public String premiumStatusInfo;

	/**
	 * Label für Spalte mit gestartet
	 */
	public String premiumStatusColStarted;

	/**
	 * Label für Spalte mit hochgeladen
	 */
	public String premiumStatusColUploaded;

	/**
	 * Label für Spalte mit Berechtigt
	 */
	public String premiumStatusColLegit;

	/**
	 * Label für Spalte mit abgerechnet
	 */
	public String premiumStatusColBilled;

	/**
	 * Label für Spalte mit bezahlt
	 */
	public String premiumStatusColPayed;

	/**
	 * Label für den Hinweis im Status
	 */
	public String premiumStatusHint;

	/**
	 * Label für den Hinweis im Status, wenn Ablehnungsgründe angezeigt werden
	 */
	public String premiumStatusHintReasons;

	/**
	 * Label für einen möglichen Statushinweis
	 */
	public String premiumStatusHint1;

	/**
	 * Label für einen möglichen Statushinweis
	 */
	public String premiumStatusHint3;

	/**
	 * Label für einen möglichen Statushinweis
	 */
	public String premiumStatusHint4;

	/**
	 * Label für einen möglichen Statushinweis
	 */
	public String premiumStatusHint5;

	/**
	 * Label für einen möglichen Statushinweis
	 */
	public String premiumStatusHint6;

	/**
	 * Label für einen möglichen Statushinweis
	 */
	public String premiumStatusHint7;

	/**
	 * Label für einen möglichen Statushinweis
	 */
	public String premiumStatusHint8;

	/**
	 * Label für Aktion
	 */
	public String premiumStatusAction;

	/**
	 * Label für Aktion: Hochladen
	 */
	public String premiumStatusActionUpload;

	/**
	 * Label für Aktion: Adresse anpassen
	 */
	public String premiumStatusActionAddressChange;

	/**
	 * Label für Aktion: Antrag stornieren
	 */
	public String premiumStatusActionCancel;

	/**
	 * Label für Aktion: Antrag neu eröffnen
	 */
	public String premiumStatusActionRestart;

	/**
	 * Label für Zeitraumüberschrift
	 */
	public String premiumStatusOverDate;

	/**
	 * Label für Restzeitraum
	 */
	public String premiumStatusRest;

	/**
	 * Label für Überschrift Stornierung
	 */
	public String premiumStatusCancelHeadline;

	/**
	 * Label für Meldung Stornierung
	 */
	public String premiumStatusCancelMessage;

	/**
	 * Label Stornierungshinweis
	 */
	public String premiumStatusCancelHint;

	/**
	 * Label Zeig mir meinen Status
	 */
	public String premiumStatusActionBackToStatus;

	/**
	 * Label Hinweise bei Adressänderungen
	 */
	public String premiumStatusAddressChangeHint;

	/**
	 * Label Vorschläge
	 */
	public String premiumStatusVorschlag;

}
