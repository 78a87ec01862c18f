/*
 * Checks that a Fachverfahren REST service runs on an incoming IRestRequest. Each check receives
 * the RueckMeldung it can report into, and buildErrorAndSetResult fills a RueckMeldung with a
 * type, an error number and a message.
 */
package de.privatra.svnet.common.rest.interfaces;

import de.privatra.svnet.common.rest.request.IRestRequest;
import de.privatra.svnet.common.rest.response.RueckMeldung;

/**
 * Generische Schnittstelle der verschiednen Fachverfahren Rest Services
 */
public interface IRestServiceFachverfahrenBase {
	boolean isHashValid(IRestRequest rr, RueckMeldung rm);

	void buildErrorAndSetResult(String type, int errNo, String msg, RueckMeldung rm);

	boolean isBNNotvalid(IRestRequest rr, RueckMeldung rm);

	boolean isKrankenkassenBetriebsnummerErlaubt(IRestRequest rr, RueckMeldung rm);

	boolean preChecksFailed(IRestRequest rr, RueckMeldung rm);
}
