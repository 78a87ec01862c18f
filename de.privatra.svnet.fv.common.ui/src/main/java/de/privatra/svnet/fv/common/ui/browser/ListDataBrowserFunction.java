/*
 * Supplies list data for a form's list control when the page's script asks for it. The arguments
 * hold, by position, a control name, a search value, a JSON string of filter data and a sort
 * value, and a missing or null argument falls back to an empty value. The first data provider of
 * the active form controller that reports itself available for the control name delivers the
 * entities. ListDataConverter then turns them into the result handed back to the script.
 */
package de.privatra.svnet.fv.common.ui.browser;

import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.controller.IBaseController;
import de.privatra.svnet.common.controls.form.IAdditionalBrowserFunction;
import de.privatra.svnet.common.persistence.model.ISvEntity;
import de.privatra.svnet.common.persistence.services.IDataProvider;
import de.privatra.svnet.fv.common.ui.ListDataConverter;
import de.privatra.svnet.fv.common.ui.controller.IFormController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.contexts.Active;
import org.eclipse.e4.core.di.annotations.Optional;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Verwaltet den Datenabruf nicht-hierarchischer Datenlisten.
 *
 */
public class ListDataBrowserFunction implements IAdditionalBrowserFunction {

    private static final Logger LOG = LoggerFactory.getLogger(ListDataBrowserFunction.class);

    private static final int CONTROLNAME_INDEX = 0;

    private static final int SEARCHVALUE_INDEX = 1;

    /**
     * The JSON data sits at position 2 and the sort value at position 3, so a call with three
     * arguments carries no sort and sortValue stays empty.
     */
    private static final int DATA_INDEX = 2;

    private static final int SORT_INDEX = 3;

    @Inject
    @Optional
    @Active
    IBaseController controller;

    /**
     * This is the locale from the e4 context, passed on to the provider. The injection is
     * optional, so it may be null.
     */
    @Inject
    @Optional
    @Named("org.eclipse.e4.core.locale")
    Locale locale;


    /**
     * Führt den Datenabruf des Listencontrols aus.
     *
     * @param arguments
     *            Die Daten der Liste
     * @return die aufbereiteten Suchergebnisse
     */
    @Override
    public Object function(Object[] arguments) {

        try {

            LOG.debug("ListDataBrowserFunction({})", arguments);

            if (arguments != null) {
                Arrays.stream(arguments).peek(o -> LOG.debug("ListDataBrowserFunction Arg: {}", o));
            }

            String controlName;
            if (arguments != null && arguments.length > CONTROLNAME_INDEX
                    && arguments[CONTROLNAME_INDEX] != null) {
                controlName = arguments[CONTROLNAME_INDEX].toString();
            } else {
                controlName = "";
            }

            String searchValue = "";
            if (arguments != null && arguments.length > SEARCHVALUE_INDEX
                    && arguments[SEARCHVALUE_INDEX] != null) {
                searchValue = arguments[SEARCHVALUE_INDEX].toString();
            }

            String sortValue = "";
            if (arguments != null && arguments.length > SORT_INDEX
                    && arguments[SORT_INDEX] != null) {
                sortValue = arguments[SORT_INDEX].toString();
            }

            Map<String, Object> dataMap = null;

            // An empty string counts as no data, like a missing argument, and yields an empty map
            // instead of a parse attempt.
            if (arguments != null && arguments.length > DATA_INDEX && arguments[DATA_INDEX] != null
                    && arguments[DATA_INDEX].toString().length() > 0) {
                try {
                    // The JSON must describe an object, and the cast assumes string keys. A parse
                    // failure becomes an SvnetException with its own id, which the outer catch
                    // then wraps again under the general list-data id.
                    dataMap = (Map<String, Object>) JSonMapper.deserialize(arguments[DATA_INDEX].toString(), Map.class);

                } catch (IOException ex) {
                    LOG.error("Fehler beim Deserialisieren der Listenparameter", ex);

                    SvnetException sEx =
                            new SvnetException("Fehler beim Deserialisieren der Listenparameter", ex, this);
                    sEx.setId("1448463304193");
                    throw sEx;

                }

            } else {
                dataMap = new HashMap<String, Object>();
            }

            LOG.debug("ListDataBrowserFunction({}, {}, {})", controlName, searchValue, dataMap);

            List<ISvEntity> entityList = new ArrayList<>();
            // Only an IFormController can supply data providers. Any other active controller, or
            // none at all, leaves the list empty, and the converter gets that empty list.
            if (controller instanceof IFormController) {
                IFormController formController = (IFormController) controller;

                // Providers are tried in the controller's order and the first available one wins.
                // If none accepts the control name, the list stays empty.
                java.util.Optional<IDataProvider> optList = formController.getDataProvider().stream()
                        .filter(provider -> provider.isDataServiceAvailable(controlName)).findFirst();
                if (optList.isPresent()) {
                    entityList = optList.get().getListByFieldId(controlName, dataMap, locale, sortValue);
                }
            } else {
                LOG.debug("Aufruf der Funktion durch einen Nicht-IFormController. Wer ruft das auf?");
            }

            return ListDataConverter.convert(entityList);

        } catch (Exception ex) {

            LOG.error("Fehler beim Abrufen der Listendaten", ex);

            SvnetException sEx = new SvnetException("Fehler beim Abrufen der Listendaten", ex, this);
            sEx.setId("1416412219051");
            throw sEx;
        }
    }

}
