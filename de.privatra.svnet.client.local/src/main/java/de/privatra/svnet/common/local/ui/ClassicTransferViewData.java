package de.privatra.svnet.common.local.ui;

import de.privatra.svnet.client.local.db.ImportStatus;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

/**
 * Datenklasse für die Übernahme aus Vorgängerversion sv.net/classic.
 * 
 */
public class ClassicTransferViewData {
  /**
   * Defaults to false, so setInput shows the not-accessible warning unless the flag was set to
   * true.
   */
  private boolean accessible;
  private Path exePath;
  private boolean testExecution;
  private String errorMessage;
  private boolean statusVisible;
  private boolean conditionsAccepted;
  private List<String> protokollMeldungen;
  private Map<String, Integer> dataInfo;
  private Map<String, ImportStatus> importStatus;
  /**
   * Schlüssel für Stammdaten
   */
  public static final String KEY_STAMMDATEN = "Stammdaten";
  /**
   * Schlüssel für Meldungen
   */
  public static final String KEY_MELDUNGEN = "Meldungen";

  /**
   * @return ob die Anwendung sv.net/classic aufrufbar ist
   */
  public boolean isAccessible() {
    return this.accessible;
  }

  /**
   * @param accessible
   *          flag
   */
  public void setAccessible(final boolean accessible) {
    this.accessible = accessible;
  }

  /**
   * @return Pfad der Exe-Datei der Vorgänger-Anwendung
   */
  public Path getExePath() {
    return this.exePath;
  }

  /**
   * @param exePath
   *          Exe-Pfad
   */
  public void setExePath(final Path exePath) {
    // May stay null; setInput only fills the path field when this is set. getFormData always
    // replaces it with the field text.
    this.exePath = exePath;
  }

  /**
   * @return ob Testausführung
   */
  public boolean isTestExecution() {
    return this.testExecution;
  }

  /**
   * @param testExecution
   *          flag
   */
  public void setTestExecution(final boolean testExecution) {
    this.testExecution = testExecution;
  }

  /**
   * @return Falls Error-Meldung vorhanden, Angabe sonst null
   */
  public String getErrorMessage() {
    // null means no error; the view then opens no error dialog.
    return this.errorMessage;
  }

  /**
   * @param errorMessage
   *          Error
   */
  public void setErrorMessage(final String errorMessage) {
    this.errorMessage = errorMessage;
  }

  /**
   * @return um Protokoll-Meldungen anzuzeigen
   */
  public boolean isStatusVisible() {
    return this.statusVisible;
  }

  /**
   * @param statusVisible
   *          um Protokoll-Meldungen anzuzeigen
   */
  public void setStatusVisible(final boolean statusVisible) {
    this.statusVisible = statusVisible;
  }

  /**
   * @return Protokoll-Meldungen
   */
  public List<String> getProtokollMeldungen() {
    return this.protokollMeldungen;
  }

  /**
   * @param protokollMeldungen
   *          List
   */
  public void setProtokollMeldungen(final List<String> protokollMeldungen) {
    // The list is stored by reference, so later changes by the caller are visible here.
    this.protokollMeldungen = protokollMeldungen;
  }

  /**
   * @return Info/Anzahl pro übertragenem Typ
   */
  public Map<String, Integer> getDataInfo() {
    return this.dataInfo;
  }

  /**
   * @param dataInfo
   *          Info/Anzahl pro übertragenem Typ
   */
  public void setDataInfo(final Map<String, Integer> dataInfo) {
    // The map is stored and returned by reference, as are the other collections in this class.
    this.dataInfo = dataInfo;
  }

  /**
   * @return Import-Status pro Schlüssel
   */
  public Map<String, ImportStatus> getImportStatus() {
    return this.importStatus;
  }

  /**
   * @param importStatus
   *          ImportStatus
   */
  public void setImportStatus(final Map<String, ImportStatus> importStatus) {
    this.importStatus = importStatus;
  }

  /**
   * @return ob Bedingungen der Nutzung akzeptiert
   */
  public boolean isConditionsAccepted() {
    return this.conditionsAccepted;
  }

  /**
   * @param conditionsAccepted
   *          flag
   */
  public void setConditionsAccepted(final boolean conditionsAccepted) {
    // Written by getFormData from the checkbox state at the moment the form is read.
    this.conditionsAccepted = conditionsAccepted;
  }
}
