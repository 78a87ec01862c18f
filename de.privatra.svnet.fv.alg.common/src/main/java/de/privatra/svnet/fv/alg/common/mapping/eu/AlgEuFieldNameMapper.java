/*
 * Loads the ALG-EU field-name pairs from a properties file into the inherited map when init is
 * called. A missing or unreadable file ends init with a SvnetException carrying the file name.
 */
package de.privatra.svnet.fv.alg.common.mapping.eu;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.fv.alg.common.mapping.AbstractAlgFieldNameMapper;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Mapper für ALG-EU. Beinhaltet die Mappings von ALG-Feldnamen zu BSSL-feldnamen.
 */
public class AlgEuFieldNameMapper extends AbstractAlgFieldNameMapper {

	private static final String FIELDNAME_MAPPING_FILENAME = "EuFieldnameMapping.properties";

	/**
	 * @see de.privatra.svnet.fv.alg.common.mapping.AbstractAlgFieldNameMapper#init()
	 */
	@Override
	protected void init() {

		// use try-catch to handle exception
		try (InputStream input = AlgEuBsslStringBuilder.class.getResourceAsStream(FIELDNAME_MAPPING_FILENAME)) {

			if (input == null) {
				throw new FileNotFoundException("property file not found in the classpath");
			}

			// Each call creates a fresh local Properties, so repeated init calls reread the file
			// instead of reusing an earlier table.
			Properties prop = new Properties();
			// load a properties file
			prop.load(input);

			// Each pair is copied through the inherited put, and the temporary Properties is
			// discarded afterwards.
			for (String key : prop.stringPropertyNames()) {
				put(key, prop.getProperty(key));
			}
		} catch (Exception ex) {
			SvnetException svex = new SvnetException("Mapping für ALG-EU nicht ladbar.", ex, AlgEuBsslStringBuilder.class);
			svex.setId("1473254123809");
			svex.addInfo("Filename", FIELDNAME_MAPPING_FILENAME);
			throw svex;
		}
	}
}
