/*
 * Holds localized texts, filled by Eclipse NLS, for the draft view's cancellation column and
 * draft-reason labels.
 */
package de.privatra.svnet.common.local.post;

import org.eclipse.e4.core.services.nls.Message;

@Message
public class EntwuerfeViewMessages {
	public String stornierungJa;
	public String stornierungNein;

	// siehe EntwurfType
	protected String entwurfTypeValidationFailed;
	protected String entwurfTypeTechError;
	protected String entwurfTypeInputInvalid;
	protected String entwurfTypeManual;
}
