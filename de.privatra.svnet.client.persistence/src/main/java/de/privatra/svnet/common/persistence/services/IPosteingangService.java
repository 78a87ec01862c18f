package de.privatra.svnet.common.persistence.services;

import de.privatra.common.client.IClientSession;
import de.privatra.svnet.common.persistence.model.IPosteingang;

import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;

public interface IPosteingangService {

	/**
	 * Checks for unread messages to update the UI
	 *
	 * @param bnrFirma
	 *            - cBNR of the user
	 * @return true if there are unread messages, false otherwise
	 */
	boolean isContentAvailable(String bnrFirma, String verfahrenBezug, IClientSession clientSession);

	/**
	 * Count the list of rows for the given field.
	 */
	long getCount(String bnrFirma, String verfahrenBezug, String filterText);

	/**
	 * Fetch the list of messages for the given field.
	 */
	List<? extends IPosteingang> getList(String cBN, String verfahren, String filterText, Boolean bGelesen,
			int start,
			int anzahl, String sortColumn);

	// #################### MARK_AS_READ STRATEGIES ####################

	/**
	 * Mark as read the messages of the user.
	 *
	 * @param context
	 *            - context with remote service
	 * @param lMsgId
	 *            - message id
	 * @param userBNR
	 *            - cBNR of the user
	 */
	void markAsReadVersicherungsnummern(final IEclipseContext context, Integer lMsgId, final String userBNR);

	/**
	 * Takes the same parameters as markAsReadVersicherungsnummern.
	 */
	void markAsReadRueckMeldungen(final IEclipseContext context, Integer lMsgId, final String userBNR);

	/**
	 * Unlike the other strategies, the message id is a String and a verfahrenId is required.
	 */
	void markAsReadBenutzerNachrichten(final IEclipseContext context, String sMsgId, String userBNR, String verfahrenId);
}
