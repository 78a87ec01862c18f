/*
 * Runs once the HTML form page reports that it has loaded in the browser. It marks the
 * HtmlFormView held by the active SwtView as loaded, then announces that view on the opened topic
 * of the event bus, so it depends on the injection context holding the form's view when the script
 * calls back.
 */
package de.privatra.svnet.fv.common.ui.browser;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.controls.SwtView;
import de.privatra.svnet.common.controls.form.IAdditionalBrowserFunction;
import de.privatra.svnet.fv.common.ui.HtmlFormView;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.Active;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.swt.widgets.Event;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Nachdem das View auf der HTML-Seite im Browser geladen wurde, so wird diese Funktion aufgerufen. Damit wird
 * evtl. ein standardisierte Aktion gestartet, die ein View sofort nach dem Laden im Browser benötigt.
 */
public class FormLoadedBrowserFunction implements IAdditionalBrowserFunction {

    private static final Logger LOG = LoggerFactory.getLogger(FormLoadedBrowserFunction.class);

    @Inject
    private IEventBroker eventBroker;

    @Inject
    @Optional
    @Active
    private SwtView swtView;


    @Override
    public Object function(Object[] arguments) {

        try {

            LOG.debug("FormView loaded. Enabling...");

            // If no active view was injected, or its object is not an HtmlFormView, the exception
            // lands in the catch below and is rethrown as an SvnetException.
            HtmlFormView svnetView = (HtmlFormView) swtView.getObject();

            svnetView.setLoaded(true);

            LOG.debug("FormView loaded. Enabled!");

            Event event = new Event();

            event.data = svnetView;

            // The flag is set before this synchronous send, so handlers of the opened topic
            // already see a loaded view.
            eventBroker.send("de/privatra/svnet/common/controls/view/opened", event);

            return null;

        } catch (Exception ex) {

            SvnetException svEx = new SvnetException("Fehler beim Start des Formulars.", ex, this);
            svEx.setId("1447083329605");
            throw svEx;

        }

    }

}
