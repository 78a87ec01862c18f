package de.privatra.svnet.common.service;

import de.privatra.svnet.common.MultipleResultException;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.persistence.model.FirmaFvErweiterung;
import de.privatra.svnet.common.persistence.model.FormularFirma;
import de.privatra.svnet.common.persistence.model.Mitarbeiter;
import de.privatra.svnet.common.persistence.model.MitarbeiterFvErweiterung;

import java.util.List;
import java.util.function.Predicate;

/**
 * Fassade zur Steuerung des Zugriffs auf die Firmendaten fuer das Formverbund.
 *
 */
public interface IFormDataDSService {

  // FIRMENDATEN

  /**
   * Liefert die Firmendaten fuer die Bearbeitung der Daten in der AppView.
   *
   * @param bnr Betriebsnr.
   * @return Liste der Firmendaten
   */
  List<FormularFirma> getFirmenList(String bnr);

  /**
   * Liefert die Firmendaten fuer die Bearbeitung der Daten in der AppView.
   *
   * @param parms Suchparameter
   * @return die gefundenen Firmendaten
   * @throws SvnetException bei Fehlern waehrend der Suche
   */
  FormularFirma getFormularFirma(Predicate<FormularFirma> parms) throws SvnetException;

  /**
   * Speichert die Firmendaten in der AppView.
   *
   * @param firmaEntity Zu speichernde Firmendaten
   * @return <code>true</code> bei erfolgreichem Speichern
   */
  boolean saveFormularFirma(FormularFirma firmaEntity);

  /**
   * Loescht alle im lokalen Repository befindlichen Firmendaten.
   *
   * @return <code>true</code> bei erfolgreichem Loeschen
   */
  boolean deleteAllFormularFirma();

  // FIRMENDATEN (ERWEITERT)

  /**
   * Liefert erweiterte Firmendaten.
   *
   * @param firmaId Firmennr/Kundennr/ES-Nr.?
   * @return Erweiterte Firmendaten
   * @throws SvnetException bei Fehlern waehrend der Suche
   */
  FirmaFvErweiterung getFirmaFvErweiterung(String firmaId) throws SvnetException;

  /**
   * Speichert die erweiterten Firmendaten in das lokale Repository.
   *
   * @param firmaErweiterungEntity Zu speichernde erweiterte Firmendaten
   * @return <code>true</code> bei erfolgreichem Speichern
   */
  boolean saveFirmaErweiterung(FirmaFvErweiterung firmaErweiterungEntity);

  // MITARBEITERDATEN

  /**
   * Liefert eine Liste von Mitarbeitern zu einer Firma.
   *
   * @param firmaId Firmennr/Kundennr/ES-Nr.?
   * @return Liste von Mitarbeitern
   */
  List<Mitarbeiter> getMitarbeiterList(String firmaId);

  /**
   * Liefert Mitarbeiter.
   *
   * @param parms Suchparameter
   * @return der gefundene Mitarbeiter
   * @throws MultipleResultException Wird geworfen, wenn keine oder mehr als ein Mitarbeiter gefunden werden.
   */
  Mitarbeiter getMitarbeiter(Predicate<Mitarbeiter> parms) throws MultipleResultException;

  /**
   * Speichert Mitarbeiterdaten.
   *
   * @param mitarbeiterEntity Daten des zu speichernden Mitarbeiters
   * @return <code>true</code> bei erfolgreichem Speichern
   */
  boolean saveMitarbeiter(Mitarbeiter mitarbeiterEntity);

  /**
   * Loescht alle Mitarbeiterdaten aus dem lokalen Repository.
   *
   * @return <code>true</code> bei erfolgreichem Loeschen
   */
  boolean deleteAllMitarbeiter();

  /**
   * Loescht die Daten eines Mitarbeiters aus dem lokalen Repository.
   *
   * @param mitarbeiterId Eindeutige Id des zu loeschenden Mitarbeiters
   * @return <code>true</code> bei erfolgreichem Loeschen
   */
  boolean deleteMitarbeiter(String mitarbeiterId);

  // MITARBEITERDATEN(ERWEITERT)

  /**
   * Liefert erweiterte Mitarbeiterdaten zu einer Firma.
   *
   * @param firmaId Firma, zu der die Mitarbeiterdaten gehoeren
   * @return Liste erweiterter Mitarbeiterdaten
   * @throws SvnetException bei Fehlern waehrend der Suche
   */
  List<MitarbeiterFvErweiterung> getMitarbeiterFvErweiterungen(String firmaId) throws SvnetException;

  /**
   * Liefert erweiterte Mitarbeiterdaten.
   *
   * @param firmaId Firmennr /Kundennr / ES-Nr.?
   * @param mitarbeiterId eindeutige Id des im Frontend selektierten Mitarbeiters
   * @return Erweiterte Mitarbeiterdaten
   */
  MitarbeiterFvErweiterung getMitarbeiterFvErweiterung(String firmaId, String mitarbeiterId);

  /**
   * Speichert erweiterte Mitarbeiterdaten im lokalen Repository.
   *
   * @param mitarbeiterErweiterungEntity Die erweiterten, zu speichernden Mitarbeiterdaten
   * @return <code>true</code> bei erfolgreichem Speichern
   */
  boolean saveMitarbeiterErweiterung(MitarbeiterFvErweiterung mitarbeiterErweiterungEntity);

}
