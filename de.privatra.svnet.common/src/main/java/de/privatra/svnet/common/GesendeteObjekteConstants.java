/*
 * Holds table column names and, in VIEW_TABLE_COLUMNS, the same five names joined by semicolons.
 */
package de.privatra.svnet.common;

public interface GesendeteObjekteConstants {

  public static final String TAN_COL_NAME = "Tan";
  public static final String SENDEDATUM_COL_NAME = "SendeDatum";
  public static final String VERFAHREN_COL_NAME = "Verfahren";
  public static final String BETRIEB_COL_NAME = "Beschaeftigungsbetrieb";
  public static final String KASSE_COL_NAME = "Krankenkasse";
  /**
   * The result is "Tan;SendeDatum;Verfahren;Beschaeftigungsbetrieb;Krankenkasse", in argument
   * order.
   */
  public static final String VIEW_TABLE_COLUMNS = //
      String.format("%s;%s;%s;%s;%s", TAN_COL_NAME, SENDEDATUM_COL_NAME, VERFAHREN_COL_NAME, BETRIEB_COL_NAME, KASSE_COL_NAME);
}
