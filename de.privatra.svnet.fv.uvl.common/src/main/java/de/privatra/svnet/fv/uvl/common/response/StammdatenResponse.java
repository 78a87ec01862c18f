package de.privatra.svnet.fv.uvl.common.response;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.privatra.svnet.common.rest.response.ResponseStatus;
import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.Bestandsfehler;
import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.BestandsfehlerAntwort;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * Status starts as FAILED. It becomes OK when data is set and FAILED again when an error is set,
 * so the last effective setter call wins.
 */
public class StammdatenResponse {

    /**
     * A static set that contains all allowed HTTP error codes.
     */
    private static final int[] VALID_ERROR_CODES = new int[] { 201, 400, 401, 403, 404, 405, 415, 422, 500, 503 };
    private Object antwortStammdaten;
    private ResponseStatus status;
    private BestandsfehlerAntwort antwortBestandsfehler;
    private String errorMsg;
    private int errorCode;

    public StammdatenResponse() {
        this(ResponseStatus.FAILED);
    }

    public StammdatenResponse(ResponseStatus status) {
        // A null status is rejected here, while setStatus silently ignores null.
        this.status = Objects.requireNonNull(status);
    }

    public Object getAntwortStammdaten() {
        return antwortStammdaten;
    }

    public void setAntwortStammdaten(Object antwortStammdaten) {
        // A null argument is ignored and leaves both the data and the status unchanged.
        if (antwortStammdaten != null) {
            this.antwortStammdaten = antwortStammdaten;
            setStatus(ResponseStatus.OK);
        }
    }

    public ResponseStatus getStatus() {
        return status;
    }

    public void setStatus(ResponseStatus status) {
        if (status != null && !status.equals(this.status)) {
            this.status = status;
        }
    }

    public BestandsfehlerAntwort getAntwortBestandsfehler() {
        return antwortBestandsfehler;
    }

    public void setAntwortBestandsfehler(BestandsfehlerAntwort antwortBestandsfehler) {
        if (antwortBestandsfehler != null) {
            this.antwortBestandsfehler = antwortBestandsfehler;
            setStatus(ResponseStatus.FAILED);
        }
    }

    public String getErrorMsg() {
        // Never returns null; an unset message reads as "".
        if (errorMsg == null) {
            return "";
        }
        return errorMsg;
    }

    /**
     * Sets the message, if the ErrorMsg string is not empty.
     * 
     * @param errorMsg
     */
    public void setErrorMsg(String errorMsg) {
        if (StringUtils.isNotEmpty(errorMsg)) {
            this.errorMsg = errorMsg;
            setStatus(ResponseStatus.FAILED);
        }
    }

    /**
     * This method should be called if there was an HTTP error. The HTTP error code (e.g. 415, 500) should be valid which means in this case that it is contained in a define static list.
     *
     * It is important that the ErrorMsg is also set here because the HTTP status-number is only half the information it does not tell anything in explicit words.
     * 
     * @param errorCode The HTTP error number/code (e.g. 415, 500, ...) which has to be part of the {@link #VALID_ERROR_CODES}
     * @param errorMsg  Any text which explains what the HTTP error code/number represents
     */
    public void setError(int errorCode, String errorMsg) {
        // An unlisted code such as 418 leaves errorCode unchanged, but the message is still
        // applied. The status turns FAILED only if that message is non-empty.
        if (Arrays.stream(VALID_ERROR_CODES).anyMatch(validCode -> errorCode == validCode)) {
            this.errorCode = errorCode;
        }

        setErrorMsg(errorMsg);
    }

    /**
     * Returns the Http status Code of the last error that occurred or -1 to indicate that there wasn't any error.
     * 
     * @return
     */
    public int getErrorCode() {
        // The default 0 is reported as -1.
        return errorCode > 0 ? errorCode : -1;
    }

    /**
     * Checks if <code>getErrorMsg()</code> or <code>getAntwortBestandsfehler()</code> contain any error data. If there is data, it will return true.
     *
     * @return
     */
    public boolean hasAnyErrorText() {
        // True if either a Bestandsfehler text or a non-empty errorMsg exists.
        if (getAnyErrorText() != null) {
            return true;
        }
        return false;
    }

    /**
     * The the best available error text. it checks for <code>getAntwortBestandsfehler()</code> first and after this <code>getErrorMsg()</code>. So the (maybe easier to handle;) human readable text from
     * getAntwortBestandsfehler() gets the priority.
     *
     * This method returns null if there is no error text at all.
     *
     * @return The best possible human readable error String or null
     */
    @JsonIgnore
    public String getAnyErrorText() {
        String errorText = null;

        // 1. Try to get the text from the list of "Bestandsfehler"
        if (antwortBestandsfehler != null) {
            final List<Bestandsfehler> bestandsfehlerList = antwortBestandsfehler.getBestandsfehler();

            if (bestandsfehlerList != null && !bestandsfehlerList.isEmpty()) {
                // Only the first Bestandsfehler is used. A null entry or a null or empty text
                // falls back to errorMsg.
                final Bestandsfehler bf = bestandsfehlerList.get(0);
                if (bf != null) {
                    errorText = bf.getFehlertext();
                }
            }
        }

        // 2. Try to get the text from the "ErrorMsg"
        if (StringUtils.isEmpty(errorText)) {
            final String errMsg = getErrorMsg();
            // getErrorMsg returns "" when unset; this check keeps the result null instead of "".
            if (!errMsg.isEmpty()) {
                errorText = errMsg;
            }
        }

        return errorText;
    }
}
