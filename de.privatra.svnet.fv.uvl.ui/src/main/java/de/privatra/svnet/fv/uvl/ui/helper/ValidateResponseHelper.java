package de.privatra.svnet.fv.uvl.ui.helper;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.svnet.common.rest.response.ResponseStatus;
import de.privatra.svnet.fv.uvl.common.UvlUtils;
import de.privatra.svnet.fv.uvl.common.response.StammdatenResponse;

import java.util.Arrays;
import java.util.Objects;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.widgets.Shell;

/**
 * A <code>ValidateResponseHelper</code> used for the Lohnsummenmeldung UV.
 * 
 * 
 */
public class ValidateResponseHelper {

    /*
     * error code for web service about business rules which are currently not
     * allowed to be done (example: an Ankuendigung already exists in ITSG-BW)
     */
    private static final int ERROR_CODE_400 = 400;
    
    private static final int ERROR_CODE_401 = 401;
    
    /*
     * error code for the web service about using wrong credentials
     */
    private static final int ERROR_CODE_403 = 403;
    
    /*
     * error code for the web service about a required Kuendigung is not
     * available in ITSG-BW
     */
    private static final int ERROR_CODE_404 = 404;
    
    /*
     * error code for the web service about a runtime exception
     */
    private static final int ERROR_CODE_500 = 500;
    
    /*
     * error code for the web service about not being available
     */
    private static final int ERROR_CODE_503 = 503;

    private Shell parentShell;
    private UvStammdatenValidationErrorMessages messages;

    /**
     * The parent shell is the Shell active in the context when the helper is built; messages must
     * not be null.
     */
    public ValidateResponseHelper(IEclipseContext context, UvStammdatenValidationErrorMessages messages) {
        this.parentShell = context.getActive(Shell.class);
        this.messages = Objects.requireNonNull(messages);
    }

    /**
     * Parses the <code>Response</code> which can be retrieved depending
     * response status
     * 
     * @param response
     *            A <code>Response</code> from the DGUV web service
     * 
     * @return <b>true</b>: If no error messages were retrieved, <b>false</b>:
     *         Otherwise
     */
    public boolean validateResponse(StammdatenResponse response) {

        // Initialize return value
        boolean isResponseOk = false;

        // A null response counts as failed but opens no dialog.
        if (response == null) {
            return isResponseOk;
        }

        // Validate for response status OK
        if (ResponseStatus.OK == response.getStatus()) {
            isResponseOk = true;
        }
        else {
            int errorCode = response.getErrorCode();

            // Codes without a fixed text yield an empty string, so the response's own error text
            // is shown instead.
            String errorMsg = chooseErrorMessageByErrorCode(errorCode);

            if (errorMsg.isEmpty()) {
                errorMsg = response.getAnyErrorText();
            }

            // Show the chosen error message
            BaseMessageDialog errorMsgDialog = new BaseMessageDialog(parentShell);
            // Not blocking on open, so the caller goes on while the information dialog is still
            // shown.
            errorMsgDialog.setBlockOnOpen(false);
            errorMsgDialog.openInformation(messages.title, errorMsg);
        }

        return isResponseOk;
    }


    /**
     * The Beitragsmassstab is matched as its decimal string against UvlUtils' list, so 3 matches
     * only the entry "3". On a match the lohnnachweisUnnecessary text becomes the response's error
     * message and the response goes through validateResponse. The response must not be null when
     * the value matches.
     */
    public boolean isLohnnachweisDueToBeitragsmassstabUnnecessary(StammdatenResponse response, int beitragsmassstab) {
        boolean isLohnnachweisUnnecessary = Arrays.asList(UvlUtils.getBeitragsmasstabOhneLohnnachweis())
                .contains(String.valueOf(beitragsmassstab));
        if (isLohnnachweisUnnecessary) {
            response.setErrorMsg(messages.lohnnachweisUnnecessary);
            validateResponse(response);

        }
        return isLohnnachweisUnnecessary;
    }
    
    /**
     * Retrieve specific error message of dguv web service depending error code.
     * 
     * @param errorCode
     *            An error code which identifies the specific error of the dguv
     *            web service about the announcement
     * @return Error message depending on the given error code.
     */
    private String chooseErrorMessageByErrorCode(int errorCode) {

        // Stays empty for every code not listed below; validateResponse then falls back to the
        // response's text.
        String errorMsg = "";

        // @formatter:off
        switch (errorCode) {
            case ERROR_CODE_400:
                errorMsg = messages.errorCode400;
                break;
            case ERROR_CODE_401:
                errorMsg = messages.errorCode401;
                break;
            case ERROR_CODE_403:
                errorMsg = messages.errorCode403;
                break;
            case ERROR_CODE_404:
                errorMsg = messages.errorCode404;
                break;
            case ERROR_CODE_500:
                errorMsg = messages.errorCode500;
                break;
            case ERROR_CODE_503:
                errorMsg = messages.errorCode503;
                break;
            default:
                break;
        }
        // @formatter:on

        return errorMsg;
    }
}
