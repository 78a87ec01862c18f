/*
 * Immutable value for one field-related entry of a BSSL response, holding the optional field
 * index, the field name and the response text. All three are fixed in the constructor and read
 * back through getters.
 */
package de.privatra.svnet.common.parse;

/**
 * Ein Fehler oder eine Warnung aus einer BSSL-Rueckmeldung, bezogen auf ein Feld.
 */
public class BsslErrWarnElement {

	/**
	 * Index of the iterated field, counted from 0; null when the response names none.
	 */
	private final Integer fieldIndex;
	/**
	 * BSSL name of the field.
	 */
	private final String fieldName;
	/**
	 * The message the response gives for this field, stored exactly as passed, null included.
	 */
	private final String responseText;

	public BsslErrWarnElement(Integer fieldIndex, String fieldName, String responseText) {
		this.fieldIndex = fieldIndex;
		this.fieldName = fieldName;
		this.responseText = responseText;
	}

	public Integer getFieldIndex() {
		return fieldIndex;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getResponseText() {
		return responseText;
	}

	@Override
	public String toString() {
		// A null index or name prints as the text null, e.g. "BsslErrWarnElement [fieldIndex=null,
		// fieldName=X, responseText=Y]".
		return "BsslErrWarnElement [fieldIndex=" + fieldIndex + ", fieldName=" + fieldName + ", responseText=" + responseText + "]";
	}
}
