/*
 * Turns an error reported by the page's JavaScript into an SvnetException that carries every
 * argument, logs it and shows it to the user through the StatusReporter. Nothing is thrown back to
 * the script, and the call always returns null.
 */
package de.privatra.svnet.fv.common.ui.browser;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.controls.form.IAdditionalBrowserFunction;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.services.statusreporter.StatusReporter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Meldet einen im JavaScript aufgetretenen Fehler mit den übergebenen Argumenten.
 */
public class JsErrorHandlerBrowserFunction implements IAdditionalBrowserFunction {

    private static final Logger LOG = LoggerFactory.getLogger(JsErrorHandlerBrowserFunction.class);

    private static final String ERROR_MSG = "Es ist ein Fehler in JavaScript aufgetreten.";

    @Inject
    StatusReporter reporter;


    @Override
    public Object function(Object[] arguments) {

        SvnetException svex = new SvnetException(ERROR_MSG, null, this);
        svex.setId("1467971386462");

        Map<String, String> map = new HashMap<>();

        if (arguments != null) {

            for (int i = 0; i < arguments.length; i++) {
                // Keys follow the argument position, so the third argument becomes "arg(2)". A
                // null argument is stored as an empty string, so every position appears in both
                // the exception info and the map.
                String key = new StringBuilder("arg(").append(i).append(")").toString();
                String val = "";

                if (arguments[i] != null) {
                    val = arguments[i].toString();
                }

                svex.addInfo(key, val);
                map.put(key, val);
            }

        }

        LOG.error("Geworfene JavaScript Exception", svex);

        IStatus status = reporter.newStatus(IStatus.ERROR, ERROR_MSG, svex);

        // The same key/value map goes along as extra report data, and SHOW asks the reporter to
        // display the status.
        reporter.report(status, StatusReporter.SHOW, new Object[] {map});

        return null;
    }

}
