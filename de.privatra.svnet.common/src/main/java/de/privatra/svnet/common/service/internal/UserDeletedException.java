package de.privatra.svnet.common.service.internal;

/**
 * Exception, das geworfen wird, wenn der Benutzer nicht vorhanden ist.
 * <p>
 * Wird vom {@link UnauthorizedFilter} geworfen.
 */
public class UserDeletedException extends RuntimeException {

    /**
     * Unchecked, so it can leave UnauthorizedFilter.filter, which declares only IOException.
     */
    private static final long serialVersionUID = -5303527749379504187L;

    /**
     * @param message
     *            Message
     */
    public UserDeletedException(final String message) {
	super(message);
    }
}
