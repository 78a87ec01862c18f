package de.privatra.svnet.fv.common.services;

import de.privatra.svnet.common.persistence.model.IGesendeteMeldung;
import de.privatra.svnet.common.persistence.model.IMeldung;
import de.privatra.svnet.fv.common.interfaces.IFvPdfBusinessLogic;

import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * Implementiert allgemeine Standardimplementierungen von PDF i. V. m. Fachverfahren.
 *
 * <p>
 * Enthält allgemeine, konstante Werte sowie Methoden zur Generierung des PDF-Dateinamens und des
 * Vorschau-Dateinamens.
 * </p>
 */
public abstract class AbstractFvPdfBusinessLogic implements IFvPdfBusinessLogic {
    /** Allgemeine Dateiendung */
    protected static final String FILE_EXTENSION = ".pdf";
    /** Ermittelt die Standard-Vorlage für den Dateinamen */
    public static final String DEFAULT_FILE_PATTERN_POSTFIX = "_%s_%s";
    /** Standardfilter zum Entfernen von Umlauten und anderen Zeichen. */
    public static final String FILENAME_CHARACTER_FILTER = "[^a-zA-Z0-9\\.\\-]";
    /** Standard PropertiesKey für eine Vorlage des Dateinamens für das Vorschau-PDF */
    public static final String RESOURCEBUNDLE_PREVIEWFILENAME_KEY = "previewfilename";
    /** Standard PropertiesKey für eine Vorlage des Dateinamens für das Druck-PDF */
    public static final String RESOURCEBUNDLE_SAVEFILENAME_KEY = "savefilename";

    /** Verfahrenskennung als Prefix */
    private String verfahrensId;

    /**
     * Initialisiert diese Fachverfahrens-spezifische Implementierung für PDF-Vorlagen
     *
     * @param verfahrensId Verfahrenskennung als Prefix
     */
    public AbstractFvPdfBusinessLogic(String verfahrensId) {
        this.verfahrensId = verfahrensId;
        // Throws NullPointerException for a null id, so getVerfahrensId never returns null on a
        // constructed object.
        Objects.requireNonNull(verfahrensId);

    }

    /**
     * @return Verfahrenskennung als Prefix
     */
    public String getVerfahrensId() {
        return verfahrensId;
    }

    /**
     * @return Standard-Vorlage für den Dateinamen <b>ohne Dateiendung</b>
     */
    protected final String getDefaultFilePattern() {
        // For an id "XY" this gives "XY_%s_%s"; callers append the extension.
        return getVerfahrensId() + DEFAULT_FILE_PATTERN_POSTFIX;
    }

    /**
     * Ermittelt ein Datum und lässt den Dateinamen von {@link #getPreviewFilename(Locale, String, String, Date)}
     * generieren.
     *
     * @param locale Locale. Nicht {@code null}
     * @param meldung Die Meldung. Nicht {@code null}
     * @return Dateiname des Vorschau-PDF-Dokuments
     * @see #getPreviewFilename(Locale, String, String, Date)
     */
    @Override
    public String getPreviewFilename(Locale locale, IGesendeteMeldung meldung) {
        String type = "";
        String formId = "";

        // A null meldung does not fail; type and formId stay empty strings. Only the type passes
        // the filename filter, while formId is used as returned.
        if (meldung != null) {
            type = getStringFilenamesafe(meldung.getArt());
            formId = meldung.getFormId();
        }

        final Date date = new Date();

        return getPreviewFilename(locale, type, formId, date);
    }

    /**
     * Ermittelt ein Datum und lässt den Dateinamen von {@link #getPreviewFilename(Locale, String, String, Date)}
     * generieren.
     *
     * @param locale Locale. Nicht {@code null}
     * @param form Die Meldung. Nicht {@code null}
     * @return Dateiname des Vorschau-PDF-Dokuments
     * @see #getPreviewFilename(Locale, String, String, Date)
     */
    @Override
    public String getPreviewFilename(Locale locale, IMeldung form) {
        String type = "";
        String formId = "";

        // Same as above: a null form yields empty type and formId, and formId is not filtered.
        if (form != null) {
            type = getStringFilenamesafe(form.getArt());
            formId = form.getFormId();
        }

        final Date date = new Date();

        return getPreviewFilename(locale, type, formId, date);
    }

    /**
     * Benutzt die unter {@link #RESOURCEBUNDLE_PREVIEWFILENAME_KEY} hinterlegte Vorlage.
     *
     * @param locale Locale. Nicht {@code null}
     * @param type Gemeldete Vorgangsart
     * @param formId Formular-ID
     * @param date Timestamp
     * @return Der Dateiname des Vorschau-PDFs
     * @see #getResourceValue(String, Locale)
     */
    protected String getPreviewFilename(Locale locale, String type, String formId, Date date) {
        final String pattern = getResourceValue(RESOURCEBUNDLE_PREVIEWFILENAME_KEY, locale) + FILE_EXTENSION;
        // Arguments are positional: 1 = type, 2 = date, 3 = formId. A pattern may reorder them
        // with indexed specifiers such as %3$s or format the date with %2$tY, and String.format
        // ignores surplus arguments. If the key is missing, the pattern is "previewfilename.pdf"
        // and no values appear.
        final String filename = String.format(pattern, type, date, formId);
        return filename;
    }

    /**
     * Ermittelt die Transaktionsnummer, ein Datum und lässt den Dateinamen von
     * {@link #getSaveFilename(Locale, String, String, String, Date)} generieren.
     *
     * @param locale Locale. Nicht {@code null}
     * @param meldung Die Meldung. Nicht {@code null}
     * @return Dateiname des zu speichernden PDF-Dokuments
     * @see #getSaveFilename(Locale, String, String, String, Date)
     */
    @Override
    public String getSaveFilename(Locale locale, IGesendeteMeldung meldung) {
        String tan = "";
        String type = "";
        String formId = "";
        final Date date = new Date();

        if (meldung != null) {
            // With a null meldung, tan, type and formId all stay empty strings.
            tan = String.valueOf(meldung.getTan());
            type = getStringFilenamesafe(meldung.getArt());
            formId = meldung.getFormId();
        }

        return getSaveFilename(locale, tan, type, formId, date);
    }

    /**
     * Ermittelt ein Datum und lässt den Dateinamen mit der übergebenen Transaktionsnummer von
     * {@link #getSaveFilename(Locale, String, String, String, Date)} generieren.
     *
     * @param locale Locale. Nicht {@code null}
     * @param form die Meldung. Nicht {@code null}
     * @param tan Transaktionsnummer für den Nachweis
     * @return Dateiname des zu speichernden PDF-Dokuments
     * @see #getSaveFilename(Locale, String, String, String, Date)
     */
    @Override
    public String getSaveFilename(Locale locale, IMeldung form, int tan) {
        // The tan is always included, even when form is null, so 0 becomes "0".
        final String tanString = String.valueOf(tan);
        String type = "";
        String formId = "";
        final Date date = new Date();

        if (form != null) {
            type = getStringFilenamesafe(form.getArt());
            formId = form.getFormId();
        }

        return getSaveFilename(locale, tanString, type, formId, date);
    }

    /**
     * Benutzt die unter {@link #RESOURCEBUNDLE_SAVEFILENAME_KEY} hinterlegte Vorlage.
     *
     * @param locale Locale. Nicht {@code null}
     * @param tan Transaktionsnummer für den Nachweis
     * @param type Gemeldete Vorgangsart
     * @param formId Formular-ID
     * @param date Timestamp
     * @return Der Dateiname des zu speichernden PDFs
     * @see #getResourceValue(String, Locale)
     */
    protected String getSaveFilename(Locale locale, String tan, String type, String formId, Date date) {
        final String pattern = getResourceValue(RESOURCEBUNDLE_SAVEFILENAME_KEY, locale) + FILE_EXTENSION;
        // The positional order differs from the preview: 1 = tan, 2 = type, 3 = date, 4 = formId.
        final String filename = String.format(pattern, tan, type, date, formId);
        return filename;
    }

    /**
     * Ermittelt einen Wert aus einer Vorlagendatei
     *
     * @param key Referenz auf den Wert
     * @param locale Sprachanfrage
     * @return Übersetzung des angefragten Wertes; sollte dieser nicht vorhanden sein, wird der Key direkt
     * zurückgeliefert
     */
    protected abstract String getResourceValue(String key, Locale locale);

    /**
     * Entfernt von einem Arbiträren Object die mit dem RegEx {@link #FILENAME_CHARACTER_FILTER} angegebenen Zeichen.
     *
     * @param value Beliebie Wert
     * @return Nicht-null String, in dem Zeichen entfernt wurden.
     */
    protected String getStringFilenamesafe(Object value) {
        if (value == null) {
            return "";
        } else {
            String raw = value.toString();
            // Drops every character except ASCII letters, digits, dot and hyphen, so "Ab c_1.x"
            // becomes "Abc1.x". Umlauts and underscores are removed, not transliterated.
            return raw.replaceAll(FILENAME_CHARACTER_FILTER, "");
        }
    }
}
