/*
 * Returns an IExceptionLoesungsVorschlag for a FehlerCode string, or a separate fallback entry
 * through getUnknown.
 */
package de.privatra.svnet.common.persistence.services;

import de.privatra.svnet.common.persistence.model.IExceptionLoesungsVorschlag;

public interface IExceptionLoesungsVorschlagService {

	IExceptionLoesungsVorschlag getUnknown();

	IExceptionLoesungsVorschlag getExceptionLoesung(String FehlerCode);

}
