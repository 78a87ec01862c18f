/*
 * Builds a fixed-width record string from the procedure description. `getDatenSatz` joins every
 * data block in description order. `getDatenbaustein` joins the content of every field in one
 * block, and `getFeldInhalt` works out one field. A field's content is taken from its fix
 * definition for "#Fix", left empty for "#Auto", taken from the first value map for "#Form", and
 * otherwise written as the literal `svnetInhalt`. The content is then padded to the field length.
 * A `FieldValueTooLongException` from any field aborts the whole record.
 */
package de.privatra.svnet.fv.common.xml.datensatz;

import de.privatra.svnet.fv.common.xml.SvnetXmlBase;
import de.privatra.svnet.fv.common.xml.SvnetXmlSilo;
import de.privatra.svnet.fv.common.xml.out.Datenbaustein;
import de.privatra.svnet.fv.common.xml.out.Feld;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatensatzErzeuger extends SvnetXmlBase {
	private static final Logger LOG = LoggerFactory.getLogger(DatensatzErzeuger.class);
	
	public DatensatzErzeuger(SvnetXmlSilo silo) {
		super( silo);
	}
	

	/**
	 * Several maps may be passed, but `getFeldInhalt` only ever reads the first one.
	 */
	public String getDatenSatz( HashMap<?,?> ... svnetValues ) 
	throws FieldValueTooLongException {
        StringBuilder result = new StringBuilder();
        
      for (Datenbaustein d : silo.getVerfahrensBeschreibung().getDatenbausteine()) {
    	  result.append( getDatenbaustein(d.getName(), svnetValues));
      }
      return result.toString();
	}

	
	public String getDatenbaustein(String bausteinName, HashMap<?,?> ... svnetValues) 
	throws FieldValueTooLongException {
        String resultPart = "";
        
        StringBuilder result = new StringBuilder();

        Datenbaustein stein = silo.getVerfahrensBeschreibung().getDatenbaustein(bausteinName);
        // Fields are appended in their declared order, so each one's position in the record
        // follows from the lengths of the fields before it.
        for (Feld feld : stein.getFelder()) {
            resultPart = getFeldInhalt(bausteinName, feld, svnetValues);
        	result.append( resultPart);
        }
        return result.toString();
	}
	
	
	public String getFeldInhalt(
        String bausteinName, 
        Feld feld, 
        Map<?,?> ... svnetValues) 
    throws FieldValueTooLongException {
        StringBuilder result = new StringBuilder();
        String resultPart = "";
        
        // Markers are compared with `String.equals`, so they match only exactly and
        // case-sensitively.
        if ( feld.getSvnetInhalt().equals( "#Fix")) {
            resultPart = getFixFeld( bausteinName, feld.getName()).getInhalt();
        }
        else if ( feld.getSvnetInhalt().equals( "#Auto")) {
            // Empty content is still padded below, giving all zeros for numeric fields and all
            // spaces for "an" fields.
            resultPart = "";
        }
        else if ( feld.getSvnetInhalt().equals( "#Form")) {
            String svnetKey = getLinkToSvnet( bausteinName, feld).getSvnet();
            // If there is no map or the key is missing, content stays empty and the field is
            // padded as blank. This is only logged at debug level.
            if ( svnetValues != null 
                && svnetValues.length > 0 ) {
                if ( svnetValues[0].containsKey( svnetKey)) {
                    Object obj = svnetValues[0].get( svnetKey); 
                        
                    // A null value stored under the key also leaves the content empty.
                    if ( obj != null) {
                        resultPart = obj.toString();
                    }
                }
                else {
                    LOG.debug( "Wert '{}' in der SvnetValues-Liste konnte nicht gefunden werden", svnetKey);
                }
            }
            else {
                LOG.debug( "Keien svnetValues mitgegeben.");
            }
        }
        else {
            // Any other `svnetInhalt` is written into the record as a literal value.
            resultPart = feld.getSvnetInhalt();
        }

        // Nicht alphanumerische Felder werden links mit Nullen aufgefuellt,
        // alphanumerische Felder auf die Feldlaenge mit Leerzeichen gebracht.
        if ( !feld.getTyp().equals( "an")) {
            // Example: length 5 and value "42" give "00042". A longer numeric value raises
            // FieldValueTooLongException.
            if ( resultPart.length() > feld.getLaengeInt()) {
                throw new FieldValueTooLongException( "Der einzusetzende String ist zu lang.");
            }
            // The zeros are appended before the value, which is added at the end of the method.
            for ( int i = 0; i < feld.getLaengeInt() - resultPart.length(); i++ ) {
                result.append("0");
            }
        }
        else {
            if ( resultPart.length() > feld.getLaengeInt()) {
                throw new FieldValueTooLongException( "Der einzusetzende String ist zu lang.");
            }
            // %-Ns pads on the right, so text is left-aligned. Example: length 5 and "AB" give
            // "AB   ".
            resultPart = String.format("%-" + feld.getLaengeInt() + "s", resultPart);
        }
        
        result.append(resultPart);

        return result.toString();
	}

}
