/*
 * Title texts filled by field name; titleWithAdditionalValues receives the joined, formatted
 * entries.
 */
package de.privatra.svnet.common.local.l10n;

import org.eclipse.e4.core.services.nls.Message;

@Message
public class WindowTitleSetterMessages {
	public String title;
	public String titleWithAdditionalValues;
	public String titleAdditionalValuePattern;
	public String titleAdditionalValueSeparator;
}
