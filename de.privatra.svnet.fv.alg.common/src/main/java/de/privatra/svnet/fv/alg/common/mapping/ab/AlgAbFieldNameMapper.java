/*
 * Fills the inherited ALG-AB field-name map from a classpath properties file each time init runs,
 * copying every key and value through the inherited put. Any load failure surfaces as a
 * SvnetException.
 */
package de.privatra.svnet.fv.alg.common.mapping.ab;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.fv.alg.common.mapping.AbstractAlgFieldNameMapper;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Mapper für ALG-AB. Beinhaltet die Mappings von ALG-Feldnamen zu BSSL-feldnamen.
 */
public class AlgAbFieldNameMapper extends AbstractAlgFieldNameMapper {

	private static final String FIELDNAME_MAPPING_FILENAME = "AbFieldnameMapping.properties";

	/**
	 * @see de.privatra.svnet.fv.alg.common.mapping.AbstractAlgFieldNameMapper#init()
	 */
	@Override
	protected void init() {
		
		// use try-catch to handle exception
		try (InputStream input = AlgAbBsslStringBuilder.class.getResourceAsStream(FIELDNAME_MAPPING_FILENAME)) {

			// A missing resource yields null rather than an error, so it is raised here and
			// wrapped below.
			if (input == null) {
				throw new FileNotFoundException("property file not found in the classpath");
			}

			Properties prop = new Properties();
			// load a properties file
			prop.load(input);

			// If a key appears twice in the file, load keeps the later value, so only that value
			// is put.
			for (String key : prop.stringPropertyNames()) {
				put(key, prop.getProperty(key));
			} 
		} catch (Exception ex) {
			SvnetException svex = new SvnetException("Mapping für ALG-AB nicht ladbar.", ex, AlgAbBsslStringBuilder.class);
			svex.setId("1472716931880");
			svex.addInfo("Filename", FIELDNAME_MAPPING_FILENAME);
			throw svex;
		}		
	}	
}
