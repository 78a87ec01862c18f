/*
 * Local-database implementation of the inbox service. The "new content" flag is read from the
 * client session, while counts and pages of entries come from a PosteingangDao that each call
 * opens and closes itself. Any failure in the DAO calls is wrapped in an SvnetException with a
 * fixed id and rethrown without a throws clause through @SneakyThrows. The web proxy reference is
 * set and cleared by the bind/unbind pair, and the three mark-as-read methods perform no action.
 */
package de.privatra.svnet.client.local.db.internal.ds;

import de.privatra.common.client.IClientSession;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.local.db.Posteingang;
import de.privatra.svnet.common.local.db.dao.PosteingangDao;
import de.privatra.svnet.common.persistence.model.IPosteingang;
import de.privatra.svnet.common.persistence.services.IPosteingangService;
import de.privatra.svnet.common.service.IWebProxyService;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.eclipse.e4.core.contexts.IEclipseContext;

public class PosteingangService implements IPosteingangService {

	/**
	 * Holds the proxy between bind and unbind; it is null before the first bind and after the
	 * matching unbind.
	 */
	private IWebProxyService webProxyService;

	public void bindWebProxyService(IWebProxyService proxyService) {
		this.webProxyService = proxyService;
	}

	public void unbindWebProxyService(IWebProxyService proxyService) {
		// The reference is cleared only when the same instance is unbound, so unbinding an old
		// proxy after a newer one was bound keeps the newer one.
		if (proxyService == this.webProxyService) {
			this.webProxyService = null;
		}
	}

	/**
	 * 
	 * @see de.privatra.svnet.common.persistence.services.IPosteingangService#isContentAvailable(java.lang.String,
	 *      java.lang.String,
	 *      de.privatra.common.client.IClientSession)
	 */
	public boolean isContentAvailable(String bnr, String username, IClientSession clientSession) {
		// The result is true only when the session value equals Boolean true (the literal is
		// autoboxed); a missing value or any other object, such as the String "true", gives false.
		// bnr and username play no part.
		if (clientSession.getValue("SESSION_POSTEINGANG_NEU") != null) {
			return clientSession.getValue("SESSION_POSTEINGANG_NEU").equals(true);
		} else {
			return false;
		}
	}

	/**
	 * 
	 * @see de.privatra.svnet.common.persistence.services.IPosteingangService#getCount(java.lang.String,
	 *      java.lang.String, java.lang.String)
	 */
	@SneakyThrows
	public long getCount(String bnr, String username, String filter) {
		// A fresh DAO per call; try-with-resources closes it on both success and failure.
		try (PosteingangDao dao = new PosteingangDao()) {
			long count = 0;
			// A null filter counts all entries, while any non-null filter goes through the search
			// count.
			if (filter == null) {
				count = dao.getPostEingangListCount();
			} else {
				count = dao.getSearchPostEingangListCount(filter);
			}
			return count;
		} catch (Exception ex) {
			// The fixed id tags the failure of this query; @SneakyThrows lets the checked
			// SvnetException leave the method although no throws clause is declared.
			SvnetException svEx = new SvnetException("Fehler beim Ermitteln der Anzahl an neuen Einträgen im Posteingang.", ex, this);
			svEx.setId("1460977802795");
			throw svEx;
		}
	}

	/**
	 * 
	 * @see de.privatra.svnet.common.persistence.services.IPosteingangService#getList(java.lang.String,
	 *      java.lang.String, java.lang.String, java.lang.Boolean, int,
	 *      int, java.lang.String)
	 */
	@SneakyThrows
	public List<? extends IPosteingang> getList(String bnr, String benutzer, String sortColumn, Boolean sortAscending, int firstResult, int maxResults, String filter) {
		List<Posteingang> result = new ArrayList<Posteingang>();
		try (PosteingangDao dao = new PosteingangDao()) {
			// The DAO takes the filter before the paging values, unlike this method's parameter
			// order; bnr and benutzer are not passed on. On failure the exception is thrown, so
			// the initial empty list is never returned.
			result = dao.getList(sortColumn, sortAscending, filter, firstResult, maxResults);
		} catch (Exception ex) {
			SvnetException svEx = new SvnetException("Fehler beim Lesen der Einträge des Posteingangs.", ex, this);
			svEx.setId("1460978806189");
			throw svEx;
		}

		return result;
	}

	/**
	 * 
	 * @see de.privatra.svnet.common.persistence.services.IPosteingangService#markAsReadVersicherungsnummern(org.eclipse.e4.core.contexts.IEclipseContext,
	 *      java.lang.Integer, java.lang.String)
	 */
	public void markAsReadVersicherungsnummern(IEclipseContext context, Integer transnr, String bereichStr) {
		// Keine Aktion.
	}

	/**
	 * 
	 * @see de.privatra.svnet.common.persistence.services.IPosteingangService#markAsReadRueckMeldungen(org.eclipse.e4.core.contexts.IEclipseContext,
	 *      java.lang.Integer, java.lang.String)
	 */
	public void markAsReadRueckMeldungen(IEclipseContext context, Integer transnr, String bereichStr) {
		// Keine Aktion.
	}

	/**
	 * 
	 * @see de.privatra.svnet.common.persistence.services.IPosteingangService#markAsReadBenutzerNachrichten(org.eclipse.e4.core.contexts.IEclipseContext,
	 *      java.lang.String, java.lang.String, java.lang.String)
	 */
	public void markAsReadBenutzerNachrichten(IEclipseContext context, String sGuid, String bnr, String userName) {
		// Keine Aktion.
	}

}
