/*
 * Carries two string IDs, one for the focused field and one for its help entry, and can build
 * itself from a JSON object that has the keys activeFieldId and activeFieldHelpId. createFromJSON
 * turns the text into a map through JSonMapper and reads each key through getStringSave. A missing
 * key, a null value or a failed parse therefore leaves an empty string rather than null.
 */
package de.privatra.svnet.common.model;

import de.privatra.svnet.common.JSonMapper;

import java.io.IOException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hält Informationen, auf welchem View welches Element den Fokus hat.
 * 
 */
public class ActiveControlInfo {

	private static final Logger LOG = LoggerFactory.getLogger(ActiveControlInfo.class);

	private static final String JSON_FIELD_ID = "activeFieldId";
	private static final String JSON_FIELD_HELP_ID = "activeFieldHelpId";

	private String fieldId;
	private String fieldHelpId;

	/**
	 * Starts both IDs as empty strings; createFromJSON keeps these when parsing fails.
	 */
	public ActiveControlInfo() {
		this.fieldId = "";
		this.fieldHelpId = "";
	}

	/**
	 * Konstruktor für ActiveControlInfo.
	 * 
	 * @param fieldId String fieldId
	 * @param fieldHelpId String fieldHelpId
	 */
	public ActiveControlInfo(final String fieldId, final String fieldHelpId) {
		// Unlike the no-arg constructor, stores the arguments as given, so null stays null.
		setFieldId(fieldId);
		setFieldHelpId(fieldHelpId);
	}

	public String getFieldId() {
		return this.fieldId;
	}

	public void setFieldId(final String fieldId) {
		this.fieldId = fieldId;
	}

	public String getFieldHelpId() {
		return this.fieldHelpId;
	}

	public void setFieldHelpId(final String fieldHelpId) {
		this.fieldHelpId = fieldHelpId;
	}
	


	// Deserialisierung:
	public static ActiveControlInfo createFromJSON(final String json) {

		ActiveControlInfo aci = new ActiveControlInfo();

		try {
			// An IOException here skips both setters, leaving the empty IDs from the default
			// constructor.
			Map<String, Object> dataMap = JSonMapper.deserialize(json, Map.class);

			aci.setFieldId(getStringSave(dataMap, JSON_FIELD_ID));
			aci.setFieldHelpId(getStringSave(dataMap, JSON_FIELD_HELP_ID));
		}
		catch (IOException ex) {
			LOG.error("Ermittlung der IDs aus JSON fehlgeschlagen.", ex);
		}

		return aci;
	}
	/**
	 * Returns the value's toString() for a present key, or "" when the map is null, the key is
	 * absent or it maps to null; a numeric value 5 yields "5".
	 */
	private static String getStringSave(final Map<String, Object> map, final String key) {

		if (map != null && map.containsKey(key)) {
			final Object fieldIdRaw = map.get(key);
			if (fieldIdRaw == null) {
				return "";
			} else {
				return fieldIdRaw.toString();
			}
		}
		return "";
	}


	@Override
	public String toString() {
		return String.format("ActiveControlInfo { FeldId: '%s', FeldHilfeId: '%s'}", getFieldId(), getFieldHelpId());
	}

}
