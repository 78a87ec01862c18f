package de.privatra.svnet.fv.common.utils;

import java.text.SimpleDateFormat;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.Date;

/**
 * Hilfsklasse für die Extrahierung von Daten aus der Versicherungsnummer.
 */
public final class VersicherungsnummerUtils {
    
    private static final int MAX_DAYS_OF_MONTH = 31;
    private static final int START_INDEX_DAY = 0;
    private static final int START_INDEX_MONTH = 2;
    private static final int START_INDEX_YEAR = 4;
    private static final int DAY_MONTH_SIMPLEYEAR_LENGTH = 2;
    private static final int DATE_IN_SVNR_START = 2;
    private static final int DATE_IN_SVNR_END = 8;
    private static final int CENTURY_START = 0;
    private static final int CENTURY_END = 2;
    private static final int YEARS_12 = 12;
    private static final int ONE = 1;
    private static final int ONE_HUNDRED = 100;


    /**
     * Extrahiert das Geburtsdatum aus der Versicherungsnummer.
     * 
     * @param versicherungsnummer : Versicherungsnummer, aus der geburtsdatum extrahiert werden soll
     * @return Geburtsdatum oder null, wenn Versicherungsnummer nicht valide
     */
    public static Date extractGeburtsdatum(final String versicherungsnummer) {
        
        if (versicherungsnummer == null || !versicherungsnummer.matches("^.{2}\\d{6}.*")) {
            return null;
        }
        
        String gebDatumUnformatiert = versicherungsnummer.substring(DATE_IN_SVNR_START, DATE_IN_SVNR_END);
        
        // Tageswerte ueber 31 werden in Schritten von 32 auf einen gueltigen Tag zurueckgerechnet
        int day = Integer.parseInt(gebDatumUnformatiert.substring(START_INDEX_DAY, DAY_MONTH_SIMPLEYEAR_LENGTH));
        // Day codes above 31 are reduced by 32, so 45 becomes 13. 32 becomes 0, which LocalDate.of
        // later rejects.
        while (day > MAX_DAYS_OF_MONTH) {
            day-= MAX_DAYS_OF_MONTH + 1;
        }
        final int month = Integer.parseInt(gebDatumUnformatiert.substring(START_INDEX_MONTH, START_INDEX_MONTH + DAY_MONTH_SIMPLEYEAR_LENGTH));
        int year = Integer.parseInt(gebDatumUnformatiert.substring(START_INDEX_YEAR, START_INDEX_YEAR + DAY_MONTH_SIMPLEYEAR_LENGTH));
        
        final LocalDate currentLocalDate = LocalDate.now();
        final String currentYearOfLocalDate = String.valueOf(currentLocalDate.getYear());
        int currentCentury = Integer.valueOf(currentYearOfLocalDate.substring(CENTURY_START, CENTURY_END));
        final int currentSimpleYear = Integer.valueOf(currentYearOfLocalDate.substring(CENTURY_END));
        int estimatedCentury = currentCentury;
        
        // Liegt das zweistellige Jahr nach dem aktuellen, wird das vorherige Jahrhundert angenommen
        if (year > currentSimpleYear) {
            estimatedCentury-= ONE;
        }
        
        // Padding keeps one-digit years at two places, so century 20 and year 5 form 2005, not
        // 205.
        final String yearStr = (year < 10 ? "0" + year : year + "");
        // A month above 12, or a day past the end of the month, throws a DateTimeException here,
        // and null is returned.
        final LocalDate estimatedBirthday;
        try {
            estimatedBirthday = LocalDate.of(Integer.parseInt(estimatedCentury + yearStr), month, day);
        } catch (DateTimeException e) {
            return null;
        }
        
        // Wenn noch keine 12 Jahre seit dem Geburtsdatum vergangen sind
        final Period periodDiff = Period.between(estimatedBirthday, currentLocalDate);
        // A birthday less than 12 years ago moves back one more century. In 2024, "20" first gives
        // 2020, age 4, and then 1920.
        if (periodDiff.getYears() < YEARS_12) {
            estimatedCentury-= ONE;
        }
        
        year+= estimatedCentury * ONE_HUNDRED;
        
        // The date is set to midnight in the JVM's default zone. SimpleDateFormat below uses the
        // same zone, so yyyyMMdd shows the same calendar date.
        return Date.from(LocalDate.of(year, month, day).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
    
    
    /**
     * Extrahiert das Geburtsdatum aus der Versicherungsnummer im JSON-Format: yyyyMMdd.
     * 
     * @param versicherungsnummer : Versicherungsnummer, aus der geburtsdatum extrahiert werden soll
     * @return Geburtsdatum als String oder null, wenn Versicherungsnummer nicht valide
     */
    public static String extractGeburtsdatumAsJsonFormattedString(String versicherungsnummer) {
        
        String gebDatumString = null;
        final Date geburtsdatum = VersicherungsnummerUtils.extractGeburtsdatum(versicherungsnummer);
        if (geburtsdatum != null) {
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            gebDatumString = sdf.format(geburtsdatum);
        }
        return gebDatumString;
    }
    
}
