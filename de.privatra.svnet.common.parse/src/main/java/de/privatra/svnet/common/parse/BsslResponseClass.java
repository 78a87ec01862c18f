/*
 * Holds an evaluated BSSL response. The constructor copies the given elements into its own list
 * and stores the error count, the warning count and the optional TAN. Callers check hasErrors,
 * hasWarnings and hasTAN before they read the elements or call getTan.
 */
package de.privatra.svnet.common.parse;

import java.util.ArrayList;
import java.util.List;

/**
 * Ausgewertete BSSL-Rueckmeldung: errors and warnings for the form fields, plus the TAN when the
 * submission was accepted.
 */
public class BsslResponseClass {

	/**
	 * All elements of the response. Whether they are errors or warnings is a property of the
	 * whole response, given by the two counts below.
	 */
	private final List<BsslErrWarnElement> errwarnElements = new ArrayList<>();
	private final int errorCount;
	private final int warningCount;
	/**
	 * Null when the response carries no TAN.
	 */
	private final Integer tan;

	public BsslResponseClass(List<BsslErrWarnElement> errwarnElements, int errorCount, int warningCount, Integer tan) {
		// Copies the entries, so later changes to the caller's list do not show here. A null list
		// makes addAll throw NullPointerException.
		this.errwarnElements.addAll(errwarnElements);
		this.errorCount = errorCount;
		this.warningCount = warningCount;
		this.tan = tan;
	}

	public boolean hasErrors() {
		// Only a positive count means errors. A count of zero or below reads as no errors, and
		// hasWarnings follows the same rule.
		return errorCount > 0;
	}

	public boolean hasWarnings() {
		return warningCount > 0;
	}

	public List<BsslErrWarnElement> getErrwarnElements() {
		// Returns the internal list itself, not a copy, so changes a caller makes to it change
		// this response.
		return errwarnElements;
	}

	public boolean hasTAN() {
		return tan != null;
	}

	/**
	 * Only valid when hasTAN() is true; unboxing a missing TAN throws.
	 */
	public int getTan() {
		return tan;
	}

	@Override
	public String toString() {
		return "BsslResponseClass [errors=" + errorCount + ", warnings=" + warningCount + ", tan=" + tan + ", errwarnElements="
				+ errwarnElements + "]";
	}
}
