package de.privatra.svnet.fv.arv.common.mapping;

import de.privatra.svnet.common.SvnetException;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * Klasse um technische Namen aus dem XML auf IDs für Formularfelder zu mappen.
 * Die Felder werden aus einer Properties-Datei gelesen.
 *
 */
public class ArvFieldNameMapper extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;

    /**
     * Name der Mapping-Datei
     */
    private static final String FIELDNAME_MAPPING_FILENAME = "ArvFieldNameMapping.properties";

    /**
     * 
     * Standard-Kontruktor. Initialisiert die Werte aus der Properties-Datei im Klassenpfad.
     *
     */
    public ArvFieldNameMapper() {
        init();
    }

    /**
     * 
     * Intitialisiert das Objekt mit den Werten aus der Properties-Datei im Klassenpfad
     *
     */
    private void init() {
        // A name without a leading slash is resolved relative to this class's package.
        try (InputStream inputStream = ArvFieldNameMapper.class.getResourceAsStream(FIELDNAME_MAPPING_FILENAME)) {
            if (inputStream == null) {
                // Thrown so that a missing file is wrapped below just like a read error.
                throw new FileNotFoundException("property file not found in the classpath");
            }
            Properties prop = new Properties();
            prop.load(inputStream);
            for (String key : prop.stringPropertyNames()) {
                put(key, prop.getProperty(key));
            }
        } catch (Exception ex) {
            // Every failure ends the constructor with this exception, so no partly filled mapper
            // is returned.
            SvnetException svex = new SvnetException("Mapping für ARV nicht ladbar.", ex, ArvFieldNameMapper.class);
            svex.setId("1542988707016");
            svex.addInfo("Filename", FIELDNAME_MAPPING_FILENAME);
            throw svex;
        }

    }

    /**
     * 
     * Liefert den Wert, falls im Mapping vorhanden oder {@code key}
     * 
     * @param key technischer Name
     * @return gemappter Wert, sonst {@code key} bzw. Leerstring bei {@code null}
     */
    @Override
    public String get(Object key) {
        // Checked first so that mapped keys return their value; values loaded from Properties are
        // never null.
        if (containsKey(key)) {
            return super.get(key);
        }
        // An unmapped key returns itself and null returns "", so get never returns null.
        if (key == null) {
            return "";
        }
        return key.toString();
    }
}
