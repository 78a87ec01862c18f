package de.privatra.svnet.fv.a1a.common.mapping;

import de.privatra.svnet.common.SvnetException;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * FieldNameMapper als HashMap mit entsprechenden Init für die A1A Schnittstelle.
 */
public class A1aFieldNameMapper extends HashMap<String, String> {

	public static final String AUSNAHME_MAPPING_PATH = "A1A_FieldnameMappingAusnahme.properties";
	public static final String ENTSENDUNG_MAPPING_PATH = "A1A_FieldnameMappingEntsendung.properties";

	/**
	 * The mapping is loaded in the constructor. A missing or unreadable resource throws
	 * SvnetException, so no partly filled mapper is returned.
	 */
	public A1aFieldNameMapper(final String resourceName) {
		super();
		init(resourceName);
	}
	
	/**
	 * Existiert ein Mapping für den Instring, dann wird Value der HashMap zurückgegeben.
	 * Sonst wird der Instring selbst zurückgegeben, bzw. ein Leerstring, wenn er <code>null</code> ist.
	 */
	@Override
	public String get(final Object key) {
		// This checks containsKey rather than the value, so a key explicitly stored with a null
		// value returns null instead of the key.
		if (containsKey(key)) {
			return super.get(key);
		} else {

			if (key == null) {
				return "";
			} else {
				return key.toString();
			}

		}
	}

	protected void init(final String resourceName) {
		try (InputStream inputStream = A1aFieldNameMapper.class.getResourceAsStream(resourceName)) {
			if (inputStream != null) {
				Properties prop = new Properties();
				prop.load(inputStream);

			    // Only entries with String keys and values are copied, defaults included. A key
			    // repeated in the file keeps its last value.
			    for (String key : prop.stringPropertyNames()) {
			        String value = prop.getProperty(key);
			        put(key, value);
			    }
			} else {
				throw new FileNotFoundException("property file not found in the classpath");
			}
		} catch (Exception ex) {
			SvnetException svex = new SvnetException("Mapping für A1A nicht ladbar.", ex, A1aFieldNameMapper.class);
			svex.setId("1527000254309");
			svex.addInfo("Filename", resourceName);
			throw svex;
		}
	}

}
