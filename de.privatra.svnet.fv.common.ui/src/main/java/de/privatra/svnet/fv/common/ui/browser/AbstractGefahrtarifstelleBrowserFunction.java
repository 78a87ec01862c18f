package de.privatra.svnet.fv.common.ui.browser;

import de.privatra.svnet.common.controls.form.IAdditionalBrowserFunction;
import de.privatra.svnet.common.persistence.services.IUVGTService;
import de.privatra.svnet.fv.common.DateConverter;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Verwaltet den Datenabruf nicht-hierarchischer Datenlisten.
 * 
 */
public abstract class AbstractGefahrtarifstelleBrowserFunction implements IAdditionalBrowserFunction {

    private static final Logger LOG =
        LoggerFactory.getLogger(AbstractGefahrtarifstelleBrowserFunction.class);

    /**
     * Anzahl der erwarteten Datumsfelder für das Datum "von" und "bis".
     */
    private static final int COUNT_OF_DATES = 2;

    @Inject
    private IUVGTService uvgtService;


    /**
     * Diese Methode konvertiert angegebene Java scipt Object [], damit alle DB Abfrage Methoden damit arbeiten
     * können. Ruft dann die konkreten Datenabruf-Methoden auf.
     * 
     * @param arguments
     *            die JavaScript Parameter
     * @return das Ergebnis des Datenabrufs oder ein leeres Object Array
     */
    @Override
    public final Object function(Object[] arguments) {

        // The conversion runs before the size check, so subclasses must accept null or empty
        // arguments.
        Object[] convertedParams = convertParams(arguments);

        // Parameter müssen übergeben worden sein
        if (!isSizeOfConvertedParamsOk(arguments, convertedParams)) {
            // Returns an empty Object[] instead of null, so the caller always gets an array.
            return getEmptyObjectArrIfNull(null);
        }

        // Reached only when at least one argument was passed and convertParams returned exactly as
        // many values.
        return retrieveData(convertedParams);

    }


    // Prüft ob die konkreten konvertierten Listenparameter sinnvoll belegt wurden.
    /**
     * Diese Methode vergleicht die Größe der Arrays. Dazu werden die Arrays als Parameter erhalten und dann
     * erhält man die Größe. Wenn ein Array Null ist, wird ein leeres Object Array erzeugt und dann vergleicht man
     * die Größe der beiden Array.
     * 
     * @param from
     *            hier ist das Object Array (bevor es konvertiert wurde)
     * @param to
     *            hier ist das Object Array (nachdem es konvertiert wurde)
     * @return true, wenn beide Arrays die selbe größe haben. Da das Array größe größer als 0 sein soll.
     */
    private boolean isSizeOfConvertedParamsOk(Object[] from, Object[] to) {

        // A null array counts as length 0, so a null input or a null conversion result fails the
        // check.
        Object[] fromObjArrNotNull = getEmptyObjectArrIfNull(from);

        Object[] toObjArrNotNull = getEmptyObjectArrIfNull(to);

        if (fromObjArrNotNull.length > 0 && fromObjArrNotNull.length == toObjArrNotNull.length) {

            return true;

        } else {
            return false;
        }

    }


    /**
     * Wenn ein Object als Object Array gegeben ist, so ist ein Objekt-Array zurückgeben. Wenn das Object Array NULL
     * ist, dann liefere man eine neue leeres Object Array.
     * 
     * @param obj
     *            das Object Array ,d as geprüft werden soll
     * @return ein Object Array immer
     */
    private static Object[] getEmptyObjectArrIfNull(Object[] obj) {
        if (obj == null) {
            return new Object[0];
        }

        return obj;
    }


    /**
     * IUVGTService liefern.
     * 
     * @return IUVGTService
     */
    protected Object getService() {
        return uvgtService;
    }


    /**
     * Konvertiert das Object zur Array.
     * 
     * @param dateObj
     *            JavaScript Objekt zur Konvertierung des Datums von Integer in Date
     * @param bnrUvObj
     *            JavaScript Objekt mit der Betriebsnummer des Unternehmers für den der Datensatz gespeichert werden
     *            soll.
     * @param bnrGtsObj
     *            JavaScript Objekt mit der Betriebsnummer des Trägers für den der Datensatz gespeichert werden
     *            soll.
     * @return Date [] mit Beginn und Ende. Wenn fremd GTS, dann beginnt es am 1.1. des Vorjahres.
     */
    protected Date[] convertDateFromAndToArray(
        Object dateObj,
        Object bnrUvObj,
        Object bnrGtsObj) {

        // Always two slots: index 0 holds the begin, index 1 holds the end.
        Date[] dateFromAndTo = new Date[COUNT_OF_DATES];

        String beginnRaw = null;

        String endeRaw = null;

        if (dateObj != null) {

            Object[] dates = null;

            // Accepts an array already built in JavaScript or a comma-separated string. A value
            // without a comma only sets the begin.
            if (dateObj.getClass().isArray()) {

                // Bereits im JavaScript konvertiert
                dates = (Object[]) dateObj;

            } else {

                // Falls nicht im JavaScript konvertiert wurde, wird der String zerlegt.
                dates = dateObj.toString().split(",");

            }
            // Nun die Daten anpassen
            if (dates.length > 0 && dates[0] != null) {
                // Missing or null entries leave the raw value null, and it is passed on to the
                // converter as null.
                beginnRaw = dates[0].toString();
            }

            if (dates.length > 1 && dates[1] != null) {
                endeRaw = dates[1].toString();
            }

        }

        // The begin is converted first because its calendar is the second argument of the end
        // conversion.
        Calendar beginn =
            DateConverter.convertSafeInputFormat(
                beginnRaw,
                new GregorianCalendar());

        Calendar ende =
            DateConverter.convertSafeInputFormat(
                endeRaw,
                beginn);

        // Fremd GTS: immer ab 1.1 des letzten Kalenderjahres
        boolean fremdGTS = bnrUvObj != null && !bnrUvObj.equals(bnrGtsObj);

        // A foreign GTS exists only when bnrUvObj is non-null and not equal to bnrGtsObj. Its
        // begin moves to 1 January of the previous year, so a begin in June of year N becomes 1
        // January of year N-1. The time of day is kept.
        if (fremdGTS) {

            beginn.add(Calendar.YEAR, -1);

            beginn.set(Calendar.MONTH, Calendar.JANUARY);

            beginn.set(Calendar.DAY_OF_MONTH, 1);

        }

        LOG.debug("Dates: {} {}", beginn, ende);

        // The Date values are taken only after the foreign-GTS adjustment.
        dateFromAndTo[0] = beginn.getTime();

        dateFromAndTo[1] = ende.getTime();

        return dateFromAndTo;

    }

    /**
     * Macht die Konvertierung des Parameters in passende Datentypen.
     * 
     * @param arguments
     *            Die Daten der Liste
     * @return die konvertierten Daten
     */
    protected abstract Object[] convertParams(Object[] arguments);


    /**
     * Startet die DB Abfrage.
     * 
     * @param convertedParams
     *            Die konkreten konvertierten Listenparameter
     * @return die aufbereiteten Suchergebnisse
     */
    protected abstract Object retrieveData(Object[] convertedParams);
}
