/*
 * Supplies the ALG-EU hooks of the shared BSSL builder. Field ids are translated through a table
 * read once from a classpath properties file when the class initialises, and that table is shared
 * by all instances. A fixed procedure number is appended for every build.
 */
package de.privatra.svnet.fv.alg.common.mapping.eu;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.fv.alg.common.mapping.AbstractAlgBsslStringBuilder;
import de.privatra.svnet.fv.alg.common.mapping.ab.AlgAbBsslStringBuilder;
import de.privatra.svnet.fv.common.BsslStringBuilder;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

/**
 * Spezifischer BSSL-StringBuilder für ALG-EU
 */
public class AlgEuBsslStringBuilder extends AbstractAlgBsslStringBuilder {

	private static final String MAPPING_FILENAME = "EuBsslMapping.properties";

	private static Properties prop = new Properties();

	static {

		// use try-catch to handle exception
		try (InputStream input = AlgEuBsslStringBuilder.class.getResourceAsStream(MAPPING_FILENAME)) {

			// getResourceAsStream signals a missing file with null, so this turns it into an
			// exception for the catch to wrap.
			if (input == null) {
				throw new FileNotFoundException("property file not found in the classpath");
			}

			// load a properties file from class path, inside static initializer
			prop.load(input);
		} catch (Exception ex) {
			SvnetException svex = new SvnetException("Mapping für ALG-EU nicht ladbar.", ex, AlgAbBsslStringBuilder.class);
			svex.setId("1472812949843"); 
			svex.addInfo("Filename", MAPPING_FILENAME);
			throw svex;
		}		
	}
	
	@Override
	protected String getFieldId(String classicFieldId) {
		// The id itself is the fallback, so ids absent from the file keep their classic form.
		return prop.getProperty(classicFieldId, classicFieldId);
	}

	protected void defineVerfahrensnummer(BsslStringBuilder builder, Map<String, String> flatMap) {
		builder.addStringToResultString("16"); // Verfahrensnummer für ALG-EU
	}
}
