package de.privatra.svnet.common.controls.tables;

import org.eclipse.e4.core.services.nls.Message;

/**
 * This class contains translatable messages for the table composite.
 */
@Message
public class TableCompositeMessages {
	/** Label for search. */
	public String lblSuche;
	/** Button for search. */
	public String btnSuche;
}
