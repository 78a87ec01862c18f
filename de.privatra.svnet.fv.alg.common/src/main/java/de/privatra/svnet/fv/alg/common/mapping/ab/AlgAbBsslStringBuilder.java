/*
 * Supplies the ALG-AB hooks of the shared BSSL builder. Field ids are translated through a
 * properties table that is loaded once, when the class initialises, and the procedure number is a
 * fixed constant. All instances share the table.
 */
package de.privatra.svnet.fv.alg.common.mapping.ab;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.fv.alg.common.mapping.AbstractAlgBsslStringBuilder;
import de.privatra.svnet.fv.common.BsslStringBuilder;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

/**
 * Spezifischer BSSL-StringBuilder für ALG-AB
 */
public class AlgAbBsslStringBuilder extends AbstractAlgBsslStringBuilder {

	private static final String MAPPING_FILENAME = "AbBsslMapping.properties";

	private static Properties prop = new Properties();

	static {

		// use try-catch to handle exception
		try (InputStream input = AlgAbBsslStringBuilder.class.getResourceAsStream(MAPPING_FILENAME)) {

			if (input == null) {
				throw new FileNotFoundException("property file not found in the classpath");
			}

			// load a properties file from class path, inside static initializer
			prop.load(input);
		} catch (Exception ex) {
			// Any failure, including a missing file or an IOException from load, aborts class
			// initialisation, so the class becomes unusable.
			SvnetException svex = new SvnetException("Mapping für ALG-AB nicht ladbar.", ex, AlgAbBsslStringBuilder.class);
			svex.setId("1472716931880");
			svex.addInfo("Filename", MAPPING_FILENAME);
			throw svex;
		}		
	}

	@Override
	protected String getFieldId(String classicFieldId) {
		// Unmapped ids pass through unchanged: with no key "abc" in the file, the result is "abc".
		return prop.getProperty(classicFieldId, classicFieldId);
	}

	protected void defineVerfahrensnummer(BsslStringBuilder builder, Map<String, String> flatMap) {
		builder.addStringToResultString("15"); // Verfahrensnummer für ALG-AB
	}

}
