package de.privatra.svnet.common.controls.premium.upload;

import java.io.Serializable;

/**
 * A simple Java Bean holding the form data of the upload view.
 */
public class PremiumRegistrationUploadViewModel implements Serializable {

	private static final long serialVersionUID = 9006993632586951987L;

	/**
	 * Full file path chosen in the dialog, not the displayed file name; it is null when nothing
	 * was chosen.
	 */
	private String idUri;

	private String bnrUri;

	/**
	 * Raw combo text. The controller picks the document type by comparing it with the literal
	 * Vollmacht.
	 */
	private String idType;

	/**
	 * @return the idUri
	 */
	public String getIdUri() {
		return idUri;
	}

	/**
	 * @param idUri
	 *            the idUri to set
	 */
	public void setIdUri(String idUri) {
		this.idUri = idUri;
	}

	/**
	 * @return the bnrUri
	 */
	public String getBnrUri() {
		return bnrUri;
	}

	/**
	 * @param bnrUri
	 *            the bnrUri to set
	 */
	public void setBnrUri(String bnrUri) {
		this.bnrUri = bnrUri;
	}

	/**
	 * @return the idType
	 */
	public String getIdType() {
		return idType;
	}

	/**
	 * @param idType
	 *            the idType to set
	 */
	public void setIdType(String idType) {
		this.idType = idType;
	}
}
