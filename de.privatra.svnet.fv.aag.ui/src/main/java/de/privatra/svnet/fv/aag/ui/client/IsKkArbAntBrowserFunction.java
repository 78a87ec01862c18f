/*
 * Answers a browser-side call with a Boolean: a non-null String first argument that matches the
 * strict DDDDDDDD pattern is handed to the injected IBNService, whose isKkArbAnt answer is
 * returned, and every other input yields Boolean.FALSE.
 */
package de.privatra.svnet.fv.aag.ui.client;

import de.privatra.svnet.common.RegexMatchHelper;
import de.privatra.svnet.common.controls.form.IAdditionalBrowserFunction;
import de.privatra.svnet.common.persistence.services.IBNService;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Prueft ob eine Betriebsnummer zu einem KK-Arbeitgeber gehoert
 */
public class IsKkArbAntBrowserFunction implements IAdditionalBrowserFunction {

    private static final Logger LOG = LoggerFactory.getLogger(IsKkArbAntBrowserFunction.class);

    @Inject
    private IBNService bnService;

    @Override
    public Object function(final Object[] arguments) {
        // Default answer, kept for null or empty arguments, a null or non-String first argument,
        // and numbers that fail the pattern.
        Boolean isKkArbAnt = Boolean.FALSE;
        if (arguments != null && arguments.length != 0 && arguments[0] != null) {
            final Object bnObj = arguments[0];

            if (!(bnObj instanceof String)) {
                return isKkArbAnt;
            }

            final String bn = (String) bnObj;

            LOG.debug("Apply IsKkArbAntBrowserFunction() for BN = '{}'", bn);

            // Nur Betriebsnummern im strikten Format werden geprueft
            if (RegexMatchHelper.matches(bn, RegexMatchHelper.RegexPatternEnum.DDDDDDDD_STRICT)) {
                // Because of the pattern check above, the service only ever sees well-formed
                // numbers.
                isKkArbAnt = bnService.isKkArbAnt(bn);
            }

            return isKkArbAnt;
        } else {
            return isKkArbAnt;
        }
    }

}
