/*
 * Populates the inherited ALG-NE field-name map whenever init runs, from a properties file
 * resolved next to the NE builder class. Every key and value in the file becomes one inherited
 * put, and any failure is rethrown as a SvnetException carrying the file name.
 */
package de.privatra.svnet.fv.alg.common.mapping.ne;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.fv.alg.common.mapping.AbstractAlgFieldNameMapper;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Mapper für ALG-NE. Beinhaltet die Mappings von ALG-Feldnamen zu BSSL-feldnamen.
 */
public class AlgNeFieldNameMapper extends AbstractAlgFieldNameMapper {

	private static final String FIELDNAME_MAPPING_FILENAME = "NeFieldnameMapping.properties";

	/**
	 * @see de.privatra.svnet.fv.alg.common.mapping.AbstractAlgFieldNameMapper#init()
	 */
	@Override
	protected void init() {

		// use try-catch to handle exception
		try (InputStream input = AlgNeBsslStringBuilder.class.getResourceAsStream(FIELDNAME_MAPPING_FILENAME)) {

			// A null stream means the file is absent; the FileNotFoundException is caught and
			// wrapped below.
			if (input == null) {
				throw new FileNotFoundException("property file not found in the classpath");
			}

			Properties prop = new Properties();
			// load a properties file
			prop.load(input);

			for (String key : prop.stringPropertyNames()) {
				put(key, prop.getProperty(key));
			}
		} catch (Exception ex) {
			SvnetException svex = new SvnetException("Mapping für ALG-NE nicht ladbar.", ex, AlgNeBsslStringBuilder.class);
			svex.setId("1473254221379");
			svex.addInfo("Filename", FIELDNAME_MAPPING_FILENAME);
			throw svex;
		}
	}	
}
