/*
 * Static helpers through which the client fetches UV master data and saves or updates a VorgangsID
 * on the backend. Each remote call gets an IWebProxy from an IWebProxyService for the given
 * IEclipseContext in try-with-resources, takes a service contract from it, and wraps any exception
 * in an SvnetException with a fixed id. The VorgangsID methods attach the logged-in Benutzer from
 * the context's IClientSession, and they return silently when that user or any argument is
 * missing. holeStammdaten turns a JSON object of string fields into a StammdatenAnfrage. It
 * converts the PIN with getIntValueSafe and sets the year only when it matches the four-digit
 * pattern.
 */
package de.privatra.svnet.fv.uvl.common;

import de.privatra.common.client.IClientSession;
import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.RegexMatchHelper;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;
import de.privatra.svnet.common.util.XmlGregCalendarUtils;
import de.privatra.svnet.fv.uvl.common.interfaces.IStammdatenabfrage;
import de.privatra.svnet.fv.uvl.common.interfaces.IUvlVorgangsIdService;
import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.ObjectFactory;
import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.StammdatenAnfrage;
import de.privatra.svnet.fv.uvl.common.request.StammdatenRequest;
import de.privatra.svnet.fv.uvl.common.request.VorgangsIdRequest;
import de.privatra.svnet.fv.uvl.common.response.StammdatenResponse;

import java.util.Map;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides helper methods for communication from client to backend and vice versa
 */
public class StammdatenHelper {

	private static final Logger LOG = LoggerFactory.getLogger(StammdatenHelper.class);

	/**
	 * Webservice Object Factory
	 */
	private static ObjectFactory stammObjFactory = new ObjectFactory();

	/**
	 * Private Constructor
	 */
	private StammdatenHelper() {

	}

	/**
	 * Holt die UV-Stammdaten als WebService
	 * 
	 * @param jsonData
	 * @param context
	 * @return UVL-Stammdaten
	 */
	public static StammdatenResponse holeStammdaten(String jsonData, IEclipseContext context) {

		LOG.debug("Retrieve 'Stammdaten' from DGUV webservice");
		// The proxy service is looked up from the context instead of being passed in, and when it
		// is absent a freshly constructed StammdatenResponse is returned rather than an exception
		// thrown.
		IWebProxyService webProxyService = context.getActive(IWebProxyService.class);
		if (webProxyService == null) {
			LOG.error("Could not find current instantiation of WebProxyService when trying to retrieve 'UV-Stammdaten'.");
			// TODO: Was hier im Fehlerfall zurückliefern?
			return new StammdatenResponse();
		}

		try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
			// Falls kein JSON mitgegeben wurde, dann wird ein leeres JSON default für die Deserialisierung verwendet.
			String jsonDataForStammdatenabfrage = "{}";
			if (jsonData != null) {
				jsonDataForStammdatenabfrage = jsonData;
			}
			@SuppressWarnings("unchecked")
			Map<String, String> dataMap = (Map<String, String>) JSonMapper.deserialize(jsonDataForStammdatenabfrage,
					Map.class);
			// Absent keys give null, so a missing PIN becomes -1 through getIntValueSafe.
			String bnUv = dataMap.get(Const.BN_UV);
			String mnr = dataMap.get(Const.MITGLIEDS_NR_UV);
			String pin = dataMap.get(Const.MITGLIEDS_NR_PIN);
			String jahr = dataMap.get(Const.MELDEJAHR);
			// This key is a literal here, not a Const entry.
			String bnLb = dataMap.get("firmaBetriebsnummer");
			String bnAs = dataMap.get(Const.BN_ABRECH_STELLE);

			StammdatenAnfrage anfrage = stammObjFactory.createStammdatenAnfrage();
			anfrage.setBbnrUv(bnUv);
			anfrage.setMnr(mnr);
			anfrage.setPin(getIntValueSafe(pin));
			anfrage.setBbnrLb(bnLb);
			anfrage.setBbnrAs(bnAs);

			// Only a year matching DDDD_STRICT is parsed and set as an XML year value; any other
			// value leaves Jahr unset, which keeps Integer.valueOf from seeing non-matching text.
			if (RegexMatchHelper.matches(jahr, RegexMatchHelper.RegexPatternEnum.DDDD_STRICT)) {
				anfrage.setJahr(XmlGregCalendarUtils.getXmlGregorianCalYearFormatted(Integer.valueOf(jahr).intValue()));
			}
			StammdatenRequest request = new StammdatenRequest();
			request.setAnfrageStammData(anfrage);

			IStammdatenabfrage abfrage = proxy.getContract(IStammdatenabfrage.class);
			return abfrage.holeStammdaten(request);
		} catch (Exception e) {
			SvnetException svEx = new SvnetException("Konnte Stammdaten nicht abrufen.", e, StammdatenHelper.class);
			svEx.setId("1493710295621");
			throw svEx;
		}
	}

	/**
	 * Aktualisiert eine vorhandene Vorgangs ID
	 * 
	 * @param vorgangsID
	 * @param kennzeichen
	 * @param stornoKennzeichen
	 * @param context
	 * @param webProxyService
	 */
	public static void updateVorgangsID(String vorgangsID, boolean kennzeichen, boolean stornoKennzeichen,
			IEclipseContext context,
			IWebProxyService webProxyService) {
		// Missing input makes the call a silent no-op, so callers get no signal that nothing was
		// updated.
		if (vorgangsID == null || context == null || webProxyService == null) {
			return;
		}

		// Without a logged-in Benutzer the backend is never contacted.
		Benutzer benutzer = getBenutzer(context);
		if (benutzer == null) {
			return;
		}
		VorgangsIdRequest request = new VorgangsIdRequest();
		request.setBenutzer(benutzer);
		request.setVorgangsID(vorgangsID);
		request.setKennzeichen(kennzeichen);
		request.setStornokennzeichen(stornoKennzeichen);
		try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
			IUvlVorgangsIdService service = proxy.getContract(IUvlVorgangsIdService.class);
			service.updateVorgangsID(request);
		} catch (Exception e) {
			SvnetException svex = new SvnetException("Fehler beim Zugriff auf das sv.net-Backend zwecks Aktualisierung einer VorgangsID", e);
			svex.setId("1499329536408");
			throw svex;
		}
	}

	/**
	 * Speichert eine vorhandene Vorgangs ID
	 * 
	 * @param vorgangsID
	 * @param context
	 * @param webProxyService
	 */
	public static void saveVorgangsID(String vorgangsID, IEclipseContext context,
			IWebProxyService webProxyService) {
		// Uses the same guards, proxy handling and wrapping as updateVorgangsID, but the request
		// carries no Kennzeichen or Stornokennzeichen.
		if (vorgangsID == null || context == null || webProxyService == null) {
			return;
		}

		Benutzer benutzer = getBenutzer(context);
		if (benutzer == null) {
			return;
		}
		VorgangsIdRequest request = new VorgangsIdRequest();
		request.setBenutzer(benutzer);
		request.setVorgangsID(vorgangsID);
		try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
			IUvlVorgangsIdService service = proxy.getContract(IUvlVorgangsIdService.class);
			service.saveVorgangsID(request);
		} catch (Exception e) {
			SvnetException svex = new SvnetException("Fehler beim Zugriff auf das sv.net-Backend zwecks Speicherung einer VorgangsID", e);
			svex.setId("1499329312482");
			throw svex;
		}
	}

	/**
	 * @param context
	 * @return der aktuell angemeldete Benutzer
	 */
	public static Benutzer getBenutzer(IEclipseContext context) {
		if (context == null) {
			return null;
		}
		IClientSession session = context.getActive(IClientSession.class);
		if (session == null) {
			return null;
		}
		// The session attribute SESSION_BENUTZER is cast to Benutzer; null is returned earlier
		// when the context or its active IClientSession is missing.
		return (Benutzer) session.getValue("SESSION_BENUTZER");
	}

	/**
	 * Sollte der stringValue NULL sein, dann wird '-1' zurückgeliefert.
	 * 
	 * @param stringValue
	 * @return Wert
	 */
	public static int getIntValueSafe(String stringValue) {
		// -1 is the result both for null and for unparsable text, for example "12a" logs an error
		// and returns -1, so a real input of "-1" cannot be told apart from these cases.
		int intValue = -1;
		if (stringValue == null) {
			return intValue;
		}

		try {
			intValue = Integer.parseInt(stringValue);
		} catch (NumberFormatException nfe) {
			LOG.error("Konnte String '" + stringValue + "' nicht in einen int-Wert parsen!", nfe);
		}

		return intValue;
	}

}
