package de.privatra.svnet.common.service.internal;

/**
 * Exception, das geworfen wird, wenn die Benutzerrolle nicht mit dem Backend übereinstimmt.
 * <p>
 * Wird vom {@link UnauthorizedFilter} geworfen.
 */
public class UserRoleChangedException extends RuntimeException {

    /**
     * Unchecked, so it can leave UnauthorizedFilter.filter, which declares only IOException.
     */
    private static final long serialVersionUID = 7529234610721804267L;

    /**
     * @param message
     *            Message
     */
    public UserRoleChangedException(final String message) {
	super(message);
    }
}
