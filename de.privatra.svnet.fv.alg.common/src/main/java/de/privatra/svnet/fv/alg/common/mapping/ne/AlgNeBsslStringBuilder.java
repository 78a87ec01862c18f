/*
 * Supplies the ALG-NE hooks of the shared BSSL builder. Field ids are translated through a
 * properties table loaded once at class initialisation, and a fixed procedure number is appended.
 * Unlike the AB and EU builders, its constructor also replaces the superclass group ids, so the
 * inherited code sees the ne_-prefixed group names.
 */
package de.privatra.svnet.fv.alg.common.mapping.ne;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.fv.alg.common.mapping.AbstractAlgBsslStringBuilder;
import de.privatra.svnet.fv.alg.common.mapping.ab.AlgAbBsslStringBuilder;
import de.privatra.svnet.fv.common.BsslStringBuilder;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

/**
 * Spezifischer BSSL-StringBuilder für AlgNe
 */
public class AlgNeBsslStringBuilder extends AbstractAlgBsslStringBuilder {

	private static final String MAPPING_FILENAME = "NeBsslMapping.properties";

	private static Properties prop = new Properties();

	static {

		// use try-catch to handle exception
		try (InputStream input = AlgNeBsslStringBuilder.class.getResourceAsStream(MAPPING_FILENAME)) {

			// A missing resource gives null, not an exception, so it is raised here and wrapped as
			// a SvnetException below, which aborts class initialisation.
			if (input == null) {
				throw new FileNotFoundException("property file not found in the classpath");
			}

			// load a properties file from class path, inside static initializer
			prop.load(input);
		} catch (Exception ex) {
			SvnetException svex = new SvnetException("Mapping für ALG-NE nicht ladbar.", ex, AlgAbBsslStringBuilder.class);
			svex.setId("1472819650812");
			svex.addInfo("Filename", MAPPING_FILENAME);
			throw svex;
		}
	}

	public AlgNeBsslStringBuilder() {
		// The assignments follow super(), so these names override whatever the superclass assigned
		// to the same fields.
		super();
		// Gruppen-IDs der Oberklasse für ALG-NE überschreiben
		grpIdSozVersDaAen = "ne_Sozialversicherungsdaten_Anderungen";
		grpIdSteuerdaten = "ne_Steuerdaten";
		
		grpIdArbeitszeit = "ne_Arbeitszeit";
		grpIdArbeitszeitEu = "ne_ArbeitszeitEu";
		
		grpIdEntgelt = "ne_Entgelt";
		grpIdEntgeltEu = "ne_EntgeltEu";
		
		grpIdFehlzeiten = "ne_AbwesenheitszeitenohneEntgelt";		
	}

	@Override
	protected String getFieldId(String classicFieldId) {
		// Unmapped ids fall back to themselves.
		return prop.getProperty(classicFieldId, classicFieldId);
	}

	protected void defineVerfahrensnummer(BsslStringBuilder builder, Map<String, String> flatMap) {
		builder.addStringToResultString("17"); // Verfahrensnummer für ALG-NE
	}
}
