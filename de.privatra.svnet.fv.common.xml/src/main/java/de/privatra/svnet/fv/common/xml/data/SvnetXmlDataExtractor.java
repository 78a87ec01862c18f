/*
 * Looks up option lists for SVNet fields. The SVNet field definitions come from
 * `getAllFelderSvnet()` in the base class. Hidden fields are skipped. `getList` takes the first
 * shown, non-duplicate field with the requested SVNet name and turns the `Auflistung` entries of
 * its linked procedure-description field into `KV` pairs of value and content.
 * `getAllFieldsWithOptions` looks up each shown field's procedure-description field by data block
 * and field name, and collects the SVNet names of those that carry option lists.
 */
package de.privatra.svnet.fv.common.xml.data;

import de.privatra.svnet.common.persistence.model.ISvEntity;
import de.privatra.svnet.fv.common.xml.SvnetXmlBase;
import de.privatra.svnet.fv.common.xml.SvnetXmlSilo;
import de.privatra.svnet.fv.common.xml.out.Auflistung;
import de.privatra.svnet.fv.common.xml.out.KV;
import de.privatra.svnet.fv.common.xml.svnet.Feld;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holt Daten aus den SVNet-Silos.
 */
public class SvnetXmlDataExtractor extends SvnetXmlBase {
	private static final Logger LOG = LoggerFactory.getLogger(SvnetXmlDataExtractor.class);

	public SvnetXmlDataExtractor(SvnetXmlSilo silo) {
		super(silo);
	}

	/**
	 * Holt eine Liste von Daten.
	 *
	 * @param feldName
	 *            Der SVNet-Feldname
	 * @return Die Daten
	 */
	public List<ISvEntity> getList(final String feldName) {
		List<ISvEntity> result = new ArrayList<ISvEntity>();

		for ( Feld feld : getAllFelderSvnet() ) {
			// A null `nichtAnzeigen` counts as shown. Any field with `doppelt` set is skipped,
			// whatever its value.
			if ((feld.getNichtAnzeigen() == null || !feld.getNichtAnzeigen()) && feld.getDoppelt() == null )
				if ( feld.getSvnet().equals( feldName ) ) {
					de.privatra.svnet.fv.common.xml.out.Feld outFeld = getLinkToVerfahren( feld);
					if ( outFeld.hasAuflistungen())
					{
						for ( Auflistung a : outFeld.getAuflistungen() )  {
							result.add( new KV( a.getWert(), a.getContent()));
						}
						// Returns on the first matching field that has option lists. A matching
						// field without lists does not end the search, so a later field with the
						// same SVNet name can still supply them.
						return result;
					}
				}
		}
		// Nothing matched, so the result is an empty list, never null.
		return result;
	}

	/**
	 * Prüft alle SVNet-Felder auf vorhandene Auflistungen bzw. Listen.
	 *
	 * @return Eine Liste aller SVNet-Felder, die Listenfelder enthalten, oder
	 *         eine leere Liste.
	 */
	public List<String> getAllFieldsWithOptions() {
		List<String> result = new ArrayList<String>();
		String datenbaustein = "";
		String feldname = "";
		for (Feld f : getAllFelderSvnet()) {
			// Unlike `getList`, fields with `doppelt` set are not skipped here.
			if (f.getNichtAnzeigen() == null || !f.getNichtAnzeigen()) {
				datenbaustein = f.getDatenbaustein();
				feldname = f.getName();
				de.privatra.svnet.fv.common.xml.out.Feld outFeld = silo.getVerfahrensBeschreibung().getFeld(datenbaustein, feldname);
				if (outFeld == null) {
					// A failed lookup is only logged, the field is left out and the scan goes on.
					LOG.warn("Für den Datenbaustein '{}' und den Feldnamen '{}' konnte kein entsprechendes Feld in der Verfahrensbeschreibung gefunden werden!", datenbaustein, feldname);
				} else {
					if (outFeld.hasAuflistungen()) {
						result.add(f.getSvnet());
					}
				}
			}
		}
		return result;
	}

}
