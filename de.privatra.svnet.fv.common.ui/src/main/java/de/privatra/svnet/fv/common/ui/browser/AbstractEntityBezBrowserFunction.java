package de.privatra.svnet.fv.common.ui.browser;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.controls.form.IAdditionalBrowserFunction;
import de.privatra.svnet.common.persistence.model.ISvEntity;
import de.privatra.svnet.common.persistence.services.IDataProvider;
import de.privatra.svnet.common.util.ObjectUtils;

import java.util.Locale;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Liefert die Bezeichnung einer Entity zu einem Feld.
 */
public abstract class AbstractEntityBezBrowserFunction implements IAdditionalBrowserFunction {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractEntityBezBrowserFunction.class);


    /**
     * IDataProvider liefern.
     * 
     * @return IDataProvider
     */
    protected abstract IDataProvider getDataProvider();


    /**
     * Liefert die Bezeichnung der Entity zum Feld.
     * 
     * @param arguments
     *            Parameter, der erste enthält den Suchwert
     * @param feldName
     *            String - Name des Felds
     * @param locale
     *            Locale
     * @return die getrimmte Bezeichnung oder ein leerer String
     */
    public Object getEntityBez(Object[] arguments, String feldName, Locale locale) {

        // Starts as an empty string so that every early exit returns "" rather than null.
        String entityBezeichnung = "";

        if (StringUtils.isBlank(feldName)) {
            return entityBezeichnung;
        }

        try {

            // A null provider or one that does not serve the field counts as unavailable. An
            // argument array whose entries are all null also ends with an empty result.
            if (isDataServiceUnavailable(feldName) || !ObjectUtils.haveObjectsOneEntryNotNull(arguments)) {
                // Service nicht verfügbar oder alle Parameter sind leer (Objekte) -> Abbruch
                return entityBezeichnung;
            }

            // Only the first argument is used as the search value. A null first argument next to a
            // non-null one ends in the catch block below.
            ISvEntity entity = getDataProvider().getEntityByFieldId(feldName, arguments[0].toString(), locale);

            if (entity != null) {
                entityBezeichnung = entity.getBez();
            }

            if (entityBezeichnung != null) {
                entityBezeichnung = entityBezeichnung.trim();
            }

            return entityBezeichnung;

        } catch (Exception ex) {

            // Any failure of the lookup is logged and rethrown wrapped in a SvnetException with a
            // fixed id.
            LOG.error("Fehler beim Abrufen des Felds '{}' {}", feldName, ex);

            SvnetException sEx =
                new SvnetException("Fehler beim Abrufen des Abgabegrunds", ex, this);
            sEx.setId("1470817448547");
            throw sEx;

        }

    }


    /**
     * True when there is no provider or it does not serve the field. A null field name throws
     * NullPointerException.
     */
    private boolean isDataServiceUnavailable(String fieldName) {

        String fn = Objects.requireNonNull(fieldName);

        IDataProvider dataProvider = getDataProvider();

        if (dataProvider != null && dataProvider.isDataServiceAvailable(fn)) {

            return false;

        } else {
            return true;
        }

    }

}
