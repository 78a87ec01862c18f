/*
 * Maps a numeric BSSL response code to a ResponseStatus and logs the code at debug level.
 */
package de.privatra.svnet.fv.common.connect;

import de.privatra.svnet.common.rest.response.ResponseStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Korrekte Interpretation des Bssl-Response-Code.
 *
 */
public class BsslResponceCheck {

	private static final Logger LOG = LoggerFactory.getLogger(BsslResponceCheck.class);
    private static final int BSSL_RETURN_CODE_6 = 6;
    private static final int BSSL_RETURN_CODE_102 = 102;

    public static ResponseStatus getStatus(int bsslResponseCode){
        LOG.debug("BSSL-Response-Code: {}", Integer.valueOf(bsslResponseCode));
        // Only 0, 6 and 102 give OK; every other code, negative ones included, gives FAILED.
        if((bsslResponseCode == 0 || bsslResponseCode == BSSL_RETURN_CODE_6 || bsslResponseCode == BSSL_RETURN_CODE_102)) {
            return ResponseStatus.OK;
        }
        return ResponseStatus.FAILED;
    }
	    
}
