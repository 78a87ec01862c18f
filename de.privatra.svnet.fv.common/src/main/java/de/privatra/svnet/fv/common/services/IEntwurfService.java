package de.privatra.svnet.fv.common.services;

import de.privatra.svnet.fv.common.EntwurfType;
import de.privatra.svnet.fv.common.interfaces.IMeldungConverter;

import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * Services für Entwurfsverwaltung.
 */
public interface IEntwurfService {

    /** Event-Topic für die Aktualisierung der Entwurfsliste */
    public final static String EVENT_DRAFTLIST_CHANGED_TOPIC = "svnet/local/drafts/list/changed";

    /**
     * Methode, um den Entwurf zu speichern
     *
     * @param context Application-Kontext
     * @param meldungConverter
     * @param formId
     * @param entwurfType
     * @throws Exception Fehler beim Speichern des Entwurfs
     */
    public void saveEntwurf(IEclipseContext context, IMeldungConverter meldungConverter, String formId,
            EntwurfType entwurfType) throws Exception;

    /**
     * Löscht einen Entwurf
     *
     * @param context Application-Kontext
     * @throws Exception Fehler beim Löschen
     */
    public void deleteEntwurf(IEclipseContext context) throws Exception;

    /**
     * Prüft, ob Entwürfe vorhanden sind
     *
     * @return Flag zur Ermittlung, ob Enwürfe vorhanden sind
     */
    public boolean hasEntwurf();

    /**
     * Liefert die Id der View, die zum Bearbeiten der Entwürfe verwendet werden kann.
     *
     * @return Id der View, {@code null} wenn Entwürfe nicht unterstützt werden.
     */
    public String getEntwurfViewId();
}
