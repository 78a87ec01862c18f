package de.privatra.svnet.fv.common.xml.datensatz;

/**
 * Checked exception. In DatensatzErzeuger it is thrown for fields whose value is longer than their
 * declared length.
 */
public class FieldValueTooLongException extends Exception {

	public FieldValueTooLongException() {
	}

	public FieldValueTooLongException(String string) {
		super( string);
	}

}
