package de.privatra.svnet.common.service;

import de.privatra.svnet.common.data.CompanyViewInput;
import de.privatra.svnet.common.data.UserInputResult;
import de.privatra.svnet.common.persistence.model.Firma;

import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * Fassade fuer den Zugriff auf die Firmendaten
 *
 */
public interface IFirmaDSService {

  /**
   * Speichert die eingegebenen Firmendaten.
   *
   * @param context der Zentrale Context um auf die benoetigten Daten zu zugreifen
   * @param inputData die Benutzereingabedaten
   * @return das Ergebnis des Speichervorgangs
   */
  UserInputResult save(IEclipseContext context, CompanyViewInput inputData);

  /**
   * Liefert anhand der Kundennr eine Firma.
   *
   * @param context der Zentrale EclipseContext
   * @param kundenNr die Kundennr zu der die Firma gesucht wird
   * @return das firmenobjekt
   */
  Firma getFirma(IEclipseContext context, String kundenNr);
}
