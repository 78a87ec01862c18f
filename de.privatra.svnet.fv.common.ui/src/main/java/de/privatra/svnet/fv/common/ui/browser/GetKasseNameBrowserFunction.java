/*
 * Answers a script call with the name of the entry that bnService returns for the first argument
 * under the fixed first key "01". No argument means an empty search value, and no match gives an
 * empty string.
 */
package de.privatra.svnet.fv.common.ui.browser;

import de.privatra.svnet.common.controls.form.IAdditionalBrowserFunction;
import de.privatra.svnet.common.persistence.model.IBn;
import de.privatra.svnet.common.persistence.services.IBNService;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetKasseNameBrowserFunction implements IAdditionalBrowserFunction {

    private static final Logger LOG = LoggerFactory.getLogger(GetKasseNameBrowserFunction.class);

    @Inject
    private IBNService bnService;


    @Override
    public Object function(Object[] arguments) {

        String searchValue = "";

        if (arguments != null && arguments.length > 0) {
            searchValue = arguments[0].toString();
        }

        LOG.debug("GetKasseNameBrowserFunction({})", searchValue);

        // The service is a required injection here, so it is called without a null check.
        IBn bn = bnService.getBn("01", searchValue);

        if (bn != null) {
            return bn.getName();
        }

        return "";
    }

}
