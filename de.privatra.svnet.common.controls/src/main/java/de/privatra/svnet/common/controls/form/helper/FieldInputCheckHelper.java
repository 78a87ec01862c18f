/*
 * Turns form controls into label and input pairs for validation and remembers which control
 * belongs to each label. A later report of invalid data for a label can then focus that control. A
 * Text contributes its text and a Button its selection as true or false; other control types are
 * rejected.
 */
package de.privatra.svnet.common.controls.form.helper;

import de.privatra.svnet.common.data.FieldLabelInputPair;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiFunction;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class FieldInputCheckHelper {
	
	private final static BiFunction<String, String, FieldLabelInputPair> FIELD_LABEL_INPUT_BUILDER = FieldLabelInputPair::new;
	
	private Map<String,Control> labelToFieldMap = new HashMap<>();

	/**
	 * Keys are unique, so at most one control is focused; an unknown label or a disposed control
	 * does nothing.
	 */
	public void setFocusToFieldWithInvalidValue(final String labelWithInvalidData) {
		labelToFieldMap.entrySet().stream()
					   .filter(e -> e.getKey().equals(labelWithInvalidData) && !e.getValue().isDisposed())
					   .map(Map.Entry::getValue)
					   .forEach(Control::setFocus);
	}
	
	public FieldLabelInputPair defineFieldLabelInputPair(final String label, final Control field) {
		Objects.requireNonNull(label);
		Objects.requireNonNull(field);
		
		String controlText;
		
		if (field instanceof Text) {
			controlText = ((Text)field).getText();
		} else if (field instanceof Button) {
			controlText = String.valueOf(((Button)field).getSelection());
		} else {
			throw new IllegalArgumentException(new StringBuilder()
					.append("Typ ")
					.append(field.getClass().getTypeName())
					.append(" wird nicht unterstützt.")
					.toString());
		}
		
		// A repeated label replaces the control stored earlier.
		labelToFieldMap.put(label, field);
		return FIELD_LABEL_INPUT_BUILDER.apply(label, controlText);
	}
	
	public FieldLabelInputPair defineFieldLabelInputPair(final String label, final Control field, final String alternativefieldValue) {
		FieldLabelInputPair fieldLabelInputPair = null;
		
		// Without an alternative value this delegates to the strict overload, which throws on null
		// arguments. Otherwise a null label returns null, and a null field still yields a pair but
		// is not stored.
		if (alternativefieldValue == null) {
			fieldLabelInputPair = defineFieldLabelInputPair(label, field);
		} else if (label != null) {
			if (field != null) {
				labelToFieldMap.put(label, field);
			}
			
			fieldLabelInputPair = FIELD_LABEL_INPUT_BUILDER.apply(label, alternativefieldValue);
		}
		
		return fieldLabelInputPair;
	}
	
}
