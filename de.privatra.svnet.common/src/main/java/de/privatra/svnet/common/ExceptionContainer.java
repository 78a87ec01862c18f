/*
 * Wraps one Throwable so that it can be sent to IExceptionHandlingService.sendException as the
 * exception property of a JSON body.
 */
package de.privatra.svnet.common;

/**
 * Transportobjekt, mit dem eine Exception per REST an den Support gesendet wird.
 * <p>
 * Jackson writes the Throwable through its getters (message, stack trace, cause and the
 * properties of the concrete class, e.g. id and info of SvnetException, which keeps its IStatus
 * out of it). A reader that takes it back as a plain Throwable has to skip those extra properties.
 */
public class ExceptionContainer {

	/**
	 * Stays null after the no-argument constructor until setException is called.
	 */
	private Throwable exception;

	/**
	 * Jackson needs this no-argument constructor.
	 */
	public ExceptionContainer() {
	}

	/**
	 * Keeps the given reference as it is; null is accepted.
	 */
	public ExceptionContainer(Throwable exception) {
		this.exception = exception;
	}

	public Throwable getException() {
		return exception;
	}

	public void setException(Throwable exception) {
		this.exception = exception;
	}
}
