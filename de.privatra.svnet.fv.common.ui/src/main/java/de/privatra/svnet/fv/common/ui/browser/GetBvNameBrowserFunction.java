/*
 * Answers a script call with the short name of the record that bvService finds for the first
 * argument, or an empty string when there is no argument, no service or no match.
 */
package de.privatra.svnet.fv.common.ui.browser;

import de.privatra.svnet.common.controls.form.IAdditionalBrowserFunction;
import de.privatra.svnet.common.persistence.model.IBv;
import de.privatra.svnet.common.persistence.services.IBVService;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Optional;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ermittelt die Kurzbezeichnung des Bv zur übergebenen Bn.
 */
public class GetBvNameBrowserFunction implements IAdditionalBrowserFunction {

    private static final Logger LOG = LoggerFactory.getLogger(GetBvNameBrowserFunction.class);

    /**
     * This injection is optional, so without an IBVService in the context the field stays null,
     * the lookup is skipped and the result is the empty string.
     */
    @Inject
    @Optional
    private IBVService bvService;


    @Override
    public Object function(Object[] arguments) {

        String searchValue = "";

        if (arguments != null && arguments.length > 0) {
            searchValue = arguments[0].toString();
        }

        LOG.debug("GetBvNameBrowserFunction({})", searchValue);

        IBv bv = null;

        if (bvService != null) {

            bv = bvService.getBvByBn(searchValue);

        }

        if (bv != null) {
            return bv.getKurzBez();
        }

        return "";
    }

}
