package de.privatra.svnet.common.controls.premium.status;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Diese Klasse stellt das View-Model für eine Registrierungsstatusübersicht dar.
 */
public class PremiumRegistrationstatusViewModel implements Serializable {

	/**
	 * Keep this value unchanged as long as the serialized form stays compatible, or existing
	 * serialized models will no longer deserialize.
	 */
	private static final long serialVersionUID = 571198662060965181L;

	/**
	 * Einträge für die Registrationsstati
	 */
	private List<PremiumRegistrationstatusViewModelEntry> statusEntries;

	/**
	 * Mögliche Hinweise die der User beachten sollte als String
	 */
	private List<String> hints;

	/** Flag ob der Button angezeigt werden soll */
	private boolean showUploadButton = true;

	/** Flag ob der Button angezeigt werden soll */
	private boolean showChangeAddresButton = true;

	/** Flag ob der Button angezeigt werden soll */
	private boolean showCancelButton = false;

	/** Flag ob der Button angezeigt werden soll */
	private boolean showRestartButton = false;

	/**
	 * Flag ob der Hinweistext für Ablehnungsgründe angezeigt werden soll
	 */
	private boolean showCancelReasons = false;

	/**
	 * Zeigt einen Button der in der Toolbar zurück zum Status führt
	 */
	private boolean showBackToUserStatus = false;

	/**
	 * GUID des Datenmodells
	 */
	private String guid;

	/**
	 * Konstruktor
	 */
	public PremiumRegistrationstatusViewModel() {
		// Defaults: the upload and address-change buttons are enabled. Cancel, restart, the
		// reasons hint and the back-to-status button are off.
		this.showUploadButton = true;
		this.showChangeAddresButton = true;

		this.showCancelButton = false;
		this.showRestartButton = false;

		this.showCancelReasons = false;
		this.showBackToUserStatus = false;

		// Both lists start empty rather than null. This lets the view iterate them and call
		// isEmpty on a fresh model without checks.
		this.hints = new ArrayList<>();
		this.statusEntries = new ArrayList<>();
	}

	/**
	 * @return the hints
	 */
	public List<String> getHints() {
		return this.hints;
	}

	/**
	 * @param hints
	 *            the hints to set
	 */
	public void setHints(final List<String> hints) {
		// The given list is stored as is, not copied. The view calls isEmpty on it whenever a GUID
		// is set, so it must not be null then.
		this.hints = hints;
	}

	/**
	 * @return the statusEntries
	 */
	public List<PremiumRegistrationstatusViewModelEntry> getStatusEntries() {
		return this.statusEntries;
	}

	/**
	 * @param statusEntries
	 *            the statusEntries to set
	 */
	public void setStatusEntries(final List<PremiumRegistrationstatusViewModelEntry> statusEntries) {
		// The list is stored as is, not copied. The view iterates it whenever a GUID is set, so it
		// must not be null then.
		this.statusEntries = statusEntries;
	}

	/**
	 * @return the showUploadButton
	 */
	public boolean isShowUploadButton() {
		return this.showUploadButton;
	}

	/**
	 * @param showUploadButton
	 *            the showUploadButton to set
	 */
	public void setShowUploadButton(final boolean showUploadButton) {
		this.showUploadButton = showUploadButton;
	}

	/**
	 * @return the showChangeAddresButton
	 */
	public boolean isShowChangeAddresButton() {
		return this.showChangeAddresButton;
	}

	/**
	 * @param showChangeAddresButton
	 *            the showChangeAddresButton to set
	 */
	public void setShowChangeAddresButton(final boolean showChangeAddresButton) {
		this.showChangeAddresButton = showChangeAddresButton;
	}

	/**
	 * @return the showCancelButton
	 */
	public boolean isShowCancelButton() {
		return this.showCancelButton;
	}

	/**
	 * @param showCancelButton
	 *            the showCancelButton to set
	 */
	public void setShowCancelButton(final boolean showCancelButton) {
		this.showCancelButton = showCancelButton;
	}

	/**
	 * @return the showRestartButton
	 */
	public boolean isShowRestartButton() {
		return this.showRestartButton;
	}

	/**
	 * @param showRestartButton
	 *            the showRestartButton to set
	 */
	public void setShowRestartButton(final boolean showRestartButton) {
		this.showRestartButton = showRestartButton;
	}

	/**
	 * @return the showCancelReasons
	 */
	public boolean isShowCancelReasons() {
		return this.showCancelReasons;
	}

	/**
	 * @param showCancelReasons
	 *            the showCancelReasons to set
	 */
	public void setShowCancelReasons(final boolean showCancelReasons) {
		this.showCancelReasons = showCancelReasons;
	}

	/**
	 * @return the guid
	 */
	public String getGuid() {
		return this.guid;
	}

	/**
	 * @param guid
	 *            the guid to set
	 */
	public void setGuid(final String guid) {
		// A null or empty GUID hides all status entries and hints in the view.
		this.guid = guid;
	}

	/**
	 * @return the showBackToUserStatus
	 */
	public boolean isShowBackToUserStatus() {
		return this.showBackToUserStatus;
	}

	/**
	 * @param showBackToUserStatus
	 *            the showBackToUserStatus to set
	 */
	public void setShowBackToUserStatus(final boolean showBackToUserStatus) {
		this.showBackToUserStatus = showBackToUserStatus;
	}

}
