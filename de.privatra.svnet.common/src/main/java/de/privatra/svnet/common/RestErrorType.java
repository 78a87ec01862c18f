package de.privatra.svnet.common;

/**
 * Repräsentiert technische Fehler-Typen der REST-Calls (betrifft nicht Anwendungsfehler, das sind Validierungsfehler und liegen in der Object der ServiceResponse).
 *
 */
public enum RestErrorType {

  /** Die Programmversion entspricht nicht der Service-Erwartung. */
  UNEQUAL_PROGRAM_VERSION,

  /** Die BNR entspricht nicht oder die max. Zahl der Meldungen wurde überschritten. */
  UNEQUAL_BNR_OR_MAX_MELDUNGEN_EXCEEDED;
}
