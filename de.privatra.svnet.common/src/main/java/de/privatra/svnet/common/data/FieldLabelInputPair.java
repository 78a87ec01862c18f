/*
 * Pairs a field label with the value entered for it; the class has no setters, so a pair never
 * changes after construction.
 */
package de.privatra.svnet.common.data;

import java.util.Objects;

public class FieldLabelInputPair {

	private String fieldLabel;
	private String fieldValue;

	/**
	 * Leaves both label and value null for good, since nothing can set them later.
	 */
	public FieldLabelInputPair() {
		super();
	}

	public FieldLabelInputPair(String fieldLabel, String fieldValue) {
		super();
		// A null label fails here with a NullPointerException, while a null value is accepted.
		this.fieldLabel = Objects.requireNonNull(fieldLabel);
		this.fieldValue = fieldValue;
	}

	public String getFieldLabel() {
		return fieldLabel;
	}

	public String getFieldValue() {
		return fieldValue;
	}

}
