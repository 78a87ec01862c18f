package de.privatra.svnet.fv.common.interfaces;

import java.util.Locale;

/**
 * FvBusinessLogicManager treats a non-null result of getVerfahrensId(formId) as this procedure
 * claiming the form.
 */
public interface IFvBusinessLogic {

  String getVerfahrensId();

  /**
   * get Verfahrens id by FormId
   */
  String getVerfahrensId(String formId);

  String getVerfahrensname(Locale locale);

  String getVerfahrensname(Locale locale, String formId);

  IFormularBusinessLogic getFormularBusinessLogic();

  IFvPdfBusinessLogic getPdfBusinessLogic();

  String[] getFirmaFvErweiterungKeys();

  String[] getMitarbeiterFvErweiterungKeys();

  /**
   * Gibt true zurück, wenn das Entwurfsspeichern für das Verfahren unterstützt wird.
   */
  boolean isSaveDraftSupported();

  /**
   * Bestimmen, ob eine Default BNR zur Suche nach platzhalterBnrs bei Mitarbeiterdaten verwendet werden soll.
   */
  boolean isDefaultBnrAllowed(String defaultBNR);

  /**
   * Gibt true zurück, wenn die Datenübernahme (Migration) für das Verfahren aktiv ist.
   */
  boolean isMigrationActive();
}
